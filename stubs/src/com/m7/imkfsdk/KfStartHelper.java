// Stand-in for the chat SDK: starts a chat session for a visitor and holds the app's image loader.
package com.m7.imkfsdk;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.listener.IMoorImageLoader;

public final class KfStartHelper {

    private static final KfStartHelper INSTANCE = new KfStartHelper();

    private volatile IMoorImageLoader imageLoader;
    private volatile String chatUserId;
    private volatile String chatUserName;

    private KfStartHelper() {
    }

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(IMoorImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public IMoorImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Makes this visitor the current chat session; opening the chat reads their waiting messages. */
    public void initSdkChat(String accessId, String userName, String userId) {
        chatUserId = userId;
        chatUserName = userName;
        IMChatManager.getInstance().clearUnreadMessages(userId);
    }

    /** Null until a chat is started. */
    public String getChatUserId() {
        return chatUserId;
    }

    public String getChatUserName() {
        return chatUserName;
    }
}
