package com.welnoria.jmggly.bl.rxbus;

import com.welnoria.jmggly.bl.bizinterface.model.CouponInfos;

/**
 * Posted on the "refresh" tag. Its one value, given to the constructor, is read as name, action,
 * type or tag: all four hold it. index, data, item and orderId carry what some values need.
 */
public class RefreshEvent<T> {

    public final String name;
    public final String action;
    public final String type;
    public final String tag;

    private int index;
    private T data;
    private Object item;
    private String orderId;

    public RefreshEvent(String name) {
        this.name = action = type = tag = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The index read under another name ("coupon_index"). */
    public int getType() {
        return index;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The data of "coupon_get". */
    public CouponInfos getCoupon() {
        return (CouponInfos) data;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
