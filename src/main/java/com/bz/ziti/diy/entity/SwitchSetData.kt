/*
 * Feature switches: whether VIP membership is required, whether the function list shows, and which
 * payment methods are offered, matched against the companion constants.
 */
package com.bz.ziti.diy.entity

class SwitchSetData {
    var if_need_vip= false //是否需要开通会员才能使用应用
    var is_show_func= true //是否显示功能列表
    var payMethod = 1 //1：支付宝支付+微信支付 2：微信支付 3：支付宝支付
    var payReferer = ""
    var wxPayMethod = 1 //微信支付方式

    companion object {
        const val PAY_METHOD_BOTH = 1
        const val PAY_METHOD_WECHAT = 2
        const val PAY_METHOD_ALIPAY = 3;
    }
}
