/*
 * Opens the work-order list after logging in and checks which ticket titles the visible rows show
 * for different choices of the three spinners. open waits until the list has rows, since the first
 * load does not finish during setup. select drives a MaterialSpinner by its drop-down list. The
 * pull test seeds LightCacheUtil before opening, so the first load shows the cached ticket and
 * only the pull brings the server's tickets.
 */
package com.calnovo.sipcall.contract.workorder;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;
import com.calnovo.sipcall.utils.LightCacheUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The work-order screen over the company API stand-in, logged in as 1001 (tickets: "No dial
 * tone" repair/emergent/new, "Invoice question" consult/normal/processing, "Rude answer"
 * complaint/urgent/done, "Voicemail full" repair/normal/done).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private WorkOrderActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        testApp.login();
        activity = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        list = activity.findViewById(R.id.work_order_recycler_view_list);
        // Rows appear after an asynchronous load, so the list is polled until it has a child.
        Wait.until("the list", () -> list.getChildCount() > 0);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads only the rows currently laid out, which is enough for the four tickets here.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.work_order_tv_item_title));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void select(int spinnerId, int index) {
        MaterialSpinner spinner = activity.findViewById(spinnerId);
        spinner.expand();
        // the drop-down leaves out the item that is selected
        int position = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, position, position);
        // Idling runs the reload the new filter posts, before titles are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Type and degree start on their first value (consult, normal), status on "all". */
    @Test
    public void listsTheOrdersOfTheSelection() throws Exception {
        open();
        // On the starting choices only one ticket matches.
        assertEquals(asList("Invoice question"), titles());
        View row = list.getChildAt(0);
        assertEquals("Asks why March has two charges.", text(row, R.id.work_order_tv_item_message));
        assertEquals(activity.getString(R.string.work_order_text_status_processing), text(row, R.id.work_order_tv_item_status));
        GradientDrawable icon = (GradientDrawable) row.findViewById(R.id.work_order_view_item_round_icon).getBackground();
        // The round icon takes the normal-degree colour.
        assertEquals(activity.getResources().getColor(R.color.colorNormal), icon.getColor().getDefaultColor());
        // Each row fills the full width of the list.
        assertEquals(list.getWidth(), row.getWidth());
    }

    @Test
    public void eachSpinnerFilters() throws Exception {
        open();
        select(R.id.work_order_spinner_type, 0);
        assertEquals(asList("Invoice question", "Voicemail full"), titles());
        select(R.id.work_order_spinner_urgency_degree, 3);
        assertEquals(asList("No dial tone"), titles());
        // Degree is set back to index 0 so that only status, and then type, narrow the next lists.
        select(R.id.work_order_spinner_urgency_degree, 0);
        select(R.id.work_order_spinner_status, 3);
        assertEquals(asList("Rude answer", "Voicemail full"), titles());
        select(R.id.work_order_spinner_type, 3);
        assertEquals(asList("Rude answer"), titles());
    }

    /** The first load reads the day's cache; a pull asks the server again. */
    @Test
    public void pullRefreshesFromTheServer() throws Exception {
        // Seeds the list cache for 3600 seconds with one ticket that the server does not have, so
        // seeing "Old order" proves the first load read the cache.
        LightCacheUtil.get(testApp.app()).put("cache_key_work_order_list", "{\"data\":[{\"subject\":\"Old order\","
                + "\"content\":\"\",\"type\":\"consult\",\"emergency\":\"normal\",\"status\":\"new\"}]}", 3600);
        open();
        assertEquals(asList("Old order"), titles());
        SmartRefreshLayout refresh = activity.findViewById(R.id.work_order_refresh_list);
        // A nested-scroll sequence from the list (start, accept, scroll with -1000 unconsumed,
        // stop) acts as a pull down and starts the refresh.
        refresh.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        refresh.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        refresh.onNestedScroll(list, 0, 0, 0, -1000);
        refresh.onStopNestedScroll(list);
        Wait.until("the server's list", () -> titles().contains("Invoice question"));
        // Gives the refresh header time to close once the server list is in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(refresh.isRefreshing());
    }
}
