/*
 * Robolectric tests for the popup topic list and its divider, built on a bare RecyclerView with no
 * activity. setUp attaches a PopupListAdapter and a ListItemDecoration, loads three items, then
 * measures and lays the list out at 300x1000 so its rows exist as children. One test checks the
 * row titles and the first checked position. The other records the divider's drawRect calls
 * through a Canvas subclass and compares them with each row's bounds, treating the decoration's 2
 * and 4 as dp.
 */
package com.bz.ziti.diy.tarot;

import static com.bz.ziti.diy.TestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.ziti.diy.entity.CommonModel;
import com.bz.ziti.diy.entity.ListItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPartsTest {
    private RecyclerView list;
    private PopupListAdapter adapter;
    private ListItemDecoration divider;

    @Before
    public void setUp() {
        Context host = RuntimeEnvironment.getApplication();
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        adapter = new PopupListAdapter();
        list.setAdapter(adapter);
        // The arguments are red, a 2 dp height and a 4 dp left inset; dividerUnderEachRow converts
        // both values with the display density.
        divider = new ListItemDecoration(host, Color.RED, 2, 4);
        list.addItemDecoration(divider);
        adapter.setList(List.of(new CommonModel("全部"), new CommonModel("爱情"), new CommonModel("事业")));
        // Measure and layout must be called by hand because no window hosts the list; otherwise
        // getChildAt finds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
    }

    /** Rows show the titles and the first one starts checked. */
    @Test
    public void popupRowsShowTitlesFirstChecked() {
        assertEquals(List.of("全部", "爱情", "事业"), texts(list));
        assertEquals(0, adapter.getBaseCheckPosition());
    }

    /** Each row gets the divider height (item offset) below it; the divider, indented left, is drawn there. */
    @Test
    public void dividerUnderEachRow() {
        float density = list.getResources().getDisplayMetrics().density;
        // For example, a density of 1.5 gives round(3.0) = 3 px, and a density of 1 gives 2 px.
        int px = Math.round(2 * density);
        List<List<Object>> drawn = new ArrayList<>();
        // The overridden drawRect records its arguments and colour instead of painting anything.
        divider.onDrawOver(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                drawn.add(List.of(l, t, r, b, paint.getColor()));
            }
        }, list, new RecyclerView.State());
        assertEquals(3, drawn.size());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Each row starts px below the previous row's bottom, which is the offset the
            // decoration reserves.
            if (i > 0) assertEquals(list.getChildAt(i - 1).getBottom() + px, row.getTop());
            // The rectangle runs from the inset to the row's right edge and from its bottom down
            // px pixels; at density 1 the top and bottom would be bottom and bottom + 2.
            assertEquals(List.of((float) Math.round(4 * density), (float) row.getBottom(), (float) row.getRight(),
                    (float) row.getBottom() + px, Color.RED), drawn.get(i));
        }
    }
}
