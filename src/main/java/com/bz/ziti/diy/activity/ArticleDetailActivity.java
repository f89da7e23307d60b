/*
 * Shows one ArticleModel passed as a Serializable extra. show stores it under the key "article",
 * and init reads it back, puts its title in the top bar and fills the text view with the asset
 * file that its url names.
 */
package com.bz.ziti.diy.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bz.ziti.diy.base.BaseActivity;
import com.bz.ziti.diy.entity.ArticleModel;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows one zodiac article: its title and the text of its asset file.
 */
public class ArticleDetailActivity extends BaseActivity {

    public static void show(Context context, ArticleModel article) {
        context.startActivity(new Intent(context, ArticleDetailActivity.class).putExtra("article", article));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void init() {
        // The screen must be started through show: the key has to match, and a missing extra
        // leaves article null.
        ArticleModel article = (ArticleModel) getIntent().getSerializableExtra("article");
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle(article.title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView content = findViewById(R.id.tv_content);
        content.setText(readAsset(article.url));
    }

    private String readAsset(String path) {
        try (InputStream in = getAssets().open(path)) {
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as one token. An empty file has no token and yields an empty text, as does an
            // IOException.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
