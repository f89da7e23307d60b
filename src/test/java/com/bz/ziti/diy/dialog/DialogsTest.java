/*
 * Tests four app dialogs shown over a PrivacyActivity of type 4. Each case shows a dialog,
 * compares its visible texts in order, taps one view and reports whether the tap dismissed it. The
 * callbacks append to events, and each test finally checks that list's exact order.
 */
package com.bz.ziti.diy.dialog;

import static com.bz.ziti.diy.TestSupport.advance;
import static com.bz.ziti.diy.TestSupport.latestDialogTexts;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bz.ziti.diy.activity.PrivacyActivity;
import com.eydiesa.ltignri.etdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new instance for each test method, so events starts empty in every test.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", 4)).setup().get();
        advance(300);
    }

    /**
     * Returns Unit.INSTANCE so that, as a method reference, it fits the Kotlin function types the
     * dialogs take as callbacks.
     */
    private Unit record(Object event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    /** Shows the dialog, checks its texts, taps the view; true when that closed it. */
    private boolean closesOnTap(Dialog dialog, List<String> texts, int viewId) {
        dialog.show();
        // latestDialogTexts reads the dialog just shown, so the texts must match in order.
        assertEquals(texts, latestDialogTexts());
        dialog.findViewById(viewId).performClick();
        return !dialog.isShowing();
    }

    /** Negative reports 0, positive 1; without the negative button only the positive one shows. */
    @Test
    public void msgDialog() {
        // true shows the negative button; tapping it reports 0.
        assertTrue(closesOnTap(new MsgDialog(host, "内容", "标题", "否", "是", true,
                R.drawable.btn_dialog_positive, this::record), List.of("标题", "内容", "否", "是"), R.id.tvNegative));
        // With false the negative button is absent from the texts, and the positive tap reports 1.
        assertTrue(closesOnTap(new MsgDialog(host, "内容", "标题", "否", "是", false,
                R.drawable.btn_dialog_positive, this::record), List.of("标题", "内容", "是"), R.id.tvPositive));
        assertEquals(List.of(0, 1), events);
    }

    /** The button reports 1 with the dialog and leaves it open. */
    @Test
    public void vipExpireDialog() {
        VipExpireDialog dialog = new VipExpireDialog(host, R.drawable.btn_dialog_positive, "会员已到期", "去续费",
                (code, d) -> record(List.of(code, d)));
        // The title 会员提醒 is not passed in, yet it must show, and the tap must leave the dialog
        // open.
        assertFalse(closesOnTap(dialog, List.of("会员提醒", "会员已到期", "去续费"), R.id.tvPositive));
        assertEquals(List.of(List.of(1, dialog)), events);
    }

    /** Left and right report themselves and close; close reports neither. */
    @Test
    public void tarotTipDialog() {
        List<String> texts = List.of("标题", "内容", "左", "右");
        // A fresh dialog for each target: left and right record their names, and the close icon
        // records nothing but still dismisses.
        for (int tap : new int[]{R.id.btn_left, R.id.btn_right, R.id.icon_close}) {
            assertTrue(closesOnTap(new TarotTipDialog(host, "标题", "内容", "左", "右",
                    () -> record("left"), () -> record("right")), texts, tap));
        }
        assertEquals(List.of("left", "right"), events);
    }

    /** Cancel only closes; delete closes and confirms. */
    @Test
    public void tarotRecordDeleteDialog() {
        List<String> texts = List.of("删除记录", "确定要删除这条记录吗？", "取消", "删除");
        // Both buttons dismiss; only the right one records "sure".
        for (int tap : new int[]{R.id.btn_left, R.id.btn_right}) {
            assertTrue(closesOnTap(new TarotRecordDeleteDialog(host, () -> record("sure")), texts, tap));
        }
        assertEquals(List.of("sure"), events);
    }
}
