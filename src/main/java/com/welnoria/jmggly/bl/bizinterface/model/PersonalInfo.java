/*
 * Holds eight public string fields, among them both timestamp and time, with no methods or checks.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

public class PersonalInfo  {
    public String objective;
    public String content;
    public String collectNum;
    public String look;
    public String scene;
    public String key;
    public String timestamp;
    public String time;
}
