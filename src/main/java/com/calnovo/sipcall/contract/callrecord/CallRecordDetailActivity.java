/*
 * Displays one number's call history and acts on it. The sticky CallRecordEvent arrives once
 * onStart registers with EventBus; it fills mItem and mNumber and is then removed so it is
 * delivered once. Every click handler reads those two fields, so they are null until that event
 * has been handled. Blacklist changes, deletion and calls go through the presenter, and the
 * blacklist label is re-read from the presenter after each change.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.contact.ContactEditActivity;
import com.calnovo.sipcall.event.CallRecordEvent;
import com.calnovo.sipcall.event.ContactEditEvent;
import com.calnovo.sipcall.mvp.BaseActivity;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the records of one number, delivered by a sticky CallRecordEvent, with call,
 * create-contact, blacklist and delete actions. The views are bound by the committed binding.
 */
public class CallRecordDetailActivity extends BaseActivity<CallRecordDetailPresenter> {
    TextView call_record_tv_name;
    View call_record_detail_root_stranger_number;
    View call_record_detail_create_contact;
    View call_record_detail_contact_blacklist_divide_line;
    RecyclerView call_record_detail_recycler_view;
    TextView call_record_detail_tv_blacklist;

    /**
     * The record group being shown; its first record supplies the displayed name and the number
     * every action uses.
     */
    private CallRecordItem mItem;
    private String mNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_record_detail;
    }

    @Override
    protected void initView() {
        call_record_detail_recycler_view.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers a pending sticky event at once, and the subscription's MAIN
        // mode runs the handler on the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so no event reaches the screen while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallRecordEvent(CallRecordEvent event) {
        mItem = event.getCallRecordItem();
        // Removed right after it is read, so re-registering on a later onStart does not replay it
        // over the current state.
        EventBus.getDefault().removeStickyEvent(event);

        // The item must hold at least one record; an empty list makes get(0) throw.
        mNumber = mItem.getCallRecords().get(0).getNumber();
        call_record_tv_name.setText(mItem.getCallRecords().get(0).getName());
        // Only a number that is not a contact offers to become one.
        int strangerVisibility = mItem.isContact() ? View.GONE : View.VISIBLE;
        call_record_detail_root_stranger_number.setVisibility(strangerVisibility);
        call_record_detail_create_contact.setVisibility(strangerVisibility);
        call_record_detail_contact_blacklist_divide_line.setVisibility(strangerVisibility);
        refreshBlacklistText();
        call_record_detail_recycler_view.setAdapter(new CallRecordDetailAdapter(this, mItem.getCallRecords()));
    }

    /**
     * The label names the action the next tap performs: "remove" while the number is blacklisted
     * and "add" otherwise.
     */
    private void refreshBlacklistText() {
        if (mPresenter.isBlacklistNumber(mNumber)) {
            call_record_detail_tv_blacklist.setText(R.string.message_List_menu_remove_from_black_list);
        } else {
            call_record_detail_tv_blacklist.setText(R.string.message_List_menu_add_into_black_list);
        }
    }

    public void onCreateContactClick() {
        Intent intent = new Intent(this, ContactEditActivity.class);
        startActivity(intent);
        Contact contact = new Contact();
        contact.setNumbers(Collections.singletonList(mNumber));
        // Sticky, so the editor still receives the prefilled contact even though it registers
        // after this post has returned.
        EventBus.getDefault().postSticky(new ContactEditEvent(Const.CONTACT_EDIT_TYPE.NEW, contact));
    }

    public void onBackClick() {
        finish();
    }

    public void onBlacklistClick() {
        if (mPresenter.isBlacklistNumber(mNumber)) {
            mPresenter.deleteBlackNumber(mNumber);
        } else {
            // A stranger's name is its number, so only a contact's name is stored.
            mPresenter.addToBlackList(mItem.isContact() ? mItem.getCallRecords().get(0).getName() : "", mNumber);
        }
        // Re-reads the presenter's state instead of flipping the text, so the label matches what
        // was actually stored.
        refreshBlacklistText();
    }

    public void onDeleteClick() {
        // The list reloads when the call log tab resumes.
        mPresenter.deleteCallRecordItem(mItem.getCallRecords());
        // Deletion is requested and the screen closes without waiting for the result.
        finish();
    }

    public void onAudioCallClick() {
        mPresenter.audioCall(this, mNumber);
    }

    public void onVideoCallClick() {
        mPresenter.videoCall(this, mNumber);
    }

    public void onVideoConference() {
        mPresenter.videoConference(this, mNumber);
    }
}
