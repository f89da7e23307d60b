/*
 * Hosts a tarot card's detail screen, with a three-column tab grid above a non-swipeable pager of
 * three pages. newInstance packs the required basic model and the optional analysis and advanced
 * models into the arguments. If the basic model is present, initData builds the pager and then the
 * tabs; otherwise it shows a tip in the loading view. A tab click posts a tab-update event, and
 * onEvent uses it to update the tab selection, the activity's tip and the pager page.
 */
package com.bz.ziti.diy.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bz.ziti.diy.activity.TarotDetailActivity
import com.bz.ziti.diy.tarot.TarotMenuTabAdapter
import com.bz.ziti.diy.adapter.TarotPagerAdapter
import com.bz.ziti.diy.base.BaseFragment
import com.bz.ziti.diy.entity.GridSpaceItemDecoration
import com.bz.ziti.diy.entity.TarotDetailAnalysisModel
import com.bz.ziti.diy.entity.TarotDetailBasicDataModel
import com.bz.ziti.diy.entity.event.EventBusBean
import com.bz.ziti.diy.entity.event.EventTagConfig
import com.bz.ziti.diy.util.click.FastClickGuard
import com.doris.media.picker.widget.LoadingView
import com.eydiesa.ltignri.etdd.R
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TarotDetailFragment : BaseFragment() {


    private var basicModel: TarotDetailBasicDataModel? = null
    private var analysisModel: TarotDetailAnalysisModel? = null
    private var advancedModel: TarotDetailAnalysisModel? = null
    private lateinit var mAdapter: TarotMenuTabAdapter

    private fun initRecyclerView() {
        mAdapter = TarotMenuTabAdapter()
        val tabList = requireView().findViewById<RecyclerView>(R.id.rv_tab)
        tabList.adapter = mAdapter
        tabList.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        tabList.addItemDecoration(GridSpaceItemDecoration(3, 0, 27))
        // Clicks that FastClickGuard flags as too fast are dropped. The event is posted only when
        // updateCheckPosition returns true.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickGuard.isFastClick()) return@setOnItemClickListener
            if (mAdapter.updateCheckPosition(position)) {
                // The tab switch event is handled in onEvent
                EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_TAROT_DETAIL_TAB_UPDATE, position))
            }
        }
        // Tab positions from themes() are used directly as pager indexes in onEvent, so their
        // order must match the three pages added in initViewPager.
        mAdapter.setNewInstance(TarotDetailActivity.themes())
    }

    private fun initViewPager() {
        val fragments = ArrayList<BaseFragment>()

        // initData calls this only when basicModel is non-null, so these !! assertions hold.
        // ServiceFragment gets 0 with the analysis model and 1 with the advanced model, and either
        // model may be null.
        fragments.add(TarotBasicFragment.newInstance(basicModel!!))
        fragments.add(ServiceFragment.newInstance(basicModel!!, 0, analysisModel))
        fragments.add(ServiceFragment.newInstance(basicModel!!, 1, advancedModel))

        val viewPager = requireView().findViewById<QMUIViewPager>(R.id.viewPager)
        viewPager.adapter = TarotPagerAdapter(
            childFragmentManager,
            fragments
        )
        // With a limit of 3 and only three pages, every page stays loaded.
        viewPager.offscreenPageLimit = fragments.size
        // Swiping is off, so pages change only through tab clicks and the tab update event.
        viewPager.setSwipeable(false)

        (mActivity as TarotDetailActivity).setTipVisible(false)
    }

    companion object {
        fun newInstance(
            basicModel: TarotDetailBasicDataModel,
            analysisModel: TarotDetailAnalysisModel?,
            advancedModel: TarotDetailAnalysisModel?
        ): TarotDetailFragment {
            val fragment = TarotDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("mModel", basicModel)
            // Null models are left out of the bundle, so initData reads them back as null.
            if (analysisModel != null) {
                bundle.putSerializable("analysisModel", analysisModel)
            }
            if (advancedModel != null) {
                bundle.putSerializable("advancedModel", advancedModel)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tarot_detail
    }

    override fun initData() {
        basicModel = arguments?.getSerializable("mModel") as TarotDetailBasicDataModel?
        analysisModel = arguments?.getSerializable("analysisModel") as TarotDetailAnalysisModel?
        advancedModel = arguments?.getSerializable("advancedModel") as TarotDetailAnalysisModel?

        if (basicModel != null) {
            requireView().findViewById<LoadingView>(R.id.loadView).hide()
            initViewPager()
            initRecyclerView()
        } else {
            requireView().findViewById<LoadingView>(R.id.loadView).showTip("暂无数据")
        }

    }

    /**
     * This relies on mAdapter having been set by initRecyclerView, which runs only when basicModel
     * was present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBusBean) {
        when (event.tag) {
            EventTagConfig.TAG_TAROT_DETAIL_TAB_UPDATE -> {
                // The tip is hidden on the basic page (0) and shown on both ServiceFragment pages
                // (1 and 2).
                if(event.position==0){
                    (mActivity as TarotDetailActivity).setTipVisible(false)
                }else{
                    (mActivity as TarotDetailActivity).setTipVisible(true)
                }
                // For a tab click, the adapter was already updated before posting, so this call
                // repeats the same position.
                mAdapter.updateCheckPosition(event.position)
                requireView().findViewById<QMUIViewPager>(R.id.viewPager).setCurrentItem(event.position, true)
            }
        }
    }
}
