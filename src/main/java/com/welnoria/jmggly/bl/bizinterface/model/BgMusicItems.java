package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.ArrayList;

/**
 * One category of online background music with its tracks.
 */
public class BgMusicItems extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String typename;
    public ArrayList<BgMusicItem> item = new ArrayList<BgMusicItem>();
}
