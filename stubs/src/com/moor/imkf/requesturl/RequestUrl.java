// Stand-in for the chat SDK: remembers which server group the app chose.
package com.moor.imkf.requesturl;

public final class RequestUrl {

    public static final int TENCENT_REQUEST = 1;

    private static volatile int requestBasic;

    private RequestUrl() {
    }

    public static void setRequestBasic(int requestBasic) {
        RequestUrl.requestBasic = requestBasic;
    }

    /** 0 until the app chooses a server group. */
    public static int getRequestBasic() {
        return requestBasic;
    }
}
