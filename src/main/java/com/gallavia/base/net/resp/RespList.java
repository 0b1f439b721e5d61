/*
 * Response wrapper whose body is a list of typed items.
 */
package com.gallavia.base.net.resp;

import java.util.List;

public class RespList<T> extends BaseResp {
    public List<T> body;

}
