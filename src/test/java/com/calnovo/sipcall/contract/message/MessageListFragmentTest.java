/*
 * Shows MessageListFragment in a host over two stored messages for one remote and a draft for
 * another. It then checks the list order, opening a conversation, keeping a typed message as a
 * draft, deleting a conversation, and check marks while scrolling. The list fills asynchronously,
 * so waitForRows waits for the adapter's item count and then advances the main looper by a second
 * so rows are laid out. click() advances the looper the same way after each press. Conversations
 * are opened by building MessageActivity from the intent the host recorded. A contacts provider is
 * registered under the contacts authority before the fragment is shown.
 */
package com.calnovo.sipcall.contract.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.greendao.DaoSession;
import com.calnovo.sipcall.greendao.MessageDraft;
import com.calnovo.sipcall.greendao.MessageRecord;
import com.calnovo.sipcall.stub.ContactsProvider;
import com.calnovo.sipcall.testing.Host;
import com.calnovo.sipcall.testing.TestApp;
import com.calnovo.sipcall.testing.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    @Rule
    public final TestApp testApp = new TestApp();
    private SIPApplication app;
    private DaoSession session;
    /**
     * Created with each test instance, and JUnit makes a new instance for every test.
     */
    private final MessageListFragment fragment = new MessageListFragment();
    private ActivityController<AppCompatActivity> host;

    @Before
    public void showStoredMessages() {
        app = testApp.app();
        session = app.getDaoSession();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Two records for 1002, with values 1000 and 3000, and one draft for 1003, with 2000, make
        // two rows, one per remote.
        session.getMessageRecordDao().insert(new MessageRecord(null, "1002", "first", 1000));
        session.getMessageRecordDao().insert(new MessageRecord(null, "1002", "see you", 3000));
        session.getMessageDraftDao().insert(new MessageDraft(null, "1003", "call me", 2000));
        host = Host.show(fragment);
        waitForRows(2);
    }

    private void waitForRows(final int count) {
        // An adapter may be set before the data arrives, so the wait also checks the count.
        Wait.until(count + " rows", () -> fragment.message_list_recycler_view.getAdapter() != null
                && fragment.message_list_recycler_view.getAdapter().getItemCount() == count);
        // Advancing a second lets posted and delayed layout work run, so view holders exist for
        // row().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View row(int position) {
        // Throws for a position with no laid-out view holder.
        return fragment.message_list_recycler_view.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the screen the list started and hands over the sticky event, as the system would. */
    private ActivityController<MessageActivity> openStartedConversation() {
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, started).setup();
    }

    @Test
    public void latestMessageAndDraftPerRemoteNewestFirst() {
        // 1002's latest message (3000) ranks above the 1003 draft (2000).
        assertEquals("1002", text(row(0), R.id.message_list_item_tv_user_name));
        assertEquals("see you", text(row(0), R.id.message_list_item_tv_message));
        assertEquals(app.getString(R.string.message_list_item_draft_message, "call me"),
                text(row(1), R.id.message_list_item_tv_message));
    }

    @Test
    public void conversationShowsMessagesOldestFirst() {
        click(row(0));
        MessageActivity conversation = openStartedConversation().get();
        RecyclerView messages = conversation.findViewById(R.id.message_recycler_view);
        Wait.until("the messages", () -> messages.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both stored messages are laid out, and the older one comes first.
        assertEquals(2, messages.getChildCount());
        assertEquals("first", text(messages.getChildAt(0), R.id.message_item_tv_message));
        assertEquals("see you", text(messages.getChildAt(1), R.id.message_item_tv_message));
    }

    @Test
    public void newMessageTypedThereIsKeptAsDraftAndListed() {
        click(fragment.message_list_iv_new_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_list_bottom_dialog_et_input)).setText(" 1005 ");
        click(dialog.findViewById(R.id.message_list_bottom_dialog_tv_ok));
        // The host is paused while the conversation runs, and resumed after the conversation is
        // destroyed, so the list reloads and picks up the draft saved on leaving.
        host.pause();
        ActivityController<MessageActivity> conversation = openStartedConversation();
        assertEquals("1005", text(conversation.get().getWindow().getDecorView(), R.id.message_tv_name));
        ((EditText) conversation.get().findViewById(R.id.message_et_input)).setText("on my way");
        conversation.pause().stop().destroy();
        host.resume();

        // The new draft adds a third row.
        waitForRows(3);
        // The new draft is the newest item, so it takes the top row.
        assertEquals("1005", text(row(0), R.id.message_list_item_tv_user_name));
        assertEquals(app.getString(R.string.message_list_item_draft_message, "on my way"),
                text(row(0), R.id.message_list_item_tv_message));
        click(row(0));
        // Reopening the conversation puts the draft back into the input field.
        assertEquals("on my way", text(openStartedConversation().get().getWindow().getDecorView(), R.id.message_et_input));
    }

    @Test
    public void deleteSelectedConversations() {
        click(fragment.message_list_tv_edit_or_cancel);
        // Row 1 is the 1003 draft.
        click(row(1));
        click(fragment.message_list_tv_delete);
        // Confirms the deletion in the alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(1);
        assertEquals("1002", text(row(0), R.id.message_list_item_tv_user_name));
        // Only the draft was removed, and 1002's two records remain.
        assertEquals(0, session.getMessageDraftDao().count());
        assertEquals(2, session.getMessageRecordDao().count());
    }

    @Test
    public void editBeforeTheListHasLoadedDoesNothing() {
        MessageListFragment early = new MessageListFragment();
        Host.show(early);
        // The edit press comes before any wait, so the list has not loaded yet.
        early.message_list_tv_edit_or_cancel.performClick();
        assertEquals(View.GONE, early.message_list_tv_delete.getVisibility());
    }

    private boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.message_list_item_check_box)).isChecked();
    }

    @Test
    public void checkedRowKeepsItsMarkAndLendsItToNoOtherWhenScrolled() {
        for (int i = 0; i < 30; i++) {
            // Thirty more remotes, all with values above the existing rows.
            session.getMessageRecordDao().insert(new MessageRecord(null, String.valueOf(2000 + i), "hi", 4000 + i));
        }
        // Pausing and resuming makes the fragment reload from the database.
        host.pause();
        host.resume();
        // 32 rows: the thirty new remotes plus the original two.
        waitForRows(32);
        click(fragment.message_list_tv_edit_or_cancel);
        click(row(0));
        RecyclerView list = fragment.message_list_recycler_view;
        int height = row(0).getHeight();
        // Scrolling 25 row heights moves row 0 off screen, so its view can be reused for other
        // rows.
        for (int i = 0; i < 25; i++) {
            list.scrollBy(0, height);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            // No row now on screen carries the mark from row 0.
            assertFalse(checked(list.getChildAt(i)));
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back at the top, row 0 is still checked.
        assertTrue(checked(row(0)));
    }
}
