/*
 * Walks the blacklist screen through one add, edit and delete cycle in Robolectric, checking each
 * step both in the RecyclerView rows and in the BlackListRecord table the activity writes. Every
 * click advances the main looper by a second before the next assertion, and row only works once a
 * click has let the list lay out.
 */
package com.calnovo.sipcall.contract.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.testing.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private BlacklistActivity activity;
    private BlackListRecordDao dao;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        // The same DAO session the activity saves through, so counts and loads see its writes.
        dao = ((SIPApplication) activity.getApplication()).getDaoSession().getBlackListRecordDao();
    }

    private void click(View view) {
        view.performClick();
        // runs the animations, the debounce reset and the layout
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.blacklist_recycler_view_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so
        // this is called only after a click has idled the looper.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addRefusesAnEmptyNumberThenEditAndDelete() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blacklist_tv_list_empty).getVisibility());
        click(R.id.blacklist_root_add_number_menu);
        // Spaces alone count as an empty number: nothing is saved and the error text appears in
        // the latest alert dialog.
        type(R.id.blacklist_et_number, "  ");
        click(R.id.blacklist_tv_edit);
        assertEquals(0, dao.count());
        assertEquals(activity.getString(R.string.blacklist_list_save_fail_number_empty),
                text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialog_toast_tv_message));

        // The number is stored trimmed as 1002, and the row shows the name.
        type(R.id.blacklist_et_number, " 1002 ");
        type(R.id.blacklist_et_name, "Bob");
        click(R.id.blacklist_tv_edit);
        List<BlackListRecord> records = dao.loadAll();
        assertEquals(1, records.size());
        assertEquals("1002", records.get(0).getNumber());
        assertEquals("Bob", text(row(0), R.id.blacklist_item_message));

        // Clicking a row loads it back into the edit fields.
        click(row(0));
        assertEquals("1002", text(activity.getWindow().getDecorView(), R.id.blacklist_et_number));
        type(R.id.blacklist_et_name, "");
        click(R.id.blacklist_tv_edit);
        // detachAll drops greenDAO's cached entities so loadAll reads the row from the database
        // instead of returning the object already in memory.
        dao.detachAll();
        // A cleared name is saved as an empty string, not null, and the row shows the placeholder
        // text instead.
        assertEquals("", dao.loadAll().get(0).getName());
        assertEquals(activity.getString(R.string.blacklist_list_item_name_empty), text(row(0), R.id.blacklist_item_message));

        click(row(0));
        click(R.id.blacklist_tv_delete_item);
        // The record is removed only after the confirmation dialog's positive button, and the
        // empty-list message comes back.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, dao.count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blacklist_tv_list_empty).getVisibility());
    }
}
