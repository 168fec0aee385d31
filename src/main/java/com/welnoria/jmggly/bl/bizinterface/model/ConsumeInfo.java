/*
 * Holds the account's coin, membership and text-quota reply as strings. Nothing here parses or
 * checks the values, so callers convert each one and must cope with null for any field that was
 * never filled.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

/**
 * Coins, membership and text quotas of the account. Statuses are "1" active, "0" expired and "-1"
 * or "" none; end times are "yyyy-MM-dd HH:mm:ss" or ""; the other values are numeric strings.
 */
public class ConsumeInfo {

    private String status;
    private String descinfo;
    private String coins;
    private String coinsUpdateIndex;
    private String vipEndTime;
    private String vipStatus;
    private String sVipEndTime;
    private String isInSVip;
    private String upSVipMonths;
    private String vipDays;
    private String sVipDays;
    private String vipTextNum;
    private String freeTextNum;
    private String vipTextSize;
    private String freeTextSize;
    private String isShowText;
    /**
     * The two monthly fields are public and have no getters, so they are read and written
     * directly, unlike the rest.
     */
    public String viptextnumMonth;
    public String sviptextnumMonth;

    public String getStatus() {
        return status;
    }

    public String getDescInfo() {
        return descinfo;
    }

    public String getCoins() {
        return coins;
    }

    public String getCoinsUpdateIndex() {
        return coinsUpdateIndex;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    /**
     * Getters for the s-prefixed fields keep the lowercase s after get, as in getsVipEndTime and
     * getsVipDays.
     */
    public String getsVipEndTime() {
        return sVipEndTime;
    }

    public String getIsInSVip() {
        return isInSVip;
    }

    public String getUpSVipMonths() {
        return upSVipMonths;
    }

    public String getVipDays() {
        return vipDays;
    }

    public String getsVipDays() {
        return sVipDays;
    }

    public String getVipTextNum() {
        return vipTextNum;
    }

    public String getFreeTextNum() {
        return freeTextNum;
    }

    public String getVipTextSize() {
        return vipTextSize;
    }

    public String getFreeTextSize() {
        return freeTextSize;
    }

    public String getIsShowText() {
        return isShowText;
    }
}
