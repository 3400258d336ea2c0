/*
 * Response bean for the ad request: status code and message, plus a nested DataBean holding the
 * ad's kind, image, link and title, each exposed through a getter and setter pair.
 */
package com.velmedex.loveclear.bean;

/**
 * The ad server's answer, read with fastjson; code 200 means data holds the ad.
 */
public class AdType {
    private int code;
    private String message;
    /**
     * Stays null when the response carries no data object; check code before using it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static so it can be created without an AdType instance; its fields are filled through the
     * matching setters.
     */
    public static class DataBean {
        private int isStatus;//1 腾讯广告，2 原生图片广告
        private String litpic;//图片地址
        private String linkurl;//下载地址
        private String title;

        public int getIsStatus() {
            return isStatus;
        }

        public void setIsStatus(int isStatus) {
            this.isStatus = isStatus;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
