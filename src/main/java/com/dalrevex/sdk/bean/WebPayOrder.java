/*
 * Holds one String that Gson reads from the pay_way_data key.
 */
package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class WebPayOrder {
    @SerializedName("pay_way_data")
    public String payWayData;
}
