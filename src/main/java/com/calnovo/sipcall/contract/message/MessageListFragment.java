/*
 * Shows the message conversation list and lets the user open a conversation, start a new one,
 * delete selected rows in bulk, or act on one row through a long-press menu. The list is loaded
 * from the presenter on resume and when the fragment is shown again. The adapter is created on the
 * first successful load and reused after that, so edit-mode actions depend on that load having
 * happened. Opening a conversation or the contact editor starts the activity and then posts a
 * sticky EventBus event, which stays available to a subscriber that registers after it is posted.
 * switchEditStatus copies the edit state kept in messageEdit into the adapter and the toolbar
 * buttons.
 */
package com.calnovo.sipcall.contract.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.contact.ContactEditActivity;
import com.calnovo.sipcall.event.ContactEditEvent;
import com.calnovo.sipcall.event.MessageEvent;
import com.calnovo.sipcall.mvp.BaseFragment;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MessageListFragment extends BaseFragment<MessageListPresenter> implements
        MessageListAdapter.OnItemClickListener, UIUtils.OnBottomDialogClickListener {

    @BindView(R.id.message_list_recycler_view)
    RecyclerView message_list_recycler_view;
    @BindView(R.id.message_list_progress_bar)
    ProgressBar message_list_progress_bar;
    @BindView(R.id.message_list_tv_edit_or_cancel)
    TextView message_list_tv_edit_or_cancel;
    @BindView(R.id.message_list_tv_delete)
    TextView message_list_tv_delete;
    @BindView(R.id.message_list_iv_new_message)
    ImageView message_list_iv_new_message;

    /**
     * Latest list from the presenter. The adapter holds the same list, so adapter positions index
     * straight into it.
     */
    private List<MessageListItem> mMessageList;
    private MessageListAdapter mAdapter;
    /**
     * True while rows are selectable; it decides which way the edit/cancel button toggles.
     */
    private boolean messageEdit = false;
    /**
     * Labels of the long-press menu now shown, in the order offered. onBottomMenuClick maps the
     * clicked index back to one of these labels.
     */
    private List<String> menuContentList;
    /**
     * Row the long-press menu was opened for; the menu actions read its names.
     */
    private MessageListItem currentMenuItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    protected void initView() {
        message_list_recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        SimpleItemAnimator animator= (SimpleItemAnimator) message_list_recycler_view.
                getItemAnimator();
        // Change animations are off, so notifyItemRangeChanged rebinds rows in place without the
        // default cross-fade, and the check box width animation is the only motion seen.
        animator.setSupportsChangeAnimations(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects changes made while another screen was in
        // front.
        refreshMessageList();
    }

    @OnClick(R.id.message_list_tv_edit_or_cancel)
    public void onEditOrCancelClick() {
        // There is nothing to select before the list has loaded.
        if (mAdapter == null) {
            return;
        }
        // Flips the mode, with animation because it follows a user tap.
        if (messageEdit) {
            switchEditStatus(false, true);
        } else {
            switchEditStatus(true, true);
        }
    }

    @OnClick(R.id.message_list_tv_delete)
    public void onDeleteClick() {
        // This is the adapter's own set, and the confirm handler reads it when OK is pressed.
        final Set<Integer> selectedMessages = mAdapter.getSelectedSet();
        if (!selectedMessages.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).
                    setMessage(R.string.message_list_dialog_delete_confirm).
                    setNegativeButton(R.string.cancel, new DialogInterface.
                            OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.
                            OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<MessageListItem> deleteItems = new ArrayList<>();
                            // Positions map back to items through mMessageList and are collected
                            // in the set's iteration order.
                            for (Integer i : selectedMessages) {
                                deleteItems.add(mMessageList.get(i));
                            }
                            mPresenter.deleteMessages(deleteItems);
                            refreshMessageList();
                            // Leaves edit mode without animation; setSelectable also empties the
                            // selection.
                            switchEditStatus(false, false);
                        }
                    });
            builder.create().show();
        }
    }

    @OnClick(R.id.message_list_iv_new_message)
    public void onNewMessageClick() {
        // Bottom-sheet styled dialog that asks for a remote name to start a new conversation.
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Design_BottomSheetDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_list_bottom_dialog_new_message,
                null, false);
        dialog.setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Stretched to the first value from getScreenResolutions, used as the screen width.
        params.width = CommonUtils.getScreenResolutions(getActivity())[0];
        view.setLayoutParams(params);
        final EditText message_list_bottom_dialog_et_input = view.findViewById(R.id.message_list_bottom_dialog_et_input);
        TextView message_list_bottom_dialog_tv_cancel = view.findViewById(R.id.message_list_bottom_dialog_tv_cancel);
        TextView message_list_bottom_dialog_tv_ok = view.findViewById(R.id.message_list_bottom_dialog_tv_ok);
        message_list_bottom_dialog_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        message_list_bottom_dialog_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remoteName = message_list_bottom_dialog_et_input.getText().toString().trim();
                // Blank input keeps the dialog open and does nothing.
                if (!remoteName.isEmpty()) {
                    dialog.dismiss();
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    startActivity(intent);
                    // Posted as a sticky event after starting the activity, so the name is still
                    // available when the new screen subscribes.
                    EventBus.getDefault().postSticky(new MessageEvent(remoteName));
                }
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on unhide only if already resumed, because in that state onResume will not run
        // again to do it.
        if (!hidden) {
            if (isResumed()) {
                refreshMessageList();
            }
        } else {
            if (messageEdit) {
                // Hiding the fragment drops edit mode without animation, so it is not still active
                // when shown again.
                switchEditStatus(false, false);
            }
        }
    }

    /**
     * Turning edit mode on shows the delete button and hides the new-message button; turning it
     * off restores them. Both branches clear the adapter's selection through setSelectable, and
     * both need mAdapter to exist.
     */
    private void switchEditStatus(boolean edit, boolean executeAnimation) {
        messageEdit = edit;
        if (edit) {
            mAdapter.setSelectable(true, executeAnimation);
            message_list_tv_delete.setVisibility(View.VISIBLE);
            message_list_iv_new_message.setVisibility(View.GONE);
            message_list_tv_edit_or_cancel.setText(R.string.message_list_cancel_edit);
        } else {
            mAdapter.setSelectable(false, executeAnimation);
            message_list_tv_delete.setVisibility(View.GONE);
            message_list_iv_new_message.setVisibility(View.VISIBLE);
            message_list_tv_edit_or_cancel.setText(R.string.message_list_edit);
        }
    }

    private void refreshMessageList() {
        // The presenter delivers the list to this observer; only onNext and onError act on it.
        mPresenter.refreshMessageList(new Observer<List<MessageListItem>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MessageListItem> list) {
                mMessageList = list;
                // The first result creates and attaches the adapter; later results swap the list
                // in, which also turns off the check box animation.
                if (mAdapter == null) {
                    mAdapter = new MessageListAdapter(mMessageList, mContext,
                            MessageListFragment.this);
                    message_list_recycler_view.setAdapter(mAdapter);
                } else {
                    mAdapter.refreshList(mMessageList);
                }
                message_list_progress_bar.setVisibility(View.GONE);
                message_list_recycler_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the spinner is hidden; the list and its visibility stay as they
                // were.
                message_list_progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onMessageItemClick(int index) {
        Intent intent = new Intent(mContext, MessageActivity.class);
        startActivity(intent);
        // The tapped row's remote name tells the opened screen which conversation to show.
        EventBus.getDefault().postSticky(new MessageEvent(mMessageList.get(index).getRemoteName()));
    }

    @Override
    public void onMessageItemLongClick(int index) {
        currentMenuItem = mMessageList.get(index);
        menuContentList = new ArrayList<>();
        List<Drawable> menuImageList = new ArrayList<>();
        menuContentList.add(getString(R.string.message_list_menu_delete));
        menuImageList.add(mContext.getResources().getDrawable(R.drawable.message_ic_menu_delete));
        // Add-to-contacts is offered only when the display name equals the remote name, the same
        // test the adapter uses to hide the number line.
        if (currentMenuItem.getDisplayName().equals(currentMenuItem.getRemoteName())) {
            menuContentList.add(getString(R.string.message_List_menu_add_contact));
            menuImageList.add(mContext.getResources().getDrawable(R.drawable.message_ic_menu_add_contact));
        }
        // Exactly one of the two blacklist entries is added, chosen by the presenter's blacklist
        // check. The menu therefore has two or three entries, for example delete, add contact and
        // add to blacklist.
        if (mPresenter.isBlacklistNumber(currentMenuItem.getRemoteName())) {
            menuContentList.add(getString(R.string.message_List_menu_remove_from_black_list));
            menuImageList.add(mContext.getResources().getDrawable(R.drawable.message_ic_menu_remove_from_blacklist));
        } else {
            menuContentList.add(getString(R.string.message_List_menu_add_into_black_list));
            menuImageList.add(mContext.getResources().getDrawable(R.drawable.message_ic_menu_add_into_blacklist));
        }
        UIUtils.showBottomDialog(mContext, currentMenuItem.getDisplayName(), menuContentList.toArray(new String[0]),
                menuImageList.toArray(new Drawable[0]), MessageListFragment.this);
    }

    @Override
    public void onBottomMenuClick(int index) {
        // Entries are matched by label text, not by index, because the optional add-contact entry
        // shifts the positions of the entries after it.
        if (menuContentList.get(index).equals(getString(R.string.message_list_menu_delete))) {
            mPresenter.deleteMessage(currentMenuItem.getRemoteName());
            refreshMessageList();
        }
        if (menuContentList.get(index).equals(getString(R.string.message_List_menu_add_into_black_list))) {
            if (currentMenuItem.getDisplayName().equals(currentMenuItem.getRemoteName())) {
                // With no display name distinct from the number, an empty name is passed along
                // with the number.
                mPresenter.addToBlackList("", currentMenuItem.getRemoteName());
            } else {
                mPresenter.addToBlackList(currentMenuItem.getDisplayName(), currentMenuItem.getRemoteName());
            }
        }
        if (menuContentList.get(index).equals(getString(R.string.message_List_menu_remove_from_black_list))) {
            mPresenter.deleteBlackNumber(currentMenuItem.getRemoteName());
        }
        if (menuContentList.get(index).equals(getString(R.string.message_List_menu_add_contact))) {
            Intent intent = new Intent(mContext, ContactEditActivity.class);
            startActivity(intent);
            // A new Contact holding only this number goes to the editor through a sticky event of
            // edit type NEW.
            Contact contact = new Contact();
            contact.setNumbers(Collections.singletonList(currentMenuItem.getRemoteName()));
            EventBus.getDefault().postSticky(new ContactEditEvent(Const.CONTACT_EDIT_TYPE.NEW, contact));
        }
    }
}
