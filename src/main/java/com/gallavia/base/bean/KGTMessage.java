package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A push message as the push service delivers it (JSON read with Gson): the notification shown
 * (aps.alert title and body) and the data it carries (the scheme link opened on a tap).
 */
public class KGTMessage implements Serializable {
    /**
     * Gson leaves a field null when its key is absent, so aps, aps.alert and data must each be
     * checked before going one level deeper.
     */
    private Aps aps;
    private Data data;

    public Aps getAps() {
        return aps;
    }

    public void setAps(Aps aps) {
        this.aps = aps;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The nested classes are static, so Gson can build each one without an enclosing KGTMessage.
     * Field names must match the JSON keys exactly.
     */
    public static class Aps implements Serializable {
        private Alert alert;

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }
    }

    public static class Alert implements Serializable {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    public static class Data implements Serializable {
        private String scheme;

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
