/*
 * A serializable holder for one product offer: an id, two texts and two prices. It has plain
 * getters and setters only, with no checks or derived values.
 */
package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A product on sale: its id, text, description and price (amount, and the original amount).
 */
public class KShopItem extends CopiableBean implements Serializable {
    private String product_id;
    private String text;
    private String desc;
    /**
     * Held as an int while ori_amount is a String, so comparing the current and original price
     * needs ori_amount parsed first, and that parse can fail on a non-numeric value.
     */
    private int amount;
    private String ori_amount;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOri_amount() {
        return ori_amount;
    }

    public void setOri_amount(String ori_amount) {
        this.ori_amount = ori_amount;
    }



}
