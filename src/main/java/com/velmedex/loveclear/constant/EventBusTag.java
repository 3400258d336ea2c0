/*
 * String keys, each naming one kind of posted message or update, such as folder data, junk group
 * lists, checked sizes, the current file path and process progress. Code that posts and code that
 * receives a message must use the same constant, so the spelling always matches.
 */
package com.velmedex.loveclear.constant;

public interface EventBusTag {
    String POST_LOCAL_FOLDERS_DATA ="postLocalFoldersData";
    String CLEAN_JUNK = "clean_junk";
    String MEDIA_LIST_ACTIVITY_CREATED ="mediaListActivityCreated";
    String SAFE_CLEAN_ACTIVITY_CREATED ="SafeCleanActivityCreated";
    String JUNK_GROUP_LIST = "junkGroupList";
    String UPDATE_JUNK_GROUP_LIST = "update_junk_group_list";
    String UPDATE_CHECK_TOTAL_SIZE = "update_check_total_size";
    String UPDATE_CHECK_SIZE = "update_check_size";
    String UPDATE_FILE_PATH = "update_file_path";
    String IM_HEAD_CHECK = "im_head_check";
    String IM_UPDATE = "im_update";
    String PROCESS_PERCENT = "process_percent";
    String PROCESS_CURRENT_SIZE = "process_current_size";

}
