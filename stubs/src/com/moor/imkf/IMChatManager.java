// Stand-in for the chat SDK: keeps the visitor fields and a local inbox of unread messages per visitor.
package com.moor.imkf;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class IMChatManager {

    private static final IMChatManager INSTANCE = new IMChatManager();

    private JSONObject userOtherParams = new JSONObject();
    private final Map<String, Integer> unreadCounts = new HashMap<>();

    public interface HttpUnReadListen {
        void getUnRead(int count);
    }

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a copy of the visitor fields: with isCover they replace the stored ones, otherwise
     * they are merged in. The callback is never called; the fields are stored at once.
     */
    public synchronized void setUserOtherParams(String unused, JSONObject params, boolean isCover, Object callback) {
        JSONObject target = isCover ? new JSONObject() : userOtherParams;
        try {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, params.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad visitor field", e);
        }
        userOtherParams = target;
    }

    public synchronized JSONObject getUserOtherParams() {
        return userOtherParams;
    }

    /** Answers at once with the number of unread messages held for userId. */
    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, HttpUnReadListen listen) {
        int count;
        synchronized (this) {
            Integer stored = unreadCounts.get(userId);
            count = stored == null ? 0 : stored;
        }
        listen.getUnRead(count);
    }

    /** Puts one unread message into the visitor's inbox. */
    public synchronized void addUnreadMessage(String userId) {
        Integer stored = unreadCounts.get(userId);
        unreadCounts.put(userId, stored == null ? 1 : stored + 1);
    }

    /** Marks all of the visitor's messages read (a chat session was opened). */
    public synchronized void clearUnreadMessages(String userId) {
        unreadCounts.remove(userId);
    }
}
