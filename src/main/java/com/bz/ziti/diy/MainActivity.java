/*
 * Switches the screen among four tab fragments that share one container. init wires each tab view
 * to showTab with that tab's index and then opens tab 0. showTab builds a single transaction that
 * shows the chosen fragment, hides every other fragment that is already added, and marks only the
 * chosen tab view as selected.
 */
package com.bz.ziti.diy;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bz.ziti.diy.base.BaseActivity;
import com.bz.ziti.diy.fragment.HomeFrament;
import com.bz.ziti.diy.fragment.Tab2Frament;
import com.bz.ziti.diy.fragment.Tab4Fragment;
import com.bz.ziti.diy.fragment.TarotFragment;
import com.eydiesa.ltignri.etdd.R;

/**
 * The launcher: four tabs, each fragment added the first time its tab is shown.
 */
public class MainActivity extends BaseActivity {
    /**
     * Paired with tabIds by index, so both arrays must keep the same order and length.
     */
    private final Fragment[] fragments = {
            new HomeFrament(), new Tab2Frament(), new TarotFragment(), new Tab4Fragment()
    };
    private final int[] tabIds = {R.id.tab_home, R.id.tab_article, R.id.tab_tarot, R.id.tab_draw};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) transaction.add(R.id.main_content, fragments[i]);
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            View tab = findViewById(tabIds[i]);
            tab.setSelected(i == index);
        }
        // The transaction is applied synchronously, so isAdded() is already true when the next tab
        // click runs showTab.
        transaction.commitNow();
    }
}
