package com.welnoria.jmggly.bl.bizinterface.model;

import java.io.Serializable;

/**
 * Common part of the server's replies: status "0" is success, descinfo the message otherwise.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String status;
    public String descinfo;
}
