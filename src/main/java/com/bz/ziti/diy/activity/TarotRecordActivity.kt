/*
 * Shows the signed-in user's saved tarot readings as a paged list, and lets each reading be
 * opened, renamed or deleted. A single page counter drives loading. The first load and
 * pull-to-refresh request page 1 and replace the list, while the load-more callback requests the
 * current page and appends it. Each row's settings icon opens a dialog that leads to a rename or
 * delete dialog, and that dialog's server call then updates or removes the row in the adapter
 * without reloading.
 */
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
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_tarot_record.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class TarotRecordActivity : BaseActivity() {
    /**
     * Next page to request, starting at 1. It advances only after a successful, non-empty page
     * when the server reports more pages, and onRefresh resets it.
     */
    private var page = 1
    private val pageSize = 10
    private lateinit var mAdapter: TarotRecordAdapter

    /**
     * Requests the current page and routes the result into the adapter. showTip shows the loading
     * spinner, which only the initial load asks for.
     */
    private fun loadRecords(showTip: Boolean) {
        if (showTip) showLoading()
        RxHttp.get("api/tarotCards/getMyCount")
            .add("page", page).add("limit", pageSize)
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().userId)
            .asClass(TarotRecordResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({
                dismissLoading()
                // Stops the pull-to-refresh spinner whether or not this load came from a refresh.
                if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
                // A non-200 code and a null or empty list are handled alike, as the end of the
                // data.
                if (it.code == 200 && !it.data.isNullOrEmpty()) {
                    // Page 1 replaces the whole list, so a refresh drops rows from earlier pages;
                    // later pages append.
                    if (page == 1) {
                        mAdapter.setNewInstance(it.data)
                    } else {
                        mAdapter.addData(it.data!!)
                    }
                    // With pageCount 3, loading page 2 moves page to 3 and keeps load-more armed.
                    // Loading page 3 then gives 3 <= 3, which ends load-more and leaves page at 3.
                    if (it.pageCount <= page) {
                        // no further pages
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        // page loaded, more may follow
                        mAdapter.loadMoreModule.loadMoreComplete()
                        page++
                    }
                } else {
                    // Only an empty first page clears the list, so the empty view shows; an empty
                    // later page keeps the rows already loaded.
                    if (page == 1) {
                        mAdapter.setNewInstance(null)
                    }
                    mAdapter.loadMoreModule.loadMoreEnd()
                }
            }, {
                // A request or parse error is handled like an empty page, and page is not
                // advanced.
                dismissLoading()
                if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
                if (page == 1) {
                    mAdapter.setNewInstance(null)
                }
                mAdapter.loadMoreModule.loadMoreEnd()
            })
    }

    /**
     * Resetting page before the request is what makes the response replace the list rather than
     * append to it.
     */
    private fun onRefresh() {
        page = 1
        loadRecords(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tarot_record
    }

    override fun isImmersive(): Boolean {
        return false
    }

    companion object {
        fun launch(
            mContext: Context
        ) {
            // Signed-out users are sent to the login screen instead of this one.
            if (UserManager.getInstance().isLogin) {
                mContext.startActivity<TarotRecordActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    override fun init() {
        topBar.setTitle("我的记录").setTextColor(Color.WHITE)
        val backButton = topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
        // The back button finishes this activity and ignores repeat taps within 200 ms.
        backButton.setOnClickListener(ThrottledClickListener(backButton, 200L, this))
        rv_list.layoutManager = LinearLayoutManager(mContext)
        // The adapter's own callback receives a row position and opens the same detail screen as
        // the item click listener below, passing that record's theme, card list and countId.
        mAdapter = TarotRecordAdapter {
            if (!FastClickGuard.isFastClick()) {
                TarotDetailActivity.start(
                    mContext,
                    mAdapter.getItem(it).theme,
                    0,
                    cardList = mAdapter.getItem(it).cardReportList,
                    recordId = mAdapter.getItem(it).countId
                )
            }
        }
        rv_list.adapter = mAdapter
        // Registering the settings icon lets the child click listener below receive its taps.
        mAdapter.addChildClickViewIds(R.id.icon_setting)
        // The record is taken at click time, so a refresh while the dialogs are open cannot swap
        // it for another row's.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            if (!FastClickGuard.isFastClick()) {
                when (v.id) {
                    R.id.icon_setting -> {
                        val record = mAdapter.getItem(position)
                        TarotRecordSettingDialog(
                            mContext,
                            {
                                val renameDialog = TarotRecordRenameDialog(
                                    mContext,
                                    record.name
                                ) { name ->
                                    showLoadingTip("修改中...")
                                    // Sends the new name for this record's countId; the list is
                                    // not reloaded on success.
                                    RxHttp.postForm("api/tarotCards/update/countName")
                                        .add("appid", "YOUR_APP_ID")
                                        .add("userId", UserManager.getInstance().userId)
                                        .add("countId", record.countId)
                                        .add("name", name)
                                        .asClass(TarotDetailSaveResp::class.java)
                                        .`as`(RxLife.asOnMain(this))
                                        .subscribe({
                                            dismissLoading()
                                            if (it.code == 200) {
                                                showSuccessTip(topBar, "重命名成功")
                                                // The name is changed on the local record, and only
                                                // its row is redrawn.
                                                record.name = name
                                                mAdapter.notifyItemChanged(position)
                                            } else {
                                                showServerErrorTip(topBar, it.msg)
                                            }
                                        }, {
                                            dismissLoading()
                                            showFailureTip(topBar, "重命名失败")
                                        })
                                }
                                XPopup.Builder(mContext).asCustom(renameDialog)
                                renameDialog.show()
                            }
                        ) {
                            // ask for confirmation before deleting the record
                            TarotRecordDeleteDialog(mContext) {
                                showLoadingTip("删除中...")
                                RxHttp.postForm("api/tarotCards/deleteMyCount")
                                    .add("appid", "YOUR_APP_ID")
                                    .add("userId", UserManager.getInstance().userId)
                                    .add("countId", record.countId)
                                    .asClass(TarotDetailSaveResp::class.java)
                                    .`as`(RxLife.asOnMain(this))
                                    .subscribe({
                                        dismissLoading()
                                        if (it.code == 200) {
                                            showSuccessTip(topBar, "删除成功")
                                            // Removal is by record object, not by position, so it
                                            // removes the row holding this record.
                                            mAdapter.remove(record)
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
                TarotDetailActivity.start(
                    mContext,
                    mAdapter.getItem(position).theme,
                    0,
                    cardList = mAdapter.getItem(position).cardReportList,
                    recordId = mAdapter.getItem(position).countId
                )
            }
        }
        // Shown when the adapter holds null or an empty list, as happens when the first page fails
        // or is empty.
        mAdapter.setEmptyView(R.layout.layout_empty)
        // Load-more requests whatever page the counter holds, which the last success already
        // advanced.
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadRecords(false) }
        // Only this first load shows the spinner; pull-to-refresh goes through onRefresh instead.
        loadRecords(true)
        swipe_refresh.setOnRefreshListener {
            onRefresh()
        }
    }
}
