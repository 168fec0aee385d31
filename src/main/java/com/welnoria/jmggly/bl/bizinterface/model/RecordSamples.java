/*
 * Maps a response with a status, a descinfo text and a list of ItemsBean entries, each carrying
 * fields such as title, type, mp3url, size, fee and a purchase flag. Every field is private and
 * reached only through getters and setters, which store and return values unchanged with no
 * checks.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

public class RecordSamples {

    private String status;
    private String descinfo;
    /**
     * Stays null until setItems runs, so callers must check it before iterating.
     */
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, e.g. status='null'; the items part uses
        // List.toString, which calls ItemsBean.toString on each entry.
        return "RecordSamples{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * Static nested, so an entry can be built without a RecordSamples instance.
     */
    public static class ItemsBean {

        private String id;
        private String title;
        private String type;
        private String mp3url;
        /**
         * Typed as Object, so it holds whatever the setter or a parser supplies; callers must
         * check its runtime type before treating it as a number or a string.
         */
        private Object downloadtimes;
        private String size;
        private String fee;
        /**
         * A primitive, so it reads false until set.
         */
        private boolean mp3Purchased;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMp3url() {
            return mp3url;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public Object getDownloadtimes() {
            return downloadtimes;
        }

        public void setDownloadtimes(Object downloadtimes) {
            this.downloadtimes = downloadtimes;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public boolean isMp3Purchased() {
            return mp3Purchased;
        }

        public void setMp3Purchased(boolean mp3Purchased) {
            this.mp3Purchased = mp3Purchased;
        }

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", mp3url='" + mp3url + '\'' +
                    ", downloadtimes=" + downloadtimes +
                    ", size='" + size + '\'' +
                    ", fee='" + fee + '\'' +
                    ", mp3Purchased=" + mp3Purchased +
                    '}';
        }
    }
}
