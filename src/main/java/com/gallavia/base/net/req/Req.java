/*
 * Request wrapper with a typed body, optionally created through its no-argument constructor.
 */
package com.gallavia.base.net.req;

public class Req<T> extends BaseReq {
    public T body;

    public Req(){
    }

    public Req(Class<T> clazz){
        try {
            this.body = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
