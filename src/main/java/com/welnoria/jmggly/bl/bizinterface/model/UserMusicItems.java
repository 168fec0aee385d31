/*
 * Adds a list of BgMusicItem to BaseResult; the list starts empty rather than null.
 */
package com.welnoria.jmggly.bl.bizinterface.model;

import java.util.ArrayList;

public class UserMusicItems extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArrayList<BgMusicItem> items = new ArrayList<BgMusicItem>();
}
