package org.dortevel.fastapi.model;

/**
 * A failed request. Errors recognised in a server answer are "customer" errors and carry the
 * server's code; the library's own errors carry one of the {@link Code} codes.
 */
public class Error {

    /**
     * Library codes are all negative, from -1 down to -8. msg is the text shown for each.
     */
    public enum Code {
        NO_NET(-1, "没有网络"),
        NET_ERROR(-2, "网络请求失败"),
        TIMEOUT(-3, "请求超时"),
        HTTP_ERROR(-4, "服务器错误"),
        PARSE_ERROR(-5, "数据解析失败"),
        NO_MORE_DATA(-6, "没有更多数据"),
        NO_PREVIOUS_DATA(-7, "没有上一页"),
        REQUEST_ERROR(-8, "请求无法发出");

        public final int code;
        public final String msg;

        Code(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Builds a new Error on every call, so callers may change it. customer stays false.
         */
        public Error toError() {
            Error error = new Error();
            error.setCode(code);
            error.setMsg(msg);
            return error;
        }
    }

    private int code;
    private String msg;
    /**
     * Set only for errors recognised in a server answer; false for every Code error.
     */
    private boolean customer;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCustomer() {
        return customer;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    @Override
    public String toString() {
        return "Error(code=" + code + ", msg=" + msg + ", customer=" + customer + ")";
    }
}
