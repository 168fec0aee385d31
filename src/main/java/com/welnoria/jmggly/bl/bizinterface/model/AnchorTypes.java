/*
 * Holds the ordered anchor categories, each with a name, type and tag, read only through getters.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * The anchor categories, in tab order.
 */
public class AnchorTypes {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * With no setters or constructor, these fields are only filled reflectively and otherwise stay
     * null.
     */
    public static class ItemsBean {

        private String name;
        private String type;
        private String tag;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }
    }
}
