/*
 * Shows the detailed reading for a set of drawn tarot cards under one theme, and lets the user
 * save it as a record or request further analysis. init reads the theme, cards and record id from
 * the launching intent. getInitData then calls fetchAnalysisByType and, on success, builds the tab
 * grid, one page per basic-data item, and the save button. countId is shared state: every fetch
 * sends it, a successful save or analysis sets it, it is copied into TarotFragment.lastDrawTime,
 * and it decides whether saving and the exit prompt apply. Analysis, refresh and service-count
 * results are posted over EventBus, and user and payment events re-run the service-count fetch.
 */
package com.bz.ziti.diy.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bz.ziti.diy.tarot.TarotDetailAdapter
import com.bz.ziti.diy.adapter.TarotPagerAdapter
import com.bz.ziti.diy.base.BaseActivity
import com.bz.ziti.diy.dialog.TarotRecordSaveDialog
import com.bz.ziti.diy.dialog.TarotTipDialog
import com.bz.ziti.diy.entity.GridSpaceItemDecoration
import com.bz.ziti.diy.entity.ServiceCountModel
import com.bz.ziti.diy.entity.ServiceCountResp
import com.bz.ziti.diy.entity.TarotAnalysisResp
import com.bz.ziti.diy.entity.TarotDetailAnalysisModel
import com.bz.ziti.diy.entity.TarotDetailBasicDataModel
import com.bz.ziti.diy.entity.TarotDetailBasicModel
import com.bz.ziti.diy.entity.TarotDetailBasicResp
import com.bz.ziti.diy.entity.TarotDetailSaveResp
import com.bz.ziti.diy.entity.TarotModel
import com.bz.ziti.diy.entity.event.EventBusBean
import com.bz.ziti.diy.entity.event.EventTagConfig
import com.bz.ziti.diy.fragment.TarotBasicFragment
import com.bz.ziti.diy.fragment.TarotDetailFragment
import com.bz.ziti.diy.fragment.TarotFragment
import com.bz.ziti.diy.loginAndVip.model.ServerPriceConfigModel
import com.bz.ziti.diy.loginAndVip.model.ServerPriceConfigResp
import com.bz.ziti.diy.loginAndVip.model.UserEvent
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity
import com.bz.ziti.diy.loginAndVip.ui.TarotReportPayActivity
import com.bz.ziti.diy.manager.UserManager
import com.bz.ziti.diy.base.BaseFragment
import com.bz.ziti.diy.util.FuncSwitchUtils
import com.bz.ziti.diy.util.click.ClickUtils
import com.bz.ziti.diy.util.click.FastClickGuard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.eydiesa.ltignri.etdd.R
import com.lxj.xpopup.XPopup
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_tarot_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.util.ArrayList

class TarotDetailActivity : BaseActivity() {

    /**
     * 记录 id，大于 0 表示本记录已保存
     */
    var countId: Long = 0
    /**
     * Set only by fetchPriceConfig, on a 200 response with data, just before the config is handed
     * to TarotReportPayActivity.
     */
    var priceConfig : ServerPriceConfigModel ?= null
        private set
    /**
     * Takes the object of every successful service-count response, even when its code is not 200,
     * so it may be null afterwards.
     */
    var serviceCount: ServiceCountModel? = null
        private set
    /**
     * Turns true at the start of the first fetchServiceCount call and is never reset here.
     */
    var vipChecked = false
        private set

    /**
     * Filled from the "theme" extra in init; if it stays empty, init stops before any request is
     * made.
     */
    private var theme: String = ""
    /**
     * The ids of these cards, in list order, are joined into the comma-separated "ids" parameter
     * of the save, analysis and fetch requests.
     */
    private var cardList = mutableListOf<TarotModel>()
    /**
     * Replaced by the initial fetch, by the refetch after doAnalysis and by getAnalysisData;
     * setupPages reads its analysisList and advancedList.
     */
    private var detailModel: TarotDetailBasicModel? = null
    /**
     * Holds one entry per tab and per page. setupAdapters and setupPages both read it, so it must
     * be set before either runs.
     */
    private var basicDataList: ArrayList<TarotDetailBasicDataModel>? = null
    /**
     * Stays null until the initial fetch succeeds, because only then is setupTopRightButton
     * called.
     */
    private var topRightButton: Button? = null

    companion object Launcher {
        /**
         * themes() returns this same mutable list, so a caller that changes it changes it for
         * every later caller.
         */
        private val tabTitles = arrayListOf("基础介绍", "专业解析", "高级解析")
        fun themes() = tabTitles
        fun start(mContext: Context,
                  theme: String,
                  position: Int,
                  cardList: List<TarotModel>,
                  recordId: Long) {
            // Only logged-in users reach the detail screen. Others go to the login screen, and the
            // theme, cards and record id are not passed on.
            if (UserManager.instance.isLogin()) {
                // init reads these extras back under the same keys, with cardList coming back
                // through getSerializableExtra.
                mContext.startActivity<TarotDetailActivity>(
                        "theme" to theme,
                        "position" to position,
                        "cardList" to cardList,
                        "recordId" to recordId)
            }else{
                LoginIndexActivity.start(mContext,false)
            }
        }
    }

    /**
     * Checks the extras before building anything. With an empty theme or card list it only shows a
     * toast and returns, so no title, back button or request is set up and the activity stays
     * open.
     */
    override fun init() {
        theme = intent.getStringExtra("theme") ?: ""
        val position = intent.getIntExtra("position", 0)
        cardList = intent.getSerializableExtra("cardList") as MutableList<TarotModel>
        // Defaults to the current countId, which is 0, so a launch without a record id is treated
        // as an unsaved record.
        countId = intent.getLongExtra("recordId", countId)

        if (theme.isEmpty() || cardList.isEmpty()) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            return
        }

        topBar.setTitle(theme).run {
            setTextColor(Color.WHITE)
        }
        val backButton = topBar.addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back)
        // Back taps go through doOnBackPressed, so an unsaved record still gets the exit prompt.
        backButton.setOnClickListener(BackClickListener(backButton, 200, this))

        getInitData()
    }

    /**
     * Builds the UI only when the response has code 200 and a non-empty list. Otherwise only a
     * warning is shown: no tabs, no pages and no save button.
     */
    private fun getInitData() {
        fetchAnalysisByType(true,{
            if (it.code == 200 && it.`object` != null
                    && !it.`object`?.list.isNullOrEmpty()) {
                detailModel = it.`object`
                basicDataList = it.`object`?.list
                setupAdapters()
                setupPages()
                setupTopRightButton()
            }else{
                showWarning(topBar, "${it.msg}")
            }
        },{
            showWarning(topBar, "数据获取失败")
        })
    }

    /**
     * Assigned only in setupAdapters. Reading it before the initial fetch has succeeded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: TarotDetailAdapter
    private fun setupAdapters() {
        mAdapter = TarotDetailAdapter().apply {
            rv_tab.adapter = this
            rv_tab.layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
            rv_tab.addItemDecoration(GridSpaceItemDecoration(3, 0, 29))
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    if (FastClickGuard.isFastClick()) return
                    // Tab i and page i both come from basicDataList in the same order, so the
                    // index maps straight across. The page changes only when updateCheckPosition
                    // reports true.
                    if (mAdapter.updateCheckPosition(i)) {
                        viewPager.setCurrentItem(i, false)
                    }
                }
            })
            setNewInstance(basicDataList)
        }

    }

    /**
     * Builds one page per basic item, paired with the analysis whose position matches. If several
     * analyses share a position, the last one wins. If none matches, the analysis passed is null.
     */
    private fun setupPages() {
        val list = arrayListOf<BaseFragment>()
        if (!basicDataList.isNullOrEmpty()) {
            for (each in basicDataList!!) {
                var analysis: TarotDetailAnalysisModel? = null
                if (detailModel?.analysisList != null) {
                    for (it in detailModel?.analysisList!!) {
                        if (each.position == it.position) {
                            analysis = it
                        }
                    }
                }
                // The switch is checked for each item, but it chooses the fragment type for every
                // page alike.
                if (FuncSwitchUtils.isAdvancedAnalysisEnabled()){
                    list.add(TarotDetailFragment.newInstance(each, analysis, detailModel?.advancedList))
                }else{
                    list.add(TarotBasicFragment.newInstance(each))
                }
            }
        }
        viewPager.adapter = TarotPagerAdapter(supportFragmentManager, list)
        // Keeps every page alive, so switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = list.size
        // With swiping off, pages change only through the tab grid.
        viewPager.setSwipeable(false)
    }



    private fun setupTopRightButton() {
        topRightButton = topBar.addRightTextButton("保存记录", R.id.top_bar_right_text)
        topRightButton?.run {
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_tarot_detail_save), null, null, null)
            setTextColor(Color.parseColor("#F9CBAA"))
            gravity = Gravity.CENTER
            textSize = 14f
            setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dp_4))
            // The listener is given the button itself as its debounce target.
            setOnClickListener(SaveClickListener(topRightButton, 200, this@TarotDetailActivity))
        }
    }

    /**
     * Debounces by view. A click within interval ms of the last recorded click on target is
     * dropped unless target is Checkable, and dropped clicks do not update the time. Example with
     * interval 200: last click at t=1000, a click at 1150 gives 150 ≤ 200 and is dropped; a click
     * at 1250 goes through and records 1250.
     */
    class SaveClickListener(private var target: View?, private var interval: Long, private val activity: TarotDetailActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ClickUtils.getLastClickTime(target!!) <= interval && target !is Checkable) return
            ClickUtils.setLastClickTime(target!!, currentTime)
            // A positive countId means the record already exists, so a second save is refused with
            // a message.
            if (activity.countId > 0) {
                activity.showMessage(activity.topBar, "本记录已经保存过了")
                return
            }
            activity.saveRecord()
        }
    }

    /**
     * Uses the same debounce rule as SaveClickListener, then runs the activity's own back
     * handling.
     */
    class BackClickListener(private var target: View?, private var interval: Long, private val activity: TarotDetailActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ClickUtils.getLastClickTime(target!!) <= interval && target !is Checkable) return
            ClickUtils.setLastClickTime(target!!, currentTime)
            activity.doOnBackPressed()
        }
    }

    private fun saveRecord() {
        // Non-VIP users with an unsaved record get the VIP tip instead of the save dialog.
        if (!UserManager.instance.isVip && countId <= 0) {
            showVipTip()
            return
        }
        val popup = XPopup.Builder(mContext)
        // The dialog callback's argument is sent as the record "name".
        val view = TarotRecordSaveDialog(mContext, {
            showLoading()
            var ids = ""
            for (each in cardList) {
                ids = "$ids${each.id},"
            }
            // Example: cards with ids 5, 12 and 7 build "5,12,7,", and the trailing comma is
            // removed to give "5,12,7". An empty list gives an empty string.
            ids = ids.removeSuffix(",")
            RxHttp.postForm("api/tarotCards/save/record").run {
                add("appid", "YOUR_APP_ID")
                add("userId", UserManager.instance.userId)
                add("ids", ids)
                add("theme", theme)
                add("name", it)
                add("countId", countId)

                asClass(TarotDetailSaveResp::class.java)
                        .`as`(RxLife.asOnMain(this@TarotDetailActivity))
                        .run {
                            subscribe({
                                dismissLoading()
                                if (it.code == 200) {
                                    // The returned id becomes countId. After that, save taps
                                    // report the record as already saved and back leaves without a
                                    // prompt.
                                    countId = it.`object`
                                    // Shares the new id with TarotFragment through its
                                    // lastDrawTime field.
                                    TarotFragment.lastDrawTime = countId
                                    showMessage(topBar, it.msg)
                                } else {
                                    showWarning(topBar, it.msg)
                                }
                            },{
                                dismissLoading()
                                showWarning(topBar, "保存失败，请稍后重试")
                            })
                        }

            }
        })

        popup.asCustom(view)
        // The dialog is attached to the XPopup builder first, then shown on its own.
        view.show()
    }


    /**
     * Public entry for the member analysis request. Only a response with code 200, an object and
     * status 0 or 1 counts as accepted. Every other outcome dismisses the loading indicator, posts
     * status 1 and shows a warning.
     */
    fun doAnalysis() {
        showLoading()
        var ids = ""
        for (each in cardList) {
            ids = "$ids${each.id},"
        }
        ids = ids.removeSuffix(",")
        RxHttp.postForm("api/tarotCards/getMemberAnalysis").run {
            add("ids", ids)
            add("appid", "YOUR_APP_ID")
            add("userId", UserManager.instance.userId)
            add("theme", theme)
            asClass(TarotAnalysisResp::class.java)
                    .`as`(RxLife.asOnMain(this@TarotDetailActivity))
                    .run {
                        subscribe({
                            if (it.code == 200 && it.`object` != null) {
                                if (it.`object`!!.status == 0 || it.`object`!!.status == 1) {
                                    // Takes the record id from the response. If it is missing,
                                    // this falls back to 0, which marks the record unsaved again.
                                    countId = it.`object`?.countId ?: 0
                                    TarotFragment.lastDrawTime = countId
                                    // Passes false so no second indicator is opened.
                                    // fetchAnalysisByType dismisses the one opened at the start of
                                    // doAnalysis on both outcomes.
                                    fetchAnalysisByType(false,{
                                        if (it.code == 200 && it.`object` != null) {
                                            detailModel = it.`object`
                                            basicDataList = it.`object`?.list
                                            // The status event carries 3 plus the new model when the
                                            // refetch succeeds and 2 when it fails. It carries 1
                                            // when the analysis request itself fails.
                                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 3,
                                                    it.`object`))
                                        }else{
                                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 2))
                                        }
                                    },{
                                        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 2))
                                    })

                                }else{
                                    dismissLoading()
                                    EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 1))
                                    showWarning(topBar, it.msg)
                                }
                            } else {
                                dismissLoading()
                                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 1))
                                showWarning(topBar, it.msg)
                            }
                        }, {
                            dismissLoading()
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 1))
                            showWarning(topBar, "解析失败，次数返还")
                        })
                    }
        }
    }



    /**
     * Sends countId, ids and theme as a GET. dismissLoading runs on both outcomes even when
     * showLoading is false. success receives any parsed response whatever its code, so each caller
     * checks code and object itself.
     */
    private fun fetchAnalysisByType(showLoading:Boolean = true,success:(TarotDetailBasicResp) -> Unit, error: () -> Unit) {
        if (showLoading) {
            showLoading()
        }
        var ids = ""
        for (each in cardList) {
            ids = "$ids${each.id},"
        }
        ids = ids.removeSuffix(",")
        RxHttp.get("api/tarotCards/getAnalysisByType").run {
            add("countId", countId)
            add("appid", "YOUR_APP_ID")
            add("userId", UserManager.instance.userId)
            add("ids", ids)
            add("theme",theme)
            asClass(TarotDetailBasicResp::class.java)
                    .`as`(RxLife.asOnMain(this@TarotDetailActivity))
                    .subscribe({ response ->
                        dismissLoading()
                        success(response)
                    },{
                        dismissLoading()
                        error()
                    })

        }
    }

    /**
     * GONE, unlike INVISIBLE, also removes the tip from the layout.
     */
    fun setTipVisible(visible: Boolean) {
        if (visible)
        ll_tip.visibility = View.VISIBLE  else ll_tip.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tarot_detail
    }

    override fun isImmersive(): Boolean {
        return false
    }

    /**
     * Only a VIP leaving an unsaved record is asked whether to save. Non-VIP users and saved
     * records leave at once.
     */
    override fun doOnBackPressed() {
        //未保存，给出保存提示
        if (countId <= 0) {
            if (UserManager.instance.isVip) {
                TarotTipDialog(mContext,
                        "退出提醒",
                        "尊贵的会员用户，您当前塔罗牌记录还未保存，是否保存至记录中心。",
                        "直接返回",
                        "保存",
                        {
                            super.doOnBackPressed()
                        },{
                    //保存当前记录到个人记录中心
                    saveRecord()
                }).show()
            } else {
                super.doOnBackPressed()
            }
            return
        }
        super.doOnBackPressed()
    }


    /**
     * The pay screen opens only after the price config arrives with code 200 and data. Any failure
     * shows a warning and opens nothing.
     */
    fun fetchPriceConfig(){
        showLoading()
        RxHttp.postForm("api/bsServerConfigApi/getAppServerConfig").run {
            add("appKey", "YOUR_APP_ID")
            add("serverType","5")
            asClass(ServerPriceConfigResp::class.java)
                    .`as`(RxLife.asOnMain(this@TarotDetailActivity))
                    .run {
                        subscribe ({
                            dismissLoading()
                            if (it.code == 200 && it.data != null){
                                priceConfig = it.data
                                TarotReportPayActivity.start(mContext,priceConfig!!)
                            }else{
                                showWarning(topBar, "失败：${it.msg}")
                            }
                        },{
                            dismissLoading()
                            showWarning(topBar, "获取价格失败")
                        })
                    }
        }
    }


    /**
     * vipChecked is set before the request, so it stays true even if the request fails.
     */
    fun fetchServiceCount(type:Int){
        vipChecked = true
        showLoading()
        RxHttp.postForm("featureUse/getCountOnUserVipType").run {
            add("appid", "YOUR_APP_ID")
            add("userId",UserManager.instance.userId)
            add("type",1)
            asClass(ServiceCountResp::class.java)
                    .`as`(RxLife.asOnMain(this@TarotDetailActivity))
                    .run {
                        subscribe({
                            dismissLoading()
                            serviceCount = it.`object`
                            // Listeners get the count event with the caller's type on both outcomes.
                            // The response is attached only on success.
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_COUNT, type,it))

                            // Failures are shown only for types other than 1. Both event
                            // handlers pass 1, so their refreshes stay silent.
                            if (type != 1 && it.code != 200){
                                showWarning(topBar, "失败：${it.msg}")
                            }
                        },{
                            dismissLoading()
                            EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_COUNT, type))
                            if (type != 1){
                                showWarning(topBar, "操作失败")
                            }
                        })
                    }
        }
    }

    /**
     * A manual refresh. Unlike getInitData, it does not rebuild the tabs or pages; it only
     * replaces the stored data, posts status 3 with the new model and accepts an empty list.
     */
    fun getAnalysisData() {
        fetchAnalysisByType(true,{
            if (it.code == 200 && it.`object` != null) {
                detailModel = it.`object`
                basicDataList = it.`object`?.list
                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_ANALYSIS_STATUS, 3, it.`object`))
                showMessage(topBar, "刷新成功")
            } else {
                showMessage(topBar, "刷新失败，请稍后重试")
            }
        },{
            showMessage(topBar, "刷新失败，请稍后重试")
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        // Every UserEvent is handled the same way whatever it contains, and only VIP users trigger
        // the silent count refresh.
        if (UserManager.instance.isVip) {
            fetchServiceCount(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        // A reported payment always triggers a silent service-count refresh.
        if (event.tag == EventTagConfig.TAG_REPORT_PAY_SUCCESS) {
            fetchServiceCount(1)
        }
    }

}
