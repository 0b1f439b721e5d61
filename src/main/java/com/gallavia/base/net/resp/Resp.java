/*
 * Response wrapper adding one typed body to what BaseResp holds.
 */
package com.gallavia.base.net.resp;

public class Resp<T> extends BaseResp {
    public T body;

}
