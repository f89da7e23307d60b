/*
 * Robolectric tests of MainActivity's tabs: the horoscope sign picker with its limit of free views
 * and VIP prompt, the sign article grid that opens asset text, and the daily card draw. start()
 * resets the click guard and builds a fresh MainActivity. pick() opens the drop-down, checks its
 * 12 signs and taps one. click() and find() locate a view by its exact text and walk up to a view
 * that takes the tap. Used chances survive a restart, so the order of picks within a test decides
 * when the prompt appears.
 */
package com.bz.ziti.diy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bz.ziti.diy.MainActivity;
import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.activity.ArticleDetailActivity;
import com.bz.ziti.diy.loginAndVip.ui.VipCenterActivity;
import com.eydiesa.ltignri.etdd.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Same order as the drop-down menu and the article grid.
     */
    private static final List<String> SIGNS = Arrays.asList("水瓶座", "双鱼座", "白羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座");

    // ---- 星座运势 (HomeFrament)

    @Test
    public void pickedSignReplacesTheDefault() {
        Activity activity = start();
        // With no pick yet, the default sign and its date range are shown.
        assertEquals("水瓶座", text(activity, R.id.tv_xingzuo));
        assertEquals("1月20日-2月18日", text(activity, R.id.xz_date));

        pick(activity, "天蝎座");
        List<String> shown = TestSupport.texts(activity.getWindow().getDecorView());
        // The assertion message is the full list of shown texts.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "天蝎座", "10月24日-11月22日", "冥王星", "水象", "酒红色", "巨蟹座")));
        assertFalse(shown.contains("水瓶座"));
        // The drop-down dialog closes once a sign is picked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeChancesRunOutToVipPromptThatOpensVipCenter() {
        Activity activity = start();                      // the default display uses chance 1
        pick(activity, "白羊座");
        pick(activity, "金牛座");                          // chance 3: still free
        // Counting the default display as 1, 白羊座 is 2 and 金牛座 is 3, so the card stays hidden; 双子座
        // is the 4th and brings the prompt.
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
        pick(activity, "双子座");
        // The sign still switches even while the prompt covers its details.
        assertEquals("双子座", text(activity, R.id.tv_xingzuo));
        assertVipPrompt(activity);

        Activity restarted = start();                     // the chances stay used up
        assertVipPrompt(restarted);
        TestSupport.advance(1000);
        // Tapping walks up from the 去开通 text to its clickable ancestor inside cardView.
        click(restarted.findViewById(R.id.cardView), "去开通");
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipUserHasTheCardHiddenOnUserEvent() {
        Activity activity = start();
        for (String sign : Arrays.asList("白羊座", "金牛座", "双子座")) pick(activity, sign);
        // A non-VIP login keeps the prompt; a VIP login hides the card on the same screen, without
        // reopening it.
        TestSupport.login("u1", false);
        assertVipPrompt(activity);
        TestSupport.login("u1", true);
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
    }

    // ---- 星座解析 (Tab2Frament)

    @Test
    @Config(qualifiers = "h1200dp")
    public void articleGridOpensTheArticleText() throws Exception {
        Activity activity = start();
        activity.findViewById(R.id.tab_article).performClick();
        TestSupport.advance(100);
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(SIGNS, TestSupport.texts(rv));       // 4 rows of 3, each with its image
        View first = rv.getChildAt(0), third = rv.getChildAt(2), fourth = rv.getChildAt(3);
        // Items 1 and 3 share a top, so they sit in one row; item 4 starts a new row at item 1's
        // left, which makes 3 columns.
        assertTrue(first.getTop() == third.getTop() && first.getLeft() == fourth.getLeft());
        for (int i = 0; i < 12; i++) {
            assertNotNull(((ImageView) rv.getChildAt(i).findViewById(R.id.iv_img)).getDrawable());
        }

        rv.getChildAt(7).performClick();                  // 处女座, asset 星座/8.txt
        TestSupport.advance(100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        QMUITopBarLayout topBar = detail.findViewById(R.id.topBar);
        assertEquals("处女座", topBar.getTitleView().getText().toString());
        // The expected text is read from the assets folder under the working directory and
        // compared in full.
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/星座/8.txt")), "UTF-8");
        assertEquals(asset, text(detail, R.id.tv_content));
    }

    // ---- 每日一抽 (Tab4Fragment)

    @Test
    public void drawShowsOneCardAfterShuffling() {
        List<String> cards = Arrays.asList("命运之轮", "教皇", "女祭司", "托特塔罗牌", "塔", "战车",
                "王后", "倒吊人", "太阳", "恋人", "魔术师", "月亮", "死神", "天空天体塔罗", "皇帝", "隐士");
        Activity activity = start();
        activity.findViewById(R.id.tab_draw).performClick();
        activity.findViewById(R.id.xp_btn).performClick();
        // 10 ms after the tap, the shuffle dialog with 洗牌中 must already show.
        TestSupport.advance(10);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(Arrays.asList("洗牌中"), TestSupport.latestDialogTexts());
        TestSupport.advance(1900);
        // At 1910 ms the shuffle dialog is still open.
        assertTrue(loading.isShowing());

        // Waits for a QMUIDialog, the card dialog that replaces the shuffle dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing() && !loading.isShowing());
        List<String> shown = TestSupport.latestDialogTexts();
        // The message is split at the first newline: the card name first, then its text, which
        // must be longer than 50 characters.
        String[] message = shown.get(0).split("\n", 2);
        assertTrue(shown.toString(), cards.contains(message[0]) && message[1].length() > 50);
        click(card.getWindow().getDecorView(), "确定");
        assertFalse(card.isShowing());
    }

    private static Activity start() {
        // The guard is reset before each build, so taps right after a new start are not dropped.
        TestSupport.resetClickGuard();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertVipPrompt(Activity activity) {
        View card = activity.findViewById(R.id.cardView);
        assertTrue(card.isShown());
        // The prompt card must show exactly these two texts, in this order.
        assertEquals(Arrays.asList("开通会员后才可查看", "去开通"), TestSupport.texts(card));
    }

    /** Opens the drop-down menu, checks it lists the 12 signs and picks one. */
    private static void pick(Activity activity, String sign) {
        activity.findViewById(R.id.xiala_btn).performClick();
        TestSupport.advance(10);
        assertEquals(SIGNS, TestSupport.latestDialogTexts());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sign);
        TestSupport.advance(600);
    }

    /** Clicks the view showing the text, or its clickable or menu-item parent. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Walks up the parents until one has click listeners or is a QMUI menu item view; if the
        // text is absent, find returns null and this loop throws a NullPointerException.
        while (!view.hasOnClickListeners() && !(view instanceof QMUIDialogMenuItemView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestSupport.advance(10);
    }

    private static View find(View view, String text) {
        // Depth-first in child order, returning the first view whose whole text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
