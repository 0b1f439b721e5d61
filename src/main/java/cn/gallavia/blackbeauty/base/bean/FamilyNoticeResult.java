package cn.gallavia.blackbeauty.base.bean;

/**
 * 家族通告
 */

public class FamilyNoticeResult extends BaseModel {

    //有奖公告公告信息剩余次数
    public int allowance;
}
