package com.welnoria.jmggly.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One online background track. score is its price in coins and size its size in MB, both as
 * numeric strings.
 */
public class BgMusicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String url;
    public String score;
    public String size;
}
