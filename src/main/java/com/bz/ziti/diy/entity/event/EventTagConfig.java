/*
 * Integer tags that label events for payment reporting, tarot analysis state, and account or VIP
 * refresh. All eight values are distinct, so each tag names one kind of event.
 */
package com.bz.ziti.diy.entity.event;

public interface EventTagConfig {
    /**
     * 上报支付成功
     */
    int TAG_REPORT_PAY_SUCCESS = 10001;
    /**
     * 塔罗解读状态tag
     */
    int TAG_TAROT_ANALYSIS_STATUS = 10002;
    /**
     * 塔罗解读次数tag
     */
    int TAG_TAROT_ANALYSIS_COUNT = 10003;
    /**
     * 塔罗解读tab更新tag
     */
    int TAG_TAROT_DETAIL_TAB_UPDATE = 10004;
    /**
     * 切换账号成功
     */
    int TAG_SWITCH_SUCCESS = 99996;
    /**
     * 刷新用户信息失败
     */
    int TAG_REFRESH_USER_ERROR = 99997;
    /**
     * 结束当前开通会员页面
     */
    int TAG_FINISH_VIP_ACT = 99998;
    /**
     * 刷新用户状态tag
     */
    int TAG_REFRESH_USER_STATUS = 99999;
}
