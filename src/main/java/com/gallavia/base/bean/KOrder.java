package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A support (donation) order: amount in yuan, status "1" not done, "2" paid, "3" in progress, and its time.
 */
public class KOrder extends CopiableBean implements Serializable {
    private String amount;
    /**
     * A string, compared as text: test for "2", not the number 2, to find a paid order.
     */
    private String status;
    private String time;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
