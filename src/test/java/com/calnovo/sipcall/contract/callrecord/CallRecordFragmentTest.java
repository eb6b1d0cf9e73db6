/*
 * Shows the call-record tab over four stored calls and checks its grouping, contact names,
 * call-back, swipe deletion and clearing. Before each test, two sources give names to some
 * numbers: a local contact (Alice, 2001), and the company list fetched after login and cached with
 * an extra entry that has no number. The records are then inserted, and the fragment is shown
 * until both the All and Missed lists have adapters. The tests read rows by adapter position after
 * idling the main looper. They count database rows to see deletions that complete later.
 */
package com.calnovo.sipcall.contract.callrecord;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.contract.call.AudioCallActivity;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.stub.ContactsProvider;
import com.calnovo.sipcall.testing.Host;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;
import com.calnovo.sipcall.utils.LightCacheUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecordFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final CallRecordFragment fragment = new CallRecordFragment();
    private SIPApplication app;
    private CallRecordDao dao;

    private void record(String number, long date, boolean missed) {
        // stored as SIPCallManager stores a call with a number that is no contact
        dao.insert(new CallRecord(null, date, missed ? 0 : 30, true, missed, number, false, "1001", number));
    }

    @Before
    public void showStoredRecords() throws Exception {
        app = testApp.app();
        dao = app.getDaoSession().getCallRecordDao();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Contact alice = new Contact(null, "Alice", new ArrayList<>(asList("2001")), null, null);
        alice.setLabels(new ArrayList<>(asList(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)));
        Model.getLocal().saveNewLocalContact(app, alice);
        testApp.login();
        ArrayList<Contact> company = Model.getRemote(app).getRemoteContacts(true);
        // as RemoteDataModel keeps a company user without an extension: with no number
        company.add(new Contact("9", "Front desk", new ArrayList<String>(), "F", ""));
        // Puts the extended list back in the cache under the remote-contacts key, so lookups also
        // meet the entry with no number.
        LightCacheUtil.get(app).put("cache_key_remote_contacts", company, 3600);
        // Ordered by latest call, the groups are 1002 (missed at 4000), 3003 (missed at 3000,
        // answered at 1000) and 2001 (answered at 2000). They are expected to be titled Bob Li,
        // 3003 and Alice.
        record("3003", 1000, false);
        record("2001", 2000, false);
        record("3003", 3000, true);
        record("1002", 4000, true);
        Host.show(fragment);
        Wait.until("both lists", () -> fragment.call_record_recycler_view_all.getAdapter() != null
                && fragment.call_record_recycler_view_missed.getAdapter() != null);
    }

    /**
     * Advances the main looper clock by a second, so delayed posts run as well as what is due now.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * position must be on screen.
     */
    private View row(SwipeMenuRecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView title(SwipeMenuRecyclerView list, int position) {
        return row(list, position).findViewById(R.id.call_record_item_tv_title);
    }

    /**
     * Reads every adapter position, so all rows must be laid out once the idle has run.
     */
    private List<String> titles(SwipeMenuRecyclerView list) {
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(list, i).getText().toString());
        }
        return titles;
    }

    /**
     * Opens the row's right menu, lets it settle, and clicks the menu's first button, which these
     * tests expect to delete that row's records for the list shown.
     */
    private void swipeDelete(SwipeMenuRecyclerView list, int position) {
        list.smoothOpenRightMenu(position);
        idle();
        // a frame: drawing lets the row's scroller reach the open menu
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        ((ViewGroup) row(list, position).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void allAndMissedGroupByNumberWithContactNames() {
        assertEquals(asList("Bob Li", "3003", "Alice"), titles(fragment.call_record_recycler_view_all));
        assertEquals(View.GONE, fragment.call_record_progress_bar_loading.getVisibility());

        fragment.call_record_tv_title_missed.performClick();
        assertEquals(View.GONE, fragment.call_record_recycler_view_all.getVisibility());
        // Missed lists only 1002 and 3003, because 2001 has no missed call.
        assertEquals(asList("Bob Li", "3003"), titles(fragment.call_record_recycler_view_missed));
    }

    @Test
    public void rowCallsTheNumberBack() throws Exception {
        // Registration comes first because the click is expected to start a call; row 1 of All is
        // 3003.
        testApp.register();
        row(fragment.call_record_recycler_view_all, 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3003", intent.getStringExtra(AudioCallActivity.AUDIO_CALL_NUMBER));
    }

    @Test
    public void swipeDeleteOnMissedAndAllThenClear() {
        fragment.call_record_tv_title_missed.performClick();
        idle();
        // Position 1 on Missed is 3003, and only its missed record goes, so the count drops from 4
        // to 3.
        swipeDelete(fragment.call_record_recycler_view_missed, 1);
        Wait.until("the missed call of 3003 deleted", () -> dao.count() == 3);
        assertEquals(asList("Bob Li"), titles(fragment.call_record_recycler_view_missed));
        // 3003 keeps its answered call on All, no longer drawn as missed
        fragment.call_record_tv_title_all.performClick();
        assertEquals(asList("Bob Li", "3003", "Alice"), titles(fragment.call_record_recycler_view_all));
        assertEquals(app.getResources().getColor(R.color.colorText),
                title(fragment.call_record_recycler_view_all, 1).getCurrentTextColor());

        // Position 0 on All is the 1002 group, whose one record goes, leaving 2.
        swipeDelete(fragment.call_record_recycler_view_all, 0);
        Wait.until("the group of 1002 deleted", () -> dao.count() == 2);
        assertEquals(asList("3003", "Alice"), titles(fragment.call_record_recycler_view_all));

        fragment.getView().findViewById(R.id.call_record_tv_clear).performClick();
        // Clearing asks for confirmation first, and confirming deletes every record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("all records deleted", () -> dao.count() == 0);
        assertEquals(0, titles(fragment.call_record_recycler_view_all).size());
    }

    @Test
    public void clearBeforeTheFirstLoadArrives() {
        // the loads of a new page wait until the test lets them run
        TestScheduler loads = new TestScheduler();
        // Schedulers.newThread() now hands out the TestScheduler, which runs nothing until it is
        // advanced, and this test never advances it.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> loads);
        try {
            CallRecordFragment early = new CallRecordFragment();
            Host.show(early);
            // The clear is confirmed while this fragment's loads are still pending, and it must
            // still empty the table.
            early.getView().findViewById(R.id.call_record_tv_clear).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Wait.until("all records deleted", () -> dao.count() == 0);
        } finally {
            // Restores RxJava's default schedulers so later tests load normally.
            RxJavaPlugins.reset();
        }
    }
}
