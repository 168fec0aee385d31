/*
 * Carries code, msg, expireTime and token strings, plus a nested result of the same shape.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

public class SbcInfo {

    public String code;
    public String msg;
    public String expireTime;
    public String token;
    public SbcInfo result;

}
