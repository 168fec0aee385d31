/*
 * Plain data holder with public string fields for profile, contact and auth values; it has no
 * behaviour.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

public class ParamInfo  {

    public String name;
    public String photo;
    public String sex;

    public String qq;
    public String weixin;

    public String telephone;
    public String email;

    public String authunionid;
    public String authpassword;
    public String authname;
    public String authtype;
}
