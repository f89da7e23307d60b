/*
 * Shows the twelve zodiac articles from ArticleModel.getData() in a three-column grid. A tap
 * stores the chosen item and calls requestStart. startShuffle later opens the detail screen for
 * that stored item through the list's message queue and then clears it, so each tap opens the
 * detail at most once.
 */
package com.bz.ziti.diy.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bz.ziti.diy.adapter.ArticleAdapter;
import com.bz.ziti.diy.base.BaseFragment;
import com.bz.ziti.diy.activity.ArticleDetailActivity;
import com.bz.ziti.diy.entity.ArticleModel;
import com.bz.ziti.diy.entity.GridSpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class Tab2Frament extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fl_feed)
    FrameLayout fl;

    private ArticleAdapter articleAdapter;

    /**
     * Set by a tap and cleared in startShuffle. A null value means no article is waiting to open.
     */
    private ArticleModel selectedArticle;

    private void initRecyclerView() {
        // 使用GridLayoutManager，3列，通用间距分割
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));

        // 添加通用间距装饰器
        int spanCount = 3;
        // Horizontal spacing is 5dp and vertical spacing is 15dp, both converted to pixels for the
        // current screen.
        int spacingLeftRight = QMUIDisplayHelper.dp2px(mContext, 5);
        int spacingTopBottom = QMUIDisplayHelper.dp2px(mContext, 15);

        rv.addItemDecoration(new GridSpaceItemDecoration(spanCount, spacingLeftRight, spacingTopBottom));

        articleAdapter = new ArticleAdapter();
        rv.setAdapter(articleAdapter);

        // 设置数据
        articleAdapter.setNewInstance(ArticleModel.getData());

        // 设置点击事件
        articleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedArticle = articleAdapter.getItem(position);
                requestStart();

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initListeners() {
        initRecyclerView();
    }

    @Override
    protected void startShuffle() {
        // selectedArticle is read inside the posted runnable, so a tap that lands before it runs
        // replaces the article waiting to open.
        rv.post(new Runnable() {
            @Override
            public void run() {
                if (selectedArticle != null) {
                    ArticleDetailActivity.show(mContext, selectedArticle);
                }
                // Cleared even when it was already null, so a second startShuffle with no new tap
                // opens nothing.
                selectedArticle = null;
            }
        });
    }
}
