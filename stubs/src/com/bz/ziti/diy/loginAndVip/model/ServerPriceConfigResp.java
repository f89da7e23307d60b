// Stand-in for the billing service: the server's reply to a price request.
package com.bz.ziti.diy.loginAndVip.model;

public class ServerPriceConfigResp {

    private int code;
    private String msg;
    private ServerPriceConfigModel data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ServerPriceConfigModel getData() {
        return data;
    }
}
