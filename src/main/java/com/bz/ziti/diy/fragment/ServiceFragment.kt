/*
 * Shows the analysis panel for one tarot reading inside TarotDetailActivity, switching between
 * three screens: a prompt to start analysis, an in-progress notice, and the finished result
 * rendered as HTML in a WebView. newInstance packs the card data, type and any earlier analysis
 * into arguments, and initData reads them back and picks the first screen. The start button checks
 * the remaining count held by the host activity, then requests analysis, opens the pay screen, or
 * first asks the activity to fetch the count or price config. EventBus events from the activity
 * then report status changes, counts and new results, and the fragment keeps currentState and
 * analysisModel in step with them.
 */
package com.bz.ziti.diy.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bz.ziti.diy.R
import com.bz.ziti.diy.base.BaseFragment
import com.bz.ziti.diy.activity.TarotDetailActivity
import com.bz.ziti.diy.entity.ServiceCountResp
import com.bz.ziti.diy.entity.TarotDetailAnalysisModel
import com.bz.ziti.diy.entity.TarotDetailBasicDataModel
import com.bz.ziti.diy.entity.TarotDetailBasicModel
import com.bz.ziti.diy.entity.event.EventBusBean
import com.bz.ziti.diy.entity.event.EventTagConfig
import com.bz.ziti.diy.loginAndVip.ui.TarotReportPayActivity
import com.bz.ziti.diy.util.click.ClickUtils
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServiceFragment : BaseFragment() {
    override fun getLayoutId(): Int {
       return com.eydiesa.ltignri.etdd.R.layout.fragment_tarot_major
    }

    /**
     * 0 selects the entry of analysisList whose position matches basicData and the "专业" loading
     * text; any other value uses advancedList and "高级".
     */
    private var typePos = 0
    private var basicData: TarotDetailBasicDataModel? =null
    private var analysisModel: TarotDetailAnalysisModel? =null

    companion object {
        /**
         * The keys must match those read in initData; analysisModel is left out when null, so
         * initData then reads null and treats the reading as having no result.
         */
        fun newInstance(basicData: TarotDetailBasicDataModel, typePos: Int, analysisModel: TarotDetailAnalysisModel?): ServiceFragment {
            val fragment = ServiceFragment()
            val bundle = Bundle()
            bundle.putSerializable("mModel",basicData)
            bundle.putInt("typePos",typePos)
            if(analysisModel != null) {
                bundle.putSerializable("analysisModel", analysisModel)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays 0 until showState first runs; 1 is the start prompt, 2 is in progress and 3 is the
     * shown result. Count events refresh the prompt text only while this is 0 or 1.
     */
    private var currentState = 0

    /**
     * Values other than 1, 2 or 3 are still stored in currentState but change no visibility, so an
     * event with position 0 resets currentState while leaving the screen as it was. It uses
     * requireView, so it must run only while the view exists.
     */
    private fun showState(state: Int) {
        currentState = state
        if (currentState == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_start_analysis).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
            requireView().findViewById<QMUIAlphaTextView>(R.id.tv_refresh).visibility = View.GONE
        } else if (currentState == 2) {
            requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_start_analysis).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_loading).text = "${if(typePos==0) "专业" else "高级"}解析中请稍后..."
            requireView().findViewById<QMUIAlphaTextView>(R.id.tv_refresh).visibility = View.VISIBLE
        } else  if (currentState == 3) {
            requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_start_analysis).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
            requireView().findViewById<QMUIAlphaTextView>(R.id.tv_refresh).visibility = View.GONE
        }
    }

    /**
     * A missing count model or a null remainCount counts as 0: remainCount 2 starts analysis,
     * while 0 or null goes to the pay path.
     */
    private fun startOrPay(){
        val model = (mActivity as TarotDetailActivity).serviceCount
        // 先直接用游戏次数，再调用 analyze
        if (model?.remainCount?:0 > 0) {
            (mActivity as TarotDetailActivity).doAnalysis()
        } else {
            // 无次数：先尝试从 Activity 读取已拉取的配置
            val configFromActivity = (mActivity as TarotDetailActivity).priceConfig
            // A cached price config opens the pay screen at once; without one, this tap only asks
            // the activity to fetch it.
            if (configFromActivity != null) {
                TarotReportPayActivity.start(mContext, configFromActivity)
            } else {
                (mActivity as TarotDetailActivity).fetchPriceConfig()
            }
        }
    }

    /**
     * A null or failed result asks for the count only until the activity has set vipChecked; after
     * that, this branch changes nothing on screen. Any status other than null, -1 or 0 is treated
     * as finished and rendered.
     */
    private fun showAnalysisResult() {
        //0:解析中 1:成功 -1:失败
        if(analysisModel == null || analysisModel?.status == -1) {
            // 该会员是首次访问，之前没有解析结果
            if(!(mActivity as TarotDetailActivity).vipChecked){
                (mActivity as TarotDetailActivity).fetchServiceCount(1)
                return
            }
        }else if(analysisModel?.status == 0){
            showState(2)
        }else{
            showState(3)
            // A null result loads as an empty page. The base URL is null because the HTML comes as
            // a string.
            requireView().findViewById<WebView>(R.id.webView).let { webView ->
                webView.loadDataWithBaseURL(null,analysisModel?.result?:"","text/html", "UTF-8", null)
                webView.settings.javaScriptEnabled = true
                webView.settings.useWideViewPort = true
                webView.settings.loadWithOverviewMode = true
                webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                webView.setLayerType(View.LAYER_TYPE_NONE,null)
                // With the view disabled and both scrollbars off, the page works as a static block
                // of content rather than something the user interacts with.
                webView.isEnabled = false
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String) {
                        super.onPageFinished(view, url)
                        // After each load, every element gets overflow hidden so that inner parts
                        // of the page cannot scroll on their own.
                        val disableScrollingJS = "javascript:(function(){var elements = document.getElementsByTagName('*');for(var i=0;i<elements.length;i++){elements[i].style.overflow='hidden';}})()"
                        // 加载JavaScript代码禁止网页滚动
                       this@ServiceFragment.view?.findViewById<WebView>(R.id.webView)?.evaluateJavascript(disableScrollingJS,null)
                    }
                    // Returning true after loadUrl keeps followed links inside this same WebView
                    // instead of passing them to another app.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                      view?.loadUrl(url)
                        return true
                    }
                }
            }
        }
    }



    /**
     * The action runs only when more than time milliseconds have passed since the last recorded
     * click on target. With time 200, taps at 1000 and 1150 run only once, because 150 is not over
     * 200. Checkable targets skip the check. The time is recorded only when the action runs.
     */
    internal inner class RefreshClickListener(private val target: View, private val time: Long) : View.OnClickListener {
        override fun onClick(v: View) {
            val nowTime = System.currentTimeMillis()
            if (nowTime - ClickUtils.getLastClickTime(target) > time || target is Checkable) {
                ClickUtils.setLastClickTime(target, nowTime)
                (mActivity as TarotDetailActivity).getAnalysisData()
            }
        }
    }

    internal inner class StartClickListener(private val target: View, private val time: Long) : View.OnClickListener {
        override fun onClick(v: View) {
            val nowTime = System.currentTimeMillis()
            // Same throttle as RefreshClickListener; the last click time is kept per target view
            // by ClickUtils, so the two buttons do not block each other.
            if (nowTime - ClickUtils.getLastClickTime(target) > time || target is Checkable) {
                ClickUtils.setLastClickTime(target, nowTime)

                checkAndStart()
            }
        }
    }

     /**
      * When the count has not been fetched yet, this tap only requests it. startOrPay then runs
      * only when a count event with a position other than 1 carries a successful ServiceCountResp.
      */
     private fun checkAndStart() {
        if ((mActivity as TarotDetailActivity).serviceCount == null) {
            (mActivity as TarotDetailActivity).fetchServiceCount(0)
            return
        }
        startOrPay()
    }

    /**
     * A missing typePos argument keeps the current value of 0.
     */
    override fun initData() {
        typePos = arguments?.getInt("typePos",typePos)?:typePos
        basicData = arguments?.getSerializable("mModel") as TarotDetailBasicDataModel?
        analysisModel = arguments?.getSerializable("analysisModel") as TarotDetailAnalysisModel?
        Glide.with(mContext)
                .load("file:///android_asset/loading.gif")
                .into(requireView().findViewById<ImageView>(R.id.img_gif))
        // Without card data, only a tip is shown and showState is never called, but the buttons
        // below are still wired.
        if(basicData != null) {
            requireView().findViewById<LoadingView>(R.id.loading_view).hide()
            showAnalysisResult()
        }else{
            requireView().findViewById<LoadingView>(R.id.loading_view).showTip("数据为空")
        }

        // Each listener is given the view it is attached to, so that view's own last click time
        // drives the 200 ms throttle.
        requireView().findViewById<QMUIAlphaTextView>(R.id.btn_start).setOnClickListener(StartClickListener(requireView().findViewById(R.id.btn_start),200))
        requireView().findViewById<QMUIAlphaTextView>(R.id.tv_refresh).setOnClickListener(RefreshClickListener(requireView().findViewById(R.id.tv_refresh),200))
    }


    /**
     * Runs on the main thread because each branch touches views through requireView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when(event.tag){
            EventTagConfig.TAG_TAROT_ANALYSIS_STATUS->{ //解析状态变化
                // Any other position is used directly as the screen state, so 2 shows the
                // in-progress notice.
                if(event.position==3){
                    // position 为 3 时携带解析结果
                    if(event.object1!=null && event.object1 is TarotDetailBasicModel  ){
                        val detailModel = event.object1 as TarotDetailBasicModel
                        // Every entry whose position matches replaces analysisModel and renders
                        // again; if no entry matches, nothing changes.
                        if(typePos ==0){
                            detailModel.analysisList?.forEach {
                                if(it.position == basicData?.position) {
                                    analysisModel = it
                                    showAnalysisResult()
                                }
                            }
                        }else{
                            // A null advancedList goes through the no-result branch of
                            // showAnalysisResult.
                            analysisModel = detailModel.advancedList
                            showAnalysisResult()
                        }
                    }
                }else{
                    showState(event.position)
                }
            }

            EventTagConfig.TAG_TAROT_ANALYSIS_COUNT->{ //游戏次数变化
                // Position 1 updates the start prompt; any other position answers a start tap from
                // checkAndStart.
                if(event.position==1){
                    if(event.object1!=null && event.object1 is ServiceCountResp ){
                        val rep = event.object1 as ServiceCountResp
                        //未发起解析时 才需要更新剩余次数，否则不更新。
                        if(currentState<=1) {
                            showState(1)
                            // The remaining count is shown only for a code of 200 with a body;
                            // other replies get the generic text.
                            if(rep.code==200 && rep.`object`!=null){
                                requireView().findViewById<TextView>(R.id.tv_count).text="尊敬的用户，您当前剩余次数:${rep.`object`!!.remainCount}次。如您确定生成解析，请点击下方开始解析按钮。"
                            }else{
                                requireView().findViewById<TextView>(R.id.tv_count).text="尊敬的用户，如您确定生成解析，请点击下方开始解析按钮。"
                            }
                        }
                    }else{
                        // A missing or foreign payload falls back to the prompt with generic text.
                        // Unlike the branch above, this ignores currentState.
                        showState(1)
                        requireView().findViewById<TextView>(R.id.tv_count).text="尊敬的用户，如您确定生成解析，请点击下方开始解析按钮。"
                    }
                }else{
                    // 确认开始分析
                    if(event.object1!=null && event.object1 is ServiceCountResp){
                        val rep = event.object1 as ServiceCountResp
                        // A failed or empty count reply ends the start request here with no
                        // message shown.
                        if(rep.code==200&&rep.`object`!=null){
                            startOrPay()
                        }
                    }
                }
            }
        }
    }
}
