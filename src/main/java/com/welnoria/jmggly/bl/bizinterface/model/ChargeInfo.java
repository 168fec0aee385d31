package com.welnoria.jmggly.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One product on sale. productType "1" is a character package, "2" VIP, "3" SVIP; quantity is in
 * months (360 or more means lifetime). Prices and quantity are numeric strings.
 */
public class ChargeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String productId;
    public String productType;
    public String price;
    public String promotionPrice;
    public String quantity;

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getQuantity() {
        return quantity;
    }
}
