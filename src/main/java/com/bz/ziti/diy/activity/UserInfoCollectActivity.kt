/*
 * Screen listing collected personal information. init titles the top bar, adds a back button that
 * finishes the screen, and binds four text rows to listeners that open PrivacyActivity with codes
 * 4 to 7, each debounced at 200 ms. Every view lookup goes through findCachedView, which memoizes
 * findViewById results in viewCache. The companion start opens this screen only for a logged-in
 * user and otherwise sends them to the login screen.
 */
package com.bz.ziti.diy.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bz.ziti.diy.R.id
import com.bz.ziti.diy.base.BaseActivity
import com.bz.ziti.diy.manager.UserManager
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity
import com.eydiesa.ltignri.etdd.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

/**
 * 个人信息收集
 */
class UserInfoCollectActivity : BaseActivity() {

    /**
     * Maps a view id to its found view; filled only by findCachedView with non-null results and
     * never cleared.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_collect
    }

    override fun init() {
        (findCachedView(id.topBar) as QMUITopBarLayout).setTitle("个人信息收集清单")
        // The back button gets its own listener with the same 200 ms debounce; finishing the
        // screen is its only action.
        val backButton = (findCachedView(id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener(TopBarBackListener(backButton, 200, this))
        bindClickListeners()
    }

    /**
     * Each row passes itself as targetView, so its last-click time is tracked separately from the
     * other rows.
     */
    private fun bindClickListeners() {
        (findCachedView(id.tvUserInfo) as TextView).let { textView ->
            textView.setOnClickListener(UserInfoClickListener(textView, 200, this))
        }
        (findCachedView(id.tvUserIdCardInfo) as TextView).let { textView ->
            textView.setOnClickListener(IdCardClickListener(textView, 200, this))
        }
        (findCachedView(id.tvUserServiceInfo) as TextView).let { textView ->
            textView.setOnClickListener(ServiceClickListener(textView, 200, this))
        }
        (findCachedView(id.tvUserDevice) as TextView).let { textView ->
            textView.setOnClickListener(DeviceClickListener(textView, 200, this))
        }
    }

    /**
     * Returns the cached view if present. On a miss it calls findViewById and caches only a
     * non-null result, so an id that isn't found is looked up again on each call.
     */
    fun findCachedView(viewId: Int): View? {
        val existingView = viewCache[viewId]
        if (existingView != null) {
            return existingView
        }
        val viewById = findViewById<View?>(viewId)
        return if (viewById != null) {
            viewCache.put(viewId, viewById)
            viewById
        } else {
            null
        }
    }

    companion object {

        fun start(context: Context) {
            // A user who is not logged in goes to LoginIndexActivity with false instead, and this
            // screen is not opened.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<UserInfoCollectActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

}
