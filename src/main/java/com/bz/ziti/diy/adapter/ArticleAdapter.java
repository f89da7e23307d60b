/*
 * Binds each ArticleModel to an item_article row: its title goes into tv_title, and its img, used
 * as a drawable resource id, goes into iv_img.
 */
package com.bz.ziti.diy.adapter;

import androidx.annotation.NonNull;

import com.bz.ziti.diy.entity.ArticleModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.eydiesa.ltignri.etdd.R;

public class ArticleAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {

    public ArticleAdapter() {
        super(R.layout.item_article);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ArticleModel item) {
        holder.setText(R.id.tv_title, item.title);
        holder.setImageResource(R.id.iv_img, item.img);
    }
}
