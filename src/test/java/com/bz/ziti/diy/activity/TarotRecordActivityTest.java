/*
 * Robolectric tests for the tarot record list screen, run against a local backend started for each
 * test. Each test signs in as "keeper" and seeds records by posting forms straight to the backend.
 * It then opens the activity through its launch helper and drives the list, each row's setting
 * dialog and the pull-to-refresh listener. open() must follow any seeding, because it rebuilds the
 * activity and re-reads the list and adapter fields that the assertions use.
 */
package com.bz.ziti.diy.activity;

import static com.bz.ziti.diy.TestSupport.advance;
import static com.bz.ziti.diy.TestSupport.idleUntil;
import static com.bz.ziti.diy.TestSupport.latestDialogTexts;
import static com.bz.ziti.diy.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bz.ziti.diy.TestSupport;
import com.bz.ziti.diy.entity.TarotModel;
import com.bz.ziti.diy.tarot.TarotRecordAdapter;
import com.eydiesa.ltignri.etdd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TarotRecordActivityTest {
    private BackendServer server;
    /**
     * Replaced on every open() call, together with list and adapter, so references held across an
     * open() point at the previous screen.
     */
    private TarotRecordActivity activity;
    private RecyclerView list;
    private TarotRecordAdapter adapter;

    @Before
    public void setUp() {
        server = TestSupport.startBackend();
        // The user id here matches the userId sent in every seeded form, so the screen lists
        // exactly those records.
        TestSupport.login("keeper", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Page 1 holds 10 rows, the list's end loads the rest, a pull reloads page 1; no records: the empty view. */
    @Test
    public void loadsPagesAndRefreshes() throws IOException {
        open();
        // Opened before any save, the list shows only its empty-state text.
        assertTrue(texts(list).contains("暂无记录"));

        // Saved in order 1 to 12, and the list puts the newest first: 记录12 heads page 1, and 记录1
        // lands at index 11 once page 2 arrives.
        for (int i = 1; i <= 12; i++) save("记录" + i, "1,2,3");
        open();
        assertEquals(10, adapter.getData().size());
        assertEquals("记录12", adapter.getItem(0).getName());
        List<String> firstRow = texts(list.getChildAt(0));
        // Card ids 1,2,3 appear in the row as three position labels and three card names.
        assertTrue(firstRow.containsAll(List.of("记录12", "过去", "现在", "未来", "愚者", "魔术师", "女祭司")));
        // Reaching the last of the 10 rows triggers load-more; the wait ends when the remaining 12
        // - 10 = 2 rows are appended.
        list.scrollToPosition(adapter.getItemCount() - 1);
        idleUntil(() -> adapter.getData().size() == 12);
        assertEquals("记录1", adapter.getItem(11).getName());

        save("记录13", "4,5,6");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // The listener is read from SwipeRefreshLayout's private field mListener so a pull can be
        // simulated without a touch gesture; this depends on that field name in the library.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        // 记录13 was saved after the last load, so it reaches row 0 only through the page-1 reload.
        idleUntil(() -> adapter.getItem(0).getName().equals("记录13"));
    }

    /** Rename is prefilled, refuses an empty name, and the row shows the server's new name. */
    @Test
    public void renamesRecord() throws IOException {
        save("旧名", "1,2,3");
        open();
        openSetting(R.id.btn_rename);
        EditText name = activity.getWindow().getDecorView().findViewById(R.id.et);
        assertEquals("旧名", name.getText().toString());
        name.setText("");
        View sure = activity.getWindow().getDecorView().findViewById(R.id.btn_sure);
        sure.performClick();
        // An empty name is refused with a toast, and the dialog stays usable for the second
        // attempt.
        assertEquals("请先输入新的名称", ShadowToast.getTextOfLatestToast());
        name.setText("新名");
        advance(300);
        sure.performClick();
        idleUntil(() -> texts(list).contains("新名"));
        // Reopening checks that the new name came back from the server, not just from the row.
        open();
        assertEquals("新名", adapter.getItem(0).getName());
    }

    /** Delete asks first and removes the row; a server error leaves the list as it was. */
    @Test
    public void deletesRecord() throws IOException {
        save("留下", "1,2,3");
        // save returns the id the server assigned, so the test can target this record directly.
        long gone = save("删掉", "4,5,6");
        open();
        // The record is deleted on the server first, so the delete tapped in the UI fails; the
        // error text shows in a dialog and both rows stay in the adapter.
        post("api/tarotCards/deleteMyCount", "userId=keeper&countId=" + gone);
        openSetting(R.id.btn_delete);
        // btn_right of the delete confirmation is the delete action (see DialogsTest, where right
        // is 删除).
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idleUntil(() -> latestDialogTexts().contains("记录不存在"));
        assertEquals(2, adapter.getData().size());

        // Reopening leaves one record, so row 0 is the remaining one and deleting it empties the
        // adapter.
        open();
        openSetting(R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idleUntil(() -> adapter.getData().size() == 0);
    }

    /** Tapping a row opens its reading with the record's theme, cards and id. */
    @Test
    public void opensRecord() throws IOException {
        long id = save("看看", "7,8,9");
        open();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TarotDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("recordId", 0));
        assertEquals("感情", next.getStringExtra("theme"));
        @SuppressWarnings("unchecked")
        List<TarotModel> cards = (List<TarotModel>) next.getSerializableExtra("cardList");
        // Cards keep the saved order of "7,8,9", so index 1 has id 8.
        assertEquals(8, cards.get(1).getId());
    }

    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that launch() starts is captured and used to build the activity, so any
        // extras that launch() adds are kept.
        TarotRecordActivity.Companion.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(TarotRecordActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_list);
        adapter = (TarotRecordAdapter) list.getAdapter();
        // Waits until the list exists and no loading dialog is on screen.
        idleUntil(() -> activity.findViewById(R.id.rv_list) != null && !isLoading());
        advance(600);
    }

    private boolean isLoading() {
        // Only the most recent dialog is checked; a loading dialog is recognised by containing a
        // tvTipsContent view.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvTipsContent) != null;
    }

    private void openSetting(int button) {
        // The first row's setting icon opens a menu dialog; button selects rename or delete in it.
        list.getChildAt(0).findViewById(R.id.icon_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private long save(String name, String ids) throws IOException {
        String answer = post("api/tarotCards/save/record",
                "userId=keeper&theme=%E6%84%9F%E6%83%85&countId=0&ids=" + ids + "&name=" + name);
        // Keeps only the digits after "object": in the JSON answer, so {"code":0,"object":42}
        // gives 42; with no match, the whole answer reaches parseLong and a NumberFormatException
        // is thrown.
        return Long.parseLong(answer.replaceAll(".*\"object\":(\\d+).*", "$1"));
    }

    private String post(String path, String form) throws IOException {
        // setDoOutput(true) makes HttpURLConnection send a POST with the form as its body; a
        // non-2xx status makes getInputStream throw IOException.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
