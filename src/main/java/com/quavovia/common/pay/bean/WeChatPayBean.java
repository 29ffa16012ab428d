/*
 * Read-only holder for the server's prepared WeChat order; callers copy each getter into the
 * matching PayReq field.
 */
package com.quavovia.common.pay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order the server prepares; the fields go into a PayReq.
 */
public class WeChatPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * package is a Java keyword, so the JSON key maps onto packageX instead.
     */
    @SerializedName("package")
    private String packageX;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageX() {
        return packageX;
    }
}
