package com.dalrevex.sdk.bean;

/**
 * Store details of one product.
 */
public class UnionSku {
    private String price;
    private String billingFormattedPrice;
    private String priceCurrencyCode;
    private String localPrice;

    public UnionSku(String price, String billingFormattedPrice, String priceCurrencyCode, String localPrice) {
        this.price = price;
        this.billingFormattedPrice = billingFormattedPrice;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localPrice = localPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getBillingFormattedPrice() {
        return billingFormattedPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getLocalPrice() {
        return localPrice;
    }
}
