/*
 * Mutable bean for one entry of the memory-cleaning list: identity (process name, pid, uid) given
 * at construction, display data and memory use filled in through setters, and a check flag for
 * selection.
 */
package com.velmedex.loveclear.bean;

import android.graphics.drawable.Drawable;

/**
 * A running process or a recently used app that can be stopped to free memory.
 */
public class AppProcessInfo {
    private String appName;//应用名
    private String processName;//进程名
    private int pid;
    private int uid;
    private Drawable icon;
    private long memory;//占用内存，字节
    private boolean system;//是否系统进程
    private boolean check;//是否勾选

    /**
     * Leaves every field at its default, for callers that fill the bean entirely through setters.
     */
    public AppProcessInfo() {
    }

    /**
     * Sets only the identity; appName and icon stay null, memory stays 0, and system and check
     * stay false until their setters run.
     */
    public AppProcessInfo(String processName, int pid, int uid) {
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getUid() {
        return uid;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
