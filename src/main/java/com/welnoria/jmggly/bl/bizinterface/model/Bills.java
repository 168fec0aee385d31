package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * The account's bills; the same rows also list invited users.
 */
public class Bills {

    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /**
     * type is a numeric string (coin, money or reward kinds) and fee the amount.
     */
    public static class HistoryBean {

        private String type;
        private String fee;
        private String tradeno;
        private String description;
        private String time;
        private String name;
        private String userid;

        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getUserid() {
            return userid;
        }
    }
}
