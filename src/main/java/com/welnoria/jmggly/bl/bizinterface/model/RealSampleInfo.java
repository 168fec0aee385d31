/*
 * Public string fields describe one entry; the sample field can hold another instance of the same
 * type, so entries may nest.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

public class RealSampleInfo {
    public String id;
    public String name;
    public String type;
    public String character;
    public String country;
    public String gender;
    public String sampleurl;
    public String price;
    public String anchorname;
    public String icon;
    public String desc;
    public String introduce;

    public RealSampleInfo sample;

    public String vaild;
}
