package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.List;

/**
 * The product list reply.
 */
public class Data {

    public List<ChargeInfo> product;
}
