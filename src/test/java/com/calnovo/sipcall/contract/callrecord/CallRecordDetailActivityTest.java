/*
 * Checks the detail screen of one grouped call record for a number that is not saved as a contact:
 * what it lists, its blacklist toggle, its create-contact action and its delete. The group reaches
 * the screen as a sticky CallRecordEvent posted before the activity is built. The records
 * themselves sit in the app's database, which the blacklist and delete steps then query.
 */
package com.calnovo.sipcall.contract.callrecord;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.contact.ContactEditActivity;
import com.calnovo.sipcall.event.CallRecordEvent;
import com.calnovo.sipcall.event.ContactEditEvent;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.greendao.CallRecordDao;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallRecordDetailActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private CallRecordDao records;
    private BlackListRecordDao blacklist;
    private CallRecordDetailActivity activity;

    /**
     * Inserts one record for 3003 and returns it; records must be assigned first, as the test does
     * before its first call here.
     */
    private CallRecord record(long date, int period, boolean missed) {
        CallRecord record = new CallRecord(null, date, period, missed, missed, "3003", false, "1001", "3003");
        records.insert(record);
        return record;
    }

    /**
     * Idles the main looper after the click, so work the click posted has run before the next
     * assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void strangerGroupTogglesBlacklistOffersContactAndDeletes() {
        records = testApp.app().getDaoSession().getCallRecordDao();
        blacklist = testApp.app().getDaoSession().getBlackListRecordDao();
        // Two records, newest first: a missed one at 2000, and an answered one at 1000 with 65,
        // which the second row shows as 1 min 5 sec.
        ArrayList<CallRecord> group = new ArrayList<>(asList(record(2000, 0, true), record(1000, 65, false)));
        // Posted sticky so the activity, built afterwards, still receives it on creation.
        EventBus.getDefault().postSticky(new CallRecordEvent(new CallRecordItem(group, false)));
        activity = Robolectric.buildActivity(CallRecordDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3003", text(R.id.call_record_tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_record_detail_create_contact).getVisibility());
        assertEquals(2, activity.call_record_detail_recycler_view.getChildCount());
        assertEquals(activity.getString(R.string.call_record_detail_item_missed_call),
                ((TextView) activity.call_record_detail_recycler_view.getChildAt(0).findViewById(R.id.call_record_detail_item_tv_status)).getText().toString());
        assertEquals(activity.getString(R.string.call_record_detail_item_mo_success, "1 min 5 sec"),
                ((TextView) activity.call_record_detail_recycler_view.getChildAt(1).findViewById(R.id.call_record_detail_item_tv_status)).getText().toString());

        // The first click adds one blacklist row for 3003 and flips the label to removal; the
        // second click removes that row, leaving the table empty.
        click(R.id.call_record_detail_menu_blacklist);
        assertEquals(1, blacklist.queryBuilder().where(BlackListRecordDao.Properties.Number.eq("3003")).count());
        assertEquals(activity.getString(R.string.message_List_menu_remove_from_black_list), text(R.id.call_record_detail_tv_blacklist));
        click(R.id.call_record_detail_menu_blacklist);
        assertEquals(0, blacklist.count());
        assertEquals(activity.getString(R.string.message_List_menu_add_into_black_list), text(R.id.call_record_detail_tv_blacklist));

        click(R.id.call_record_detail_create_contact);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEditActivity.class.getName(), started.getComponent().getClassName());
        // Removing the sticky event both returns it and keeps it from reaching later screens.
        ContactEditEvent edit = EventBus.getDefault().removeStickyEvent(ContactEditEvent.class);
        assertEquals(Const.CONTACT_EDIT_TYPE.NEW, edit.getType());
        assertEquals(asList("3003"), edit.getContact().getNumbers());

        // The screen finishes at once, while the group's records are deleted afterwards, hence the
        // polling.
        click(R.id.call_record_detail_tv_delete);
        assertTrue(activity.isFinishing());
        Wait.until("the group's records deleted", () -> records.count() == 0);
    }
}
