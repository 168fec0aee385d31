package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * The coupon offer reply (coupo) and one coupon. endtime is the server's "yyyy-MM-dd HH:mm:ss";
 * start_time and end_time are epoch seconds set by the client.
 */
public class CouponInfos {

    public List<CouponInfos> coupo;

    public String price;
    public String desc;
    public String endtime;
    public String start_time;
    public String end_time;
}
