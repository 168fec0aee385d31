/*
 * Maps a response with a status, a descinfo text and a list of ItemsBean entries, each holding
 * fields such as title, type, text, mp3url, lrcurl, fee, anchor fields, bgname and duration. The
 * outer and nested classes only store values through plain getters and setters and print them
 * through toString; nothing validates or converts a value.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

public class TextSamples {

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
        return "TextSamples{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * Shares its simple name with RecordSamples.ItemsBean but is a separate type, so an import
     * must name the outer class it belongs to.
     */
    public static class ItemsBean {

        private String id;
        private String title;
        private String type;
        private String text;
        private String mp3url;
        /**
         * Typed as Object, so it holds whatever a parser supplies; callers must check its runtime
         * type before use.
         */
        private Object usedtimes;
        private String fee;
        private String lrcurl;
        private String anchorname;
        private String anchorid;
        private String bgname;
        /**
         * Also an Object, unlike the int duration of SoundEffectBean, so a caller has to check and
         * cast it before doing arithmetic.
         */
        private Object duration;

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getMp3url() {
            return mp3url;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public Object getUsedtimes() {
            return usedtimes;
        }

        public void setUsedtimes(Object usedtimes) {
            this.usedtimes = usedtimes;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getLrcurl() {
            return lrcurl;
        }

        public void setLrcurl(String lrcurl) {
            this.lrcurl = lrcurl;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getBgname() {
            return bgname;
        }

        public void setBgname(String bgname) {
            this.bgname = bgname;
        }

        public Object getDuration() {
            return duration;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes while usedtimes and duration are not, so
            // a null String prints as text='null' and a null duration as duration=null.
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", mp3url='" + mp3url + '\'' +
                    ", usedtimes=" + usedtimes +
                    ", fee='" + fee + '\'' +
                    ", lrcurl='" + lrcurl + '\'' +
                    ", anchorname='" + anchorname + '\'' +
                    ", anchorid='" + anchorid + '\'' +
                    ", bgname='" + bgname + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }
}
