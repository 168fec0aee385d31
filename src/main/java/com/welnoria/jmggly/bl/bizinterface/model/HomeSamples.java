/*
 * Holds the home screen's demo list. Items come either from the Gson-parsed server reply or, one
 * by one through the four setters, from the list file that MyApplication.loadSamples reads.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * The demo recordings shown on the home screen.
 */
public class HomeSamples {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * id is a numeric string; url is the mp3, imgurl the cover picture.
     */
    public static class ItemsBean {

        private String id;
        private String anchorName;
        private String title;
        private String url;
        /**
         * imgurl and musicName have no setters, so items built from the saved list file keep them
         * null.
         */
        private String imgurl;
        private String musicName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getMusicName() {
            return musicName;
        }
    }
}
