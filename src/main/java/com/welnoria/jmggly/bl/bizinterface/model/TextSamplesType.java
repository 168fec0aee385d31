/*
 * Holds a sample-categories reply's status, message and ordered items, each a typeId and name;
 * RecordSamplesType reuses it unchanged.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * Response wrapper for the sample categories, in tab order.
 */
public class TextSamplesType {

    /**
     * These fields have only getters, so values arrive only through reflective filling and stay
     * null when absent.
     */
    private String status;
    private String descinfo;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String typeId;
        private String name;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
