/*
 * Wraps a customer-service chat SDK in a lazily created singleton whose constructor sets the SDK's
 * request base and a Glide-backed image loader. startChat reads the current user, sends app,
 * device and account details to the chat manager as extra user parameters, and then opens a chat
 * session. queryUnReadCount asks the service for that user's unread message count. Both methods
 * derive the name from the login type by the same rule, so for a given user they pass the same
 * name and id.
 */
package com.bz.ziti.diy.chat;

import android.os.Build;

import com.bz.ziti.diy.App;
import com.bz.ziti.diy.manager.UserManager;
import com.bz.ziti.diy.loginAndVip.model.User;
import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;

import org.json.JSONException;
import org.json.JSONObject;
import com.eydiesa.ltignri.etdd.R;

public class KfChatHelper {

    private KfStartHelper kfStartHelper;

    /**
     * The holder class is loaded on the first call, so the constructor and initSdk run once, on
     * that call, and class initialization keeps a second instance from being built.
     */
    public static KfChatHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final KfChatHelper INSTANCE = new KfChatHelper();
    }

    private KfChatHelper() {
        initSdk();
    }

    private void initSdk() {
        kfStartHelper = KfStartHelper.getInstance();
        // Every public method runs after the constructor, so the request base is set before any
        // chat call made through this helper.
        RequestUrl.setRequestBasic(RequestUrl.TENCENT_REQUEST);
        kfStartHelper.setImageLoader(new MoorGlideImageLoader());
    }

    /**
     * Puts app, device and account fields into one flat JSON object and hands it to the chat
     * manager. If any put throws, the exception is printed and the remaining fields and the upload
     * are both skipped.
     */
    private void putUserInfo(User user) {
        JSONObject userParams = new JSONObject();
        try {
            userParams.put("包名", "com.eydiesa.ltignri.etdd");
            userParams.put("App版本", "v2.1.0");
            userParams.put("App名称", App.getContext().getString(R.string.app_name));
            userParams.put("公司", App.getContext().getString(com.eydiesa.ltignri.etdd.R.string.companyname));
            userParams.put("渠道", App.getContext().getString(com.eydiesa.ltignri.etdd.R.string.channel));
            userParams.put("手机型号", Build.MODEL);
            userParams.put("手机类型", Build.BRAND);
            userParams.put("手机系统版本", Build.VERSION.RELEASE);
            userParams.put("AndroidSDK", Build.VERSION.SDK_INT);
            //用户信息
            userParams.put("用户ID", user.getId());
            userParams.put("用户名", user.getUsername());
            userParams.put("用户昵称", user.getNickName());
            // VIP status comes from UserManager, not from the User passed in.
            userParams.put("会员用户", UserManager.getInstance().isVip() ? "是" : "不是");
            userParams.put("用户登录方式", getLoginTypeName(user.getLoginType()));
            IMChatManager.getInstance().setUserOtherParams("",userParams,false,null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录方式说明：1 账号登录 2 微信登录 3 QQ登录 4华为账号登录 5手机号登录 6验证码登录
     */
    private String getLoginTypeName(String type) {
        String text = "未知";
        // Any code outside 1 to 6 keeps the default label, so "7" returns 未知.
        switch (type) {
            case "1":
                text = "账号登录";
                break;
            case "2":
                text = "微信登录";
                break;
            case "3":
                text = "QQ登录";
                break;
            case "4":
                text = "华为账号登录";
                break;
            case "5":
                text = "手机号登录";
                break;
            case "6":
                text = "验证码登录";
                break;
        }
        return text;
    }

    public void queryUnReadCount(IMChatManager.HttpUnReadListen listen) {
        // When no user is logged in it returns at once and never calls listen, so the caller gets
        // no callback.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        User user = UserManager.getInstance().getCurrentUser();
        // Login type "1" uses the account username and any other type uses the nickname. startChat
        // applies the same rule.
        String userName = "1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName();
        IMChatManager.getInstance().getMsgUnReadCountFromService("YOUR_MOOR_ACCESS_ID", userName, user.getId(), listen);
    }

    public void startChat() {
        User user = UserManager.getInstance().getCurrentUser();
        // User parameters are uploaded before the session is opened.
        putUserInfo(user);
        String userName = "1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName();
        kfStartHelper.initSdkChat("YOUR_MOOR_ACCESS_ID", userName, user.getId());
    }
}
