package com.welnoria.jmggly.bl.tts;

import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;

/**
 * One voice of the anchor catalogue: its detail, the types it is listed under (comma-separated)
 * and its price in coins per started 1000 characters (0 = free).
 */
public class Anchor {
    private AnchorDetail detail;
    String type = "";
    int price;
    // A bundled icon's resource id; -1 when the anchor has none.
    int icon = -1;

    public Anchor(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }
}
