package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * One coin spend, and the cached list of spends not yet uploaded.
 */
public class ConsumeCoinInfo {

    public String consumecoins;
    public String consumetype;
    public String descinfo;

    public List<ConsumeCoinInfo> list;
}
