/*
 * Exercises the contacts tab hosted in a plain AppCompatActivity: the local list and its letter
 * index, the company list, pull-to-refresh, and the detail and edit screens the tab opens. Before
 * each test, five local contacts are saved through the app's own model after login. show() then
 * adds the fragment and waits until the list holds them all. A screen the tab starts for a result
 * is built from its recorded intent with next(), and its controller is kept so it gets closed
 * after the test. Its result is handed back with returnResult(), after which the tests wait for
 * the list to change.
 */
package com.calnovo.sipcall.contract.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.stub.ContactsProvider;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts tab in a host activity, with the contacts provider and company API stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    private AppCompatActivity host;
    private View root;

    @Before
    public void setUp() throws IOException {
        app = testApp.app();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        testApp.login();
        save("Bob", "1002", 0, "555-0100", 2);
        save("alice");
        save("Anna");
        save("张伟");
        save("7 Eleven");
    }

    /**
     * Runs what the screens left queued (ButterKnife re-enables clicks that way) and closes them:
     * screens left open would stay subscribed to the app-wide event bus.
     */
    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
    }

    /** A contact through the app's own save; numbers and their labels alternate. */
    private void save(String name, Object... numbersAndLabels) {
        Contact contact = new Contact();
        contact.setName(name);
        List<String> numbers = new ArrayList<>();
        List<Integer> labels = new ArrayList<>();
        // An odd count of arguments throws ArrayIndexOutOfBoundsException, and a number that is
        // not a String, or a label that is not an Integer, throws ClassCastException.
        for (int i = 0; i < numbersAndLabels.length; i += 2) {
            numbers.add((String) numbersAndLabels[i]);
            labels.add((Integer) numbersAndLabels[i + 1]);
        }
        contact.setNumbers(numbers);
        contact.setLabels(labels);
        Model.getLocal().saveNewLocalContact(app, contact);
    }

    /**
     * The count is read before the screen opens. The wait needs the adapter to hold exactly that
     * many contacts and at least one row to be laid out, so with no contacts it would never end.
     */
    private void show() {
        int count = contactCount();
        host = open(Robolectric.buildActivity(AppCompatActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactFragment()).commitNow();
        root = host.findViewById(android.R.id.content);
        RecyclerView local = root.findViewById(R.id.contact_recycler_view_local);
        Wait.until("local list", () -> local.getAdapter() != null && local.getAdapter().getItemCount() == count
                && local.getChildCount() > 0);
    }

    /** The texts the rows of a list show (names, or letters for an index). */
    private List<String> texts(int listId) {
        RecyclerView list = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only rows that are currently laid out are read, not every adapter item; a row without a
        // name view must itself be a TextView, or the cast fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.contact_item_tv_name);
            texts.add(String.valueOf((name != null ? name : (TextView) row).getText()));
        }
        return texts;
    }

    /**
     * indexOf gives -1 when the name is not among the laid-out rows, and getChildAt(-1) then gives
     * null, so a following click would throw.
     */
    private View row(String name) {
        RecyclerView list = root.findViewById(R.id.contact_recycler_view_local);
        return list.getChildAt(texts(R.id.contact_recycler_view_local).indexOf(name));
    }

    /** Starts the screen the host was last asked to start, as Android would. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the host's next recorded startActivityForResult call; plain startActivity calls
        // are not recorded there, and with none recorded this line throws.
        return open(Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivityForResult().intent));
    }

    /**
     * Runs create, start and resume, and records the controller so closeScreens closes it.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /** Hands a closed screen's result back to the host, as Android would. */
    private void returnResult(Activity screen) {
        // The screen's own intent serves as the request, so the result reaches whoever started it,
        // with the screen's result code and data.
        Intent request = screen.getIntent();
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A click, then what it posts (ButterKnife takes further clicks only after that). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent a screen last offered through a chooser. */
    private static Intent chosen(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private int contactCount() {
        return Model.getLocal().getLocalContacts(app, true).size();
    }

    @Test
    public void localListHasLetterSections() {
        show();
        // Sorting ignores case and puts the name that starts with a digit first. The index has one
        // letter per section, with 7 Eleven under # and 张伟 under Z.
        assertEquals(Arrays.asList("7 Eleven", "alice", "Anna", "Bob", "张伟"), texts(R.id.contact_recycler_view_local));
        assertEquals(Arrays.asList("#", "A", "B", "Z"), texts(R.id.contact_recycler_view_local_sort));
        assertEquals(View.VISIBLE, root.findViewById(R.id.contact_recycler_view_local_sort).getVisibility());
    }

    @Test
    public void letterIndexJumpsToItsSection() {
        // Eight more Z names give the list more rows to move through.
        for (int i = 0; i < 8; i++) {
            save("Zed " + i);
        }
        show();
        RecyclerView index = root.findViewById(R.id.contact_recycler_view_local_sort);
        // Child 3 of the index is Z, after #, A and B.
        index.getChildAt(3).performClick();
        Wait.until("Z on top", () -> texts(R.id.contact_recycler_view_local).get(0).equals("Zed 0"));
    }

    /** With one contact the list has no second row to measure: the letter leaves it as it is. */
    @Test
    public void letterIndexWithOneContact() {
        // Registering the provider again starts the list over, so only Anna is listed, as the
        // assertion expects.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        save("Anna");
        show();
        RecyclerView index = root.findViewById(R.id.contact_recycler_view_local_sort);
        index.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Anna"), texts(R.id.contact_recycler_view_local));
    }

    @Test
    public void phoneRowsFollowTyping() {
        show();
        root.findViewById(R.id.contact_iv_add).performClick();
        ContactEditActivity edit = next(ContactEditActivity.class);
        LinearLayout rows = edit.findViewById(R.id.contact_edit_root_phone);
        EditText first = rows.getChildAt(0).findViewById(R.id.contact_edit_et_phone_item_number);
        // Typing into the last row adds an empty row below it, and only the filled row offers
        // delete.
        first.setText("2001");
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.contact_edit_iv_phone_item_delete).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.contact_edit_iv_phone_item_delete).getVisibility());
        // Clearing the number removes the extra row again.
        first.setText("");
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void companyListFromTheServer() {
        show();
        root.findViewById(R.id.contact_tv_title_remote).performClick();
        // The test waits for five rows; the company tab hides the local list and the add button.
        Wait.until("company list", () -> texts(R.id.contact_recycler_view_remote).size() == 5);
        assertEquals(View.VISIBLE, root.findViewById(R.id.contact_root_remote).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.contact_root_local).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.contact_iv_add).getVisibility());
        // 1004 sorts first and falls under #.
        assertEquals(Arrays.asList("1004", "Alice Chen", "Bob Li", "Diana Zhou", "张伟"), texts(R.id.contact_recycler_view_remote));
        assertEquals(Arrays.asList("#", "A", "B", "D", "Z"), texts(R.id.contact_recycler_view_remote_sort));
    }

    @Test
    public void pullToRefreshReloadsTheLocalList() {
        show();
        // Carl is saved after the list has loaded, so only a reload shows him.
        save("Carl");
        View refresh = root.findViewById(R.id.contact_refresh_local);
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 450 in 22 steps of 20 pixels, then a release, all with one
        // timestamp.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 450; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        Wait.until("Carl listed", () -> texts(R.id.contact_recycler_view_local).contains("Carl"));
    }

    @Test
    public void detailShowsSipAndPhoneNumbersAndSipNumberCalls() throws IOException {
        // Registration lets the SIP number start a call.
        testApp.register();
        show();
        row("Bob").performClick();
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.contact_tv_name)).getText().toString());
        LinearLayout sip = detail.findViewById(R.id.contact_root_sip_phone_number);
        LinearLayout phone = detail.findViewById(R.id.contact_root_phone_number);
        // 555-0100 is shown without its dash.
        assertEquals("5550100", ((TextView) phone.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(2, sip.getChildCount());
        // Clicking the SIP row starts an audio call to 1002 and closes the detail screen.
        sip.getChildAt(1).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("1002", call.getStringExtra("audio_call_number"));
        assertTrue(detail.isFinishing());
    }

    /** Email, share and a call through a chosen line; a company contact can't be deleted. */
    @Test
    public void companyContactDetailActions() throws IOException {
        testApp.register();
        show();
        click(root.findViewById(R.id.contact_tv_title_remote));
        Wait.until("company list", () -> texts(R.id.contact_recycler_view_remote).size() == 5);
        RecyclerView remote = root.findViewById(R.id.contact_recycler_view_remote);
        // Child 1 of the company list is Alice Chen.
        remote.getChildAt(1).performClick();
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        assertEquals("Alice Chen", ((TextView) detail.findViewById(R.id.contact_tv_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.contact_root_phone_number).getVisibility());
        // A company contact's delete view gets no click listener.
        assertFalse(detail.findViewById(R.id.contact_tv_delete).hasOnClickListeners());
        click(detail.findViewById(R.id.contact_tv_email));
        assertEquals("mailto:alice@example.com", chosen(detail).getDataString());
        click(detail.findViewById(R.id.contact_tv_extend_share_contact));
        String shared = chosen(detail).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Alice Chen") && shared.contains("1001") && shared.contains("alice@example.com"));
        click(detail.findViewById(R.id.contact_tv_extend_line_number_call_edit));
        ViewGroup lines = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_root_single_click_item);
        // Once the tenth line entry is picked, the call goes to 91001 instead of 1001.
        click(lines.getChildAt(9));
        click(detail.findViewById(R.id.contact_tv_extend_line_number_call));
        assertEquals("91001", shadowOf(app).getNextStartedActivity().getStringExtra("audio_call_number"));
    }

    @Test
    public void newContactWithTwoNumbersIsSavedAndListed() {
        show();
        root.findViewById(R.id.contact_iv_add).performClick();
        ContactEditActivity edit = next(ContactEditActivity.class);
        LinearLayout rows = edit.findViewById(R.id.contact_edit_root_phone);
        ((EditText) edit.findViewById(R.id.contact_edit_et_name)).setText("Carl");
        ((EditText) rows.getChildAt(0).findViewById(R.id.contact_edit_et_phone_item_number)).setText("2001");
        ((EditText) rows.getChildAt(1).findViewById(R.id.contact_edit_et_phone_item_number)).setText("555-0199");
        // Each filled last row adds an empty one, hence three rows after two numbers.
        assertEquals(3, rows.getChildCount());
        // Picking the third label entry gives the second number label 2, while the first number
        // keeps 0.
        rows.getChildAt(1).findViewById(R.id.contact_edit_root_phone_item_label).performClick();
        ViewGroup labels = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_root_single_click_item);
        labels.getChildAt(2).performClick();
        // a number typed and cleared again is not saved
        EditText third = rows.getChildAt(2).findViewById(R.id.contact_edit_et_phone_item_number);
        third.setText("3003");
        third.setText("");
        // Saving finishes the screen, and its result goes back to the host before the list is
        // checked.
        edit.findViewById(R.id.contact_edit_iv_save).performClick();
        Wait.until("saved", edit::isFinishing);
        returnResult(edit);
        Wait.until("Carl listed", () -> texts(R.id.contact_recycler_view_local).contains("Carl"));
        Contact carl = null;
        // carl keeps the last contact named Carl and stays null if there is none.
        for (Contact contact : Model.getLocal().getLocalContacts(app, true)) {
            if (contact.getName().equals("Carl")) {
                carl = contact;
            }
        }
        // Loads Carl's numbers and labels into the object before they are compared.
        Model.getLocal().getLocalContactCompleteInfo(app, carl);
        // The number is stored as typed, dash included, and the cleared third row adds nothing.
        assertEquals(Arrays.asList("2001", "555-0199"), carl.getNumbers());
        assertEquals(Arrays.asList(0, 2), carl.getLabels());
    }

    @Test
    public void emptyNewContactSavesNothing() {
        show();
        root.findViewById(R.id.contact_iv_add).performClick();
        ContactEditActivity edit = next(ContactEditActivity.class);
        // Saving with no name and no number finishes at once, reports RESULT_CANCELED and leaves
        // the five contacts.
        edit.findViewById(R.id.contact_edit_iv_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals(5, contactCount());
    }

    @Test
    public void deleteLocalContact() {
        show();
        row("Anna").performClick();
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        // Anna has no numbers, so the no-info notice shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_tv_no_info).getVisibility());
        // Delete asks for confirmation, and its positive button removes Anna.
        detail.findViewById(R.id.contact_tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("deleted", detail::isFinishing);
        returnResult(detail);
        // Once the result is back, the list drops Anna and four contacts remain.
        Wait.until("Anna gone", () -> !texts(R.id.contact_recycler_view_local).contains("Anna"));
        assertEquals(4, contactCount());
    }
}
