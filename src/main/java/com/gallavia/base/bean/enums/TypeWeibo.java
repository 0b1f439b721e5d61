package com.gallavia.base.bean.enums;

/**
 * Kind of a weibo entry; ERROR marks one that was not recognised.
 */
public enum TypeWeibo {
    FIRST,//原创微博
    FORWARD,//转发微博
    COMMENT,//回复微博
    BOTH,//转发微博带回复微博
    ERROR//未识别微博
}
