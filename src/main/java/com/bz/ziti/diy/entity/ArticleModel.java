/*
 * Holds one list entry made of a title, a drawable resource id and a relative text path, and
 * supplies the twelve zodiac entries in the same order as the home screen's sign picker. Because
 * it is Serializable, an entry can be put into an Intent or Bundle extra.
 */
package com.bz.ziti.diy.entity;

import com.eydiesa.ltignri.etdd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleModel implements Serializable {
    public String title;
    public int img;
    public String url;

    public ArticleModel(String title, int img, String url) {
        this.title = title;
        this.img = img;
        this.url = url;
    }

    /**
     * Returns a new mutable list on each call. Entry n (counting from 1) points to text file n in
     * the same folder, so the fifth entry uses 5.txt.
     */
    public static List<ArticleModel> getData() {
        List<ArticleModel> list = new ArrayList<>();
        list.add(new ArticleModel("水瓶座", R.mipmap.tab2_img1, "星座/1.txt"));
        list.add(new ArticleModel("双鱼座", R.mipmap.tab2_img2, "星座/2.txt"));
        list.add(new ArticleModel("白羊座", R.mipmap.tab2_img3, "星座/3.txt"));
        list.add(new ArticleModel("金牛座", R.mipmap.tab2_img4, "星座/4.txt"));
        list.add(new ArticleModel("双子座", R.mipmap.tab2_img5, "星座/5.txt"));
        list.add(new ArticleModel("巨蟹座", R.mipmap.tab2_img6, "星座/6.txt"));
        list.add(new ArticleModel("狮子座", R.mipmap.tab2_img7, "星座/7.txt"));
        list.add(new ArticleModel("处女座", R.mipmap.tab2_img8, "星座/8.txt"));
        list.add(new ArticleModel("天秤座", R.mipmap.tab2_img9, "星座/9.txt"));
        list.add(new ArticleModel("天蝎座", R.mipmap.tab2_img10, "星座/10.txt"));
        list.add(new ArticleModel("射手座", R.mipmap.tab2_img11, "星座/11.txt"));
        list.add(new ArticleModel("摩羯座", R.mipmap.tab2_img12, "星座/12.txt"));
        return list;
    }
}
