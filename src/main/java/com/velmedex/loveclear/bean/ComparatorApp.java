/*
 * Orders process entries by ascending uid, and within one uid by descending memory, so for the
 * same uid an entry using 500 sorts before one using 200.
 */
package com.velmedex.loveclear.bean;

import java.util.Comparator;

public class ComparatorApp implements Comparator<AppProcessInfo> {

    @Override
    public int compare(AppProcessInfo app1, AppProcessInfo app2) {
        if (app1.getUid() == app2.getUid()) {
            if (app1.getMemory() < app2.getMemory()) {
                return 1;
            } else if (app1.getMemory() == app2.getMemory()) {
                return 0;
            } else {
                return -1;
            }
        }
        return app1.getUid() - app2.getUid();
    }
}
