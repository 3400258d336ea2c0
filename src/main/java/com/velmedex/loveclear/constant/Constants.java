/*
 * Plain integer codes and string keys shared across the app: date groups, scan type codes, page
 * names, ordinal positions and media list row kinds.
 */
package com.velmedex.loveclear.constant;

public interface Constants {
    String VERSION ="1";
    int WEEK = 1;
    int MONTH = 2;
    /**
     * The numeric order follows age: THREE_DAY 0, WEEK 1, MONTH 2, EARLIER 3.
     */
    int THREE_DAY = 0;
    int EARLIER = 3;

    /**
     * Type codes start at 1, while the other code groups here start at 0.
     */
    int PROCESS_TYPE = 1;
    int SAFE_TYPE = 2;
    int DEEP_TYPE = 3;
    int IM_TYPE = 4;


    String GUIDE = "guide";
    String SAFE_SCAN = "safe_scan";
    String PHONE_ACCELERATE = "phone_accelerate";

    int TYPE_FIRST = 0;
    int TYPE_SECOND = 1;
    int TYPE_THREE = 2;


    int MEDIA_HEAD = 0;
    int MEDIA_CHILD = 1;
    int MEDIA_CHILD_GRID= 2;

}
