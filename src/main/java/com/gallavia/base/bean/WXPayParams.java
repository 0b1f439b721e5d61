/*
 * Holds the payment fields the server returns, as deserialized by Gson. isParamOk reports whether
 * all the fields needed to start a payment are present.
 */
package com.gallavia.base.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The parameters of a WeChat payment, as the server gives them.
 */
public class WXPayParams implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so SerializedName maps that key to this
     * field.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Not part of the check in isParamOk, so an answer without it can still pass that check.
     */
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    /**
     * True when every parameter WeChat needs is present.
     */
    public boolean isParamOk() {
        // The && chain stops at the first missing field. Note that timestamp is checked as a
        // string, not as a number.
        return notEmpty(appid) && notEmpty(partnerid) && notEmpty(prepayid) && notEmpty(packageValue)
                && notEmpty(noncestr) && notEmpty(timestamp) && notEmpty(sign);
    }

    /**
     * An empty string counts as missing, but a string of spaces counts as present.
     */
    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }


}
