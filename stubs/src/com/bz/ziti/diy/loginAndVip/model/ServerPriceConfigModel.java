// Stand-in for the billing service: the price of a paid service, as read from the server's JSON.
package com.bz.ziti.diy.loginAndVip.model;

import java.io.Serializable;

public class ServerPriceConfigModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serverName;
    private String price;
    private String originalPrice;
    private int serverType;

    public String getServerName() {
        return serverName;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getServerType() {
        return serverType;
    }
}
