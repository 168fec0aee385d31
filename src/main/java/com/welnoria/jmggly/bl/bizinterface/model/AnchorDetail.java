package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * One anchor of the catalogue: the anchor itself and its emotion samples.
 */
public class AnchorDetail {

    private AnchorBean anchor;
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    /**
     * issvip is "1" for an SVIP anchor; tag is "" (none), "1" (new) or "2" (recommended); url is
     * the preview audio.
     */
    public static class AnchorBean {

        private String id;
        private String name;
        private String issvip;
        private String lg;
        private String character;
        private String tag;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIssvip() {
            return issvip;
        }

        public String getLg() {
            return lg;
        }

        public String getCharacter() {
            return character;
        }

        public String getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One emotion of an anchor: style and degree are handed to the synthesizer, url is its preview.
     */
    public static class SampleBean {

        private String name;
        private String style;
        private String degree;
        private String url;

        public String getName() {
            return name;
        }

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }

        public String getUrl() {
            return url;
        }
    }
}
