/*
 * Robolectric tests for the tarot tab of MainActivity, run against a backend from
 * TestSupport.startBackend that tearDown stops after each test. The tests find the tab's parts by
 * tag rather than by id: deck cards are children of fl_card tagged Boolean.TRUE, placed marks are
 * children tagged "mark", and a revealed card is a plain clickable View overlay plus a TextView
 * tagged "cardDetail" in the container. Each test picks a topic through the popup list, taps the
 * deck, and waits with idleUntil; dialogs are read through ShadowDialog.
 */
package com.bz.ziti.diy.fragment;

import static com.bz.ziti.diy.TestSupport.advance;
import static com.bz.ziti.diy.TestSupport.idleUntil;
import static com.bz.ziti.diy.TestSupport.latestDialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bz.ziti.diy.MainActivity;
import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.loginAndVip.ui.LoginIndexActivity;
import com.eydiesa.ltignri.etdd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TarotFragmentTest {
    private BackendServer server;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_tarot).performClick();
        root = activity.findViewById(R.id.container);
        // The wait guarantees the deck is built before any tap; with an empty deck() list,
        // tapDeck's cards.get(size - 1) would throw.
        idleUntil(() -> deck().size() == 6);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Three taps on the deck land three server cards in the slots; a fourth offers redeal or the analysis. */
    @Test
    public void drawsThreeCards() {
        pickTopic("感情");
        int[] names = {R.id.tv_tarot1, R.id.tv_tarot2, R.id.tv_tarot3};
        for (int name : names) {
            // Each draw must fill the next slot's name with some text from the server.
            draw();
            assertFalse(text(name).isEmpty());
        }
        // With all three slots full, this tap must show the choice dialog and not draw.
        tapDeck();
        assertTrue(latestDialogTexts().contains("三张发牌结束，可以选择重新发牌或查看解析"));
        dialogView(R.id.btn_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginIndexActivity.class.getName(), next.getComponent().getClassName());

        // The deck is tapped again because the right button has already closed the first dialog;
        // the left button then redeals, clearing the text and the image tag.
        tapDeck();
        dialogView(R.id.btn_left).performClick();
        assertEquals("", text(R.id.tv_tarot1));
        assertNull(root.findViewById(R.id.iv_tarot1).getTag());
    }

    /** Without a topic the deck only warns. */
    @Test
    public void deckWarnsWithoutTopic() {
        tapDeck();
        assertTrue(latestDialogTexts().contains("请选择你要问塔罗牌的事项"));
        // The mark count stays at one, the same count draw() waits for once a card settles, so the
        // warning left the deck as it was.
        assertEquals(1, marks());
    }

    /** A failed request shows its tip and the deck takes a new tap. */
    @Test
    public void failedRequestResetsDeck() {
        pickTopic("生活");
        // With the server down, the card request fails and the tip dialog appears.
        server.stop();
        // The second pass only gets a response if the first failure left the deck tappable again.
        for (int i = 0; i < 2; i++) {
            tapDeck();
            idleUntil(() -> latestDialogTexts().contains("请求失败，请稍后重试") && marks() == 1);
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("", text(R.id.tv_tarot1));
    }

    private void pickTopic(String topic) {
        root.findViewById(R.id.btn_selector).performClick();
        // The popup's list is searched from the activity's decor view, not from root.
        RecyclerView list = activity.getWindow().getDecorView().findViewById(R.id.rv_list);
        // Time is advanced so the list binds and lays out its rows before its children are read.
        advance(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_name);
            if (row.getText().toString().equals(topic)) list.getChildAt(i).performClick();
        }
        assertEquals(topic, text(R.id.btn_selector));
    }

    private void draw() {
        tapDeck();
        // Waits until the revealed card and its detail text are both on screen.
        idleUntil(() -> overlay() != null && detailTitle() != null);
        overlay().performClick();
        // Dismissing the overlay must remove it and leave a single mark.
        idleUntil(() -> overlay() == null && marks() == 1);
    }

    /** Taps the deck once its 200 ms debounce has passed. */
    private void tapDeck() {
        // Waiting 300 ms puts the tap past the 200 ms debounce, even right after another tap.
        advance(300);
        List<View> cards = deck();
        // Taps the last tagged card in child order, which a ViewGroup draws on top.
        cards.get(cards.size() - 1).performClick();
    }

    private List<View> deck() {
        ViewGroup cards = root.findViewById(R.id.fl_card);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (Boolean.TRUE.equals(cards.getChildAt(i).getTag())) out.add(cards.getChildAt(i));
        }
        return out;
    }

    private int marks() {
        ViewGroup cards = root.findViewById(R.id.fl_card);
        int n = 0;
        for (int i = 0; i < cards.getChildCount(); i++) if ("mark".equals(cards.getChildAt(i).getTag())) n++;
        return n;
    }

    private View overlay() {
        ViewGroup container = (ViewGroup) root;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The exact-class check skips TextView, ImageView and other subclasses; a disabled
            // overlay counts as gone.
            if (child.getClass() == View.class && child.hasOnClickListeners() && child.isEnabled()) return child;
        }
        return null;
    }

    private TextView detailTitle() {
        ViewGroup container = (ViewGroup) root;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if ("cardDetail".equals(child.getTag()) && child instanceof TextView) return (TextView) child;
        }
        return null;
    }

    private String text(int id) {
        // Casts to TextView, so the id must be a TextView or a subclass such as Button.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View dialogView(int id) {
        // Reads only the latest dialog, so call it right after the tap that opens the dialog you
        // want.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
