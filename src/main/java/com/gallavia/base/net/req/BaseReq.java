/*
 * Empty common parent type for request wrappers such as Req.
 */
package com.gallavia.base.net.req;

public  class BaseReq {
}
