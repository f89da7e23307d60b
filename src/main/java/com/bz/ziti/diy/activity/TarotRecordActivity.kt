package com.bz.ziti.diy.activity

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.bz.ziti.diy.R
import com.bz.ziti.diy.tarot.TarotRecordAdapter
import com.bz.ziti.diy.base.BaseActivity
import com.bz.ziti.diy.dialog.TarotRecordDeleteDialog
import com.bz.ziti.diy.dialog.TarotRecordRenameDialog
import com.bz.ziti.diy.dialog.TarotRecordSettingDialog
import com.bz.ziti.diy.entity.TarotDetailSaveResp
import com.bz.ziti.diy.entity.TarotRecordResp
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity
import com.bz.ziti.diy.manager.UserManager
import com.bz.ziti.diy.util.click.FastClickGuard
import com.lxj.xpopup.a.a_2
import com.rxjava.rxlife.f_2
import kotlinx.android.synthetic.main.activity_tarot_record.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.o

/**
 * Shows the signed-in user's records page by page. A pull-to-refresh resets to page 1.
 */
class TarotRecordActivity : BaseActivity() {
    private var page = 1
    private val pageSize = 10
    private lateinit var mAdapter: TarotRecordAdapter

    /**
     * page only advances when the server reports further pages. An empty or failed load leaves it
     * unchanged, so the next load asks for the same page. dismissLoading runs on every outcome,
     * even when showTip is false.
     */
    private fun loadRecords(showTip: Boolean) {
        if (showTip) showLoading()
        o.n("api/tarotCards/getMyCount")
            .w("page", page).w("limit", pageSize)
            .w("appid", "YOUR_APP_ID")
            .w("userId", UserManager.getInstance().userId)
            .c<TarotRecordResp>(TarotRecordResp::class.java)
            .j(f_2.c(this))
            .a({
                dismissLoading()
                if (swipe_refresh.h()) swipe_refresh.isRefreshing = false
                // A 200 with no rows is handled like an error code.
                if (it.code == 200 && !it.data.isNullOrEmpty()) {
                    // Page 1 replaces the list, so a refresh drops pages that were appended
                    // earlier.
                    if (page == 1) {
                        mAdapter.setNewInstance(it.data)
                    } else {
                        mAdapter.addData(it.data!!)
                    }
                    // Example: with pageCount 3, loading page 2 moves page to 3, and loading page
                    // 3 stops paging.
                    if (it.pageCount <= page) {
                        // no further pages
                        mAdapter.loadMoreModule.t()
                    } else {
                        // page loaded, more may follow
                        mAdapter.loadMoreModule.r()
                        page++
                    }
                } else {
                    // On a later page, rows already shown are kept. Only page 1 is cleared, which
                    // lets the empty view appear.
                    if (page == 1) {
                        mAdapter.setNewInstance(null)
                    }
                    mAdapter.loadMoreModule.t()
                }
            }, {
                dismissLoading()
                if (swipe_refresh.h()) swipe_refresh.isRefreshing = false
                // A request error is handled like an empty result.
                if (page == 1) {
                    mAdapter.setNewInstance(null)
                }
                mAdapter.loadMoreModule.t()
            })
    }

    /**
     * No loading overlay here, because the swipe indicator already shows progress.
     */
    private fun onRefresh() {
        page = 1
        loadRecords(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tarot_record
    }

    override fun isImmersiveMode(): Boolean {
        return false
    }

    companion object {
        fun launch(
            mContext: Context
        ) {
            // Guests go to login instead, since every record request sends the userId.
            if (UserManager.getInstance().isLogin) {
                mContext.startActivity<TarotRecordActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    override fun init() {
        topBar.u("我的记录").setTextColor(Color.WHITE)
        val backButton = topBar.q(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
        // Throttled to 200 ms so repeated back taps are filtered before finishing.
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200L, this))
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter = TarotRecordAdapter {
            if (!FastClickGuard.isFastClick()) {
                TarotDetailActivity.launch(
                    mContext,
                    mAdapter.getItem(it).theme,
                    0,
                    cardReportList = mAdapter.getItem(it).cardReportList,
                    tarotRecordId = mAdapter.getItem(it).countId
                )
            }
        }
        rv_list.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.icon_setting)
        // position is captured at click time and reused in the later rename and delete callbacks.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            if (!FastClickGuard.isFastClick()) {
                when (v.id) {
                    R.id.icon_setting -> {
                        TarotRecordSettingDialog(
                            mContext,
                            {
                                val renameDialog = TarotRecordRenameDialog(
                                    mContext,
                                    mAdapter.getItem(position).name
                                ) { name ->
                                    showLoadingTip("修改中...")
                                    o.s("api/tarotCards/update/countName")
                                        .w("appid", "YOUR_APP_ID")
                                        .w("userId", UserManager.getInstance().userId)
                                        .w("countId", mAdapter.getItem(position).countId)
                                        .w("name", name)
                                        .c<TarotDetailSaveResp>(TarotDetailSaveResp::class.java)
                                        .j(f_2.c(this))
                                        .a({
                                            dismissLoading()
                                            if (it.code == 200) {
                                                showSuccessTip(topBar, "重命名成功")
                                                // The local name changes only after the server
                                                // confirms, and only that row is redrawn.
                                                mAdapter.getItem(position).name = name
                                                mAdapter.notifyItemChanged(position)
                                            } else {
                                                showServerErrorTip(topBar, it.msg)
                                            }
                                        }, {
                                            dismissLoading()
                                            showFailureTip(topBar, "重命名失败")
                                        })
                                }
                                a_2(mContext).a(renameDialog)
                                renameDialog.show()
                            }
                        ) {
                            // ask for confirmation before deleting the record
                            TarotRecordDeleteDialog(mContext) {
                                showLoadingTip("删除中...")
                                o.s("api/tarotCards/deleteMyCount")
                                    .w("appid", "YOUR_APP_ID")
                                    .w("userId", UserManager.getInstance().userId)
                                    .w("countId", mAdapter.getItem(position).countId)
                                    .c<TarotDetailSaveResp>(TarotDetailSaveResp::class.java)
                                    .j(f_2.c(this))
                                    .a({
                                        dismissLoading()
                                        if (it.code == 200) {
                                            showSuccessTip(topBar, "删除成功")
                                            // The row is removed only on code 200. On failure the
                                            // list is left as it was.
                                            mAdapter.remove(position)
                                        } else {
                                            showServerErrorTip(topBar, it.msg)
                                        }
                                    }, {
                                        dismissLoading()
                                        showFailureTip(topBar, "删除失败！！！")
                                    })
                            }.show()
                        }.show()
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!FastClickGuard.isFastClick()) {
                TarotDetailActivity.launch(
                    mContext,
                    mAdapter.getItem(position).theme,
                    0,
                    cardReportList = mAdapter.getItem(position).cardReportList,
                    tarotRecordId = mAdapter.getItem(position).countId
                )
            }
        }
        // Set before the first load, so clearing page 1 shows the empty layout.
        mAdapter.setEmptyView(R.layout.layout_empty)
        loadRecords(true)
        swipe_refresh.setOnRefreshListener {
            onRefresh()
        }
    }
}
