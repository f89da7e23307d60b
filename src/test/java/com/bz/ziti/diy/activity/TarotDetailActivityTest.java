/*
 * Drives the tarot reading screen end to end against a local BackendServer. Each test signs a user
 * in through TestSupport, opens the screen with three cards through its Launcher, waits for the
 * pager's adapter, and then taps, types or presses back. Server replies arrive asynchronously, so
 * checks that depend on them poll with idleUntil, and advance lets wall-clock time pass so that
 * click throttles accept repeated taps. page, childOf and service find a card's page and the
 * fragments held in that page's child fragment manager.
 */
package com.bz.ziti.diy.activity;

import static com.bz.ziti.diy.TestSupport.advance;
import static com.bz.ziti.diy.TestSupport.idleUntil;
import static com.bz.ziti.diy.TestSupport.latestDialogTexts;
import static com.bz.ziti.diy.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.entity.TarotModel;
import com.bz.ziti.diy.fragment.ServiceFragment;
import com.bz.ziti.diy.fragment.TarotBasicFragment;
import com.bz.ziti.diy.fragment.TarotDetailFragment;
import com.bz.ziti.diy.fragment.TarotFragment;
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity;
import com.bz.ziti.diy.loginAndVip.ui.TarotReportPayActivity;
import com.bz.ziti.diy.loginAndVip.ui.VipCenterActivity;
import com.eydiesa.ltignri.etdd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TarotDetailActivityTest {
    /** 女祭司 (no note), 战车, 命运之轮 in the backend's deck. */
    private static final int[] CARDS = {3, 8, 11};
    /**
     * Reassigned in analysesWithUsesLeft after that test stops the server, so tearDown still stops
     * a running one.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test gets a fresh server on a free port, with RxHttp pointed at it and the click
        // guard reset.
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's reading fills the card tabs and one page per card; a card tab switches the page. */
    @Test
    public void showsCardTabsAndPages() {
        TestSupport.login("detail", false);
        TarotDetailActivity activity = open("感情", cards());
        RecyclerView cardTabs = activity.findViewById(R.id.rv_tab);
        ViewPager pages = activity.findViewById(R.id.viewPager);
        // One page per card, so three cards give three pages.
        assertEquals(3, pages.getAdapter().getCount());
        // The tab texts hold the three position names and the cards' names; 战车 is the second card,
        // id 8.
        assertTrue(texts(cardTabs).containsAll(List.of("过去", "现在", "未来", "战车")));
        // Clicking the third tab, index 2, moves the pager to page 2.
        cardTabs.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());

        // The first card's page, taken from the pager adapter by position.
        TarotDetailFragment first = (TarotDetailFragment) page(activity, 0);
        List<String> menu = texts(first.requireView().findViewById(R.id.rv_tab));
        // With advancedAnalysis at its default of true, a card page has all three analysis tabs.
        assertEquals(List.of("基础介绍", "专业解析", "高级解析"), menu);
        List<String> basic = texts(childOf(first, TarotBasicFragment.class).requireView());
        assertTrue(basic.contains("女祭司"));
        // 无 is expected as the note of 女祭司, the card that has none.
        assertTrue(basic.contains("无"));

        // This is the same preferences file and key that FuncSwitchUtils reads. apply updates the
        // in-memory values at once, so the next open already sees false.
        app.getSharedPreferences("func_switch", Context.MODE_PRIVATE).edit().putBoolean("advancedAnalysis", false).apply();
        TarotDetailActivity basicOnly = open("感情", cards());
        // With advanced analysis off, every page is a TarotBasicFragment itself rather than a page
        // that holds one.
        for (int i = 0; i < 3; i++) assertEquals(TarotBasicFragment.class, page(basicOnly, i).getClass());
    }

    /** No theme or no cards: only the data error; signed out: the login screen. */
    @Test
    public void refusesBadStarts() {
        TestSupport.login("guard", false);
        // open skips waiting for pages here, since a refused start builds none.
        open("", cards());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        open("感情", new ArrayList<>());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

        // Clearing the user preferences signs the user out, since UserManager reads the user from
        // that file on every call.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().apply();
        // Called directly rather than through open, because a signed-out start opens
        // LoginIndexActivity instead of the detail screen.
        TarotDetailActivity.Launcher.start(app, "感情", 0, cards(), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Non-VIP: the VIP tip; VIP: named and saved once, then "already saved"; an empty name is refused. */
    @Test
    public void savesForVipOnly() {
        TestSupport.login("saver", false);
        TarotDetailActivity activity = open("职场", cards());
        activity.findViewById(R.id.top_bar_right_text).performClick();
        // tvPositive is the VIP tip's 去开通 button, whose result opens VipCenterActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same id signs in again as a VIP; login replaces the stored user and posts a
        // UserEvent.
        TestSupport.login("saver", true);
        activity = open("职场", cards());
        // Lets time pass on both clocks so the click throttles accept the next tap.
        advance(300);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        // The name prompt's confirm button, found in the activity's own window.
        View sure = activity.getWindow().getDecorView().findViewById(R.id.btn_sure);
        sure.performClick();
        assertEquals("请先输入记录名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.getWindow().getDecorView().findViewById(R.id.et)).setText("我的职场");
        advance(300);
        sure.performClick();
        TarotDetailActivity saving = activity;
        // countId stays 0 until the save reply arrives with the record's id.
        idleUntil(() -> saving.getCountId() > 0);
        // The saved id is also left in TarotFragment's companion lastDrawTime.
        assertEquals(saving.getCountId(), TarotFragment.Companion.getLastDrawTime());

        advance(300);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(latestDialogTexts().contains("本记录已经保存过了"));
    }

    /** Back: a VIP with an unsaved record is asked; everyone else leaves at once. */
    @Test
    public void backPromptsVipWithUnsavedRecord() {
        TestSupport.login("leaver", true);
        TarotDetailActivity activity = open("心情", cards());
        // onBackPressed runs the screen's doOnBackPressed; for a VIP with an unsaved record the
        // screen stays open and shows the 退出提醒 dialog.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(latestDialogTexts().contains("退出提醒"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());

        TestSupport.login("leaver", false);
        activity = open("心情", cards());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** With uses left the analysis runs and its HTML fills the matching page; a failure shows its message. */
    @Test
    public void analysesWithUsesLeft() {
        TestSupport.login("analyst", false);
        // Gives this user one analysis use on the server.
        server.grantUses("analyst", 1);
        TarotDetailActivity activity = open("生活", cards());
        ServiceFragment professional = service(activity, 1, 0);
        idleUntil(() -> text(professional, R.id.tv_count).contains("剩余次数:1次"));
        // The same count shows on another card's advanced page.
        assertTrue(text(service(activity, 0, 1), R.id.tv_count).contains("剩余次数:1次"));

        professional.requireView().findViewById(R.id.btn_start).performClick();
        idleUntil(() -> professional.requireView().findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);
        WebView web = professional.requireView().findViewById(R.id.webView);
        // The loaded HTML names the card by position and name, 现在 · 战车, the second card.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("现在 · 战车"));
        // Analysing also creates the record, so countId is set without a manual save.
        assertTrue(activity.getCountId() > 0);
        ServiceFragment advanced = service(activity, 1, 1);
        // The advanced page of the same card fills as well, without a tap of its own.
        idleUntil(() -> advanced.requireView().findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE);

        ServiceFragment other = service(activity, 0, 1);
        // Stopping the server makes the next analysis request fail.
        server.stop();
        advance(300);
        other.requireView().findViewById(R.id.btn_start).performClick();
        // The failure dialog says the use is returned, and the start panel shows again.
        idleUntil(() -> latestDialogTexts().contains("解析失败，次数返还"));
        assertEquals(View.VISIBLE, other.requireView().findViewById(R.id.ll_start_analysis).getVisibility());
        // A new server on a free port, so tearDown has a running one to stop; RxHttp is not
        // pointed at it.
        server = BackendServer.start(0);
    }

    /** Without uses the start button leads to the pay screen with the server's price. */
    @Test
    public void paysWithoutUses() {
        TestSupport.login("payer", false);
        TarotDetailActivity activity = open("感情", cards());
        ServiceFragment professional = service(activity, 0, 0);
        idleUntil(() -> text(professional, R.id.tv_count).contains("剩余次数:0次"));
        professional.requireView().findViewById(R.id.btn_start).performClick();
        // The pay screen starts only after the price config has come back from the server.
        idleUntil(() -> activity.getPriceConfig() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(TarotReportPayActivity.class.getName(), pay.getComponent().getClassName());
    }

    /**
     * Starts through the real Launcher so the intent carries what the screen expects, takes that
     * intent back from the shadow application, and builds the activity with it. It waits for the
     * pager adapter only for a non-empty theme and card list, because a refused start never builds
     * one.
     */
    private TarotDetailActivity open(String theme, List<TarotModel> cards) {
        TarotDetailActivity.Launcher.start(app, theme, 0, cards, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<TarotDetailActivity> controller =
                Robolectric.buildActivity(TarotDetailActivity.class, intent).setup();
        TarotDetailActivity activity = controller.get();
        if (!theme.isEmpty() && !cards.isEmpty()) {
            idleUntil(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        }
        return activity;
    }

    /**
     * Cards carry only their ids; the names come from the server's deck.
     */
    private static List<TarotModel> cards() {
        List<TarotModel> cards = new ArrayList<>();
        for (int id : CARDS) {
            TarotModel card = new TarotModel();
            card.setId(id);
            cards.add(card);
        }
        return cards;
    }

    private static Fragment page(TarotDetailActivity activity, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
    }

    /**
     * The first child fragment of the given type on a card's page; the test fails if there is
     * none.
     */
    private static <T> T childOf(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The professional (typePos 0) or advanced (1) page of a card. */
    private static ServiceFragment service(TarotDetailActivity activity, int card, int typePos) {
        // seen++ compares before it counts, so typePos 0 returns the first ServiceFragment in the
        // child manager's list and typePos 1 the second.
        int seen = 0;
        for (Fragment child : page(activity, card).getChildFragmentManager().getFragments()) {
            if (child instanceof ServiceFragment && seen++ == typePos) return (ServiceFragment) child;
        }
        throw new AssertionError("no service page");
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
