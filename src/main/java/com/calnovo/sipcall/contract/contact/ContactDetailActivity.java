/*
 * Shows one contact's details and turns them into call, video, conference, email, share and delete
 * actions. The contact arrives as a sticky ContactEvent on EventBus; onContactEvent stores it with
 * its local flag, and refreshData builds every view from that state. Calls go to the presenter as
 * digit strings cleaned by formatPhoneString, while non-SIP numbers go to the system dialer. The
 * activity registers in onStart and unregisters in onStop, and every click handler reads mContact,
 * so they rely on an event having been delivered first.
 */
package com.calnovo.sipcall.contract.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.event.ContactEvent;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.UIUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailActivity extends BaseActivity<ContactDetailPresenter> {

    @BindView(R.id.contact_tv_family_name)
    TextView contact_tv_family_name;
    @BindView(R.id.contact_iv_family_name)
    ImageView contact_iv_family_name;
    @BindView(R.id.contact_tv_name)
    TextView contact_tv_name;
    @BindView(R.id.contact_tv_no_info)
    TextView contact_tv_no_info;
    @BindView(R.id.contact_root_extend_function)
    View contact_root_extend_function;
    @BindView(R.id.contact_root_sip_phone_number)
    LinearLayout contact_root_sip_phone_number;
    @BindView(R.id.contact_root_phone_number)
    LinearLayout contact_root_phone_number;
    @BindView(R.id.contact_root_email)
    View contact_root_email;
    @BindView(R.id.contact_tv_email)
    TextView contact_tv_email;

    @BindView(R.id.contact_iv_button_audio_call)
    ImageView contact_iv_button_audio_call;
    @BindView(R.id.contact_tv_button_audio_call)
    TextView contact_tv_button_audio_call;
    @BindView(R.id.contact_iv_button_video_call)
    ImageView contact_iv_button_video_call;
    @BindView(R.id.contact_tv_button_video_call)
    TextView contact_tv_button_video_call;
    @BindView(R.id.contact_iv_button_video_conference)
    ImageView contact_iv_button_video_conference;
    @BindView(R.id.contact_tv_button_video_conference)
    TextView contact_tv_button_video_conference;
    @BindView(R.id.contact_iv_button_message)
    ImageView contact_iv_button_message;
    @BindView(R.id.contact_tv_button_message)
    TextView contact_tv_button_message;
    @BindView(R.id.contact_iv_button_email)
    ImageView contact_iv_button_email;
    @BindView(R.id.contact_tv_button_email)
    TextView contact_tv_button_email;
    @BindView(R.id.contact_tv_extend_line_number_call)
    TextView contact_tv_extend_line_number_call;

    @BindView(R.id.contact_tv_delete)
    TextView contact_tv_delete;

    /**
     * Set only in onContactEvent and read by refreshData and every click handler.
     */
    private Contact mContact;
    /**
     * Taken from the event; true makes the delete text active, false greys it out and removes its
     * listener.
     */
    private boolean mLocal;
    /**
     * Holds the single progress dialog of a delete in flight; deleteContact replaces it and onNext
     * dismisses and clears it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A sticky event posted before this point is delivered on register, so the contact can be
        // sent before the activity is visible; unregister in onStop keeps the pair balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.contact_iv_back)
    public void onBackClick() {
        // The back icon takes the same path as the system back key.
        onBackPressed();
    }

    /**
     * MAIN delivery lets the handler touch views directly, and sticky lets it receive an event
     * that was posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onContactEvent(ContactEvent event) {
        mContact = event.getContact();
        // refreshData appends phone rows without clearing the containers, so a redelivery on the
        // next onStart would add them again; removing the sticky event means it runs once per
        // posted event.
        EventBus.getDefault().removeStickyEvent(event);

        mLocal = event.isLocal();
        refreshData();
    }

    /**
     * Builds the screen from mContact and mLocal in fixed sections: delete state, avatar, empty
     * notice, action button styles with number rows, email, then the line-number label.
     */
    private void refreshData() {
        if (mLocal) {
            contact_tv_delete.setTextColor(getResources().getColor(R.color.colorRed));
            contact_tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog
                            .Builder(ContactDetailActivity.this)
                            .setMessage(R.string.contact_dialog_delete_affirm)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteContact();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            });
        } else {
            contact_tv_delete.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            // With a null listener, tapping the grey delete text does nothing.
            contact_tv_delete.setOnClickListener(null);
        }

        // The avatar shows the image when the sort key is "#" or the name starts with a Latin
        // letter; otherwise it shows the first character, e.g. "张三" shows "张", while "Alice" shows
        // the image.
        if (mContact.getSortKey().equals("#")) {
            contact_tv_family_name.setVisibility(View.GONE);
            contact_iv_family_name.setVisibility(View.VISIBLE);
        } else {
            // substring(0, 1) needs a name of at least one character.
            if (mContact.getName().substring(0, 1).matches("[a-zA-Z]")) {
                contact_tv_family_name.setVisibility(View.GONE);
                contact_iv_family_name.setVisibility(View.VISIBLE);
            } else {
                contact_tv_family_name.setText(mContact.getName().substring(0, 1));
                contact_tv_family_name.setVisibility(View.VISIBLE);
                contact_iv_family_name.setVisibility(View.GONE);
            }
        }
        contact_tv_name.setText(mContact.getName());

        // The "no info" text replaces the extended functions only when both the numbers and the
        // email are null or empty.
        if ((mContact.getNumbers() == null || mContact.getNumbers().isEmpty())
                && ((mContact.getEmail() == null || mContact.getEmail().isEmpty()))) {
            contact_tv_no_info.setVisibility(View.VISIBLE);
            contact_root_extend_function.setVisibility(View.GONE);
        } else {
            contact_tv_no_info.setVisibility(View.GONE);
            contact_root_extend_function.setVisibility(View.VISIBLE);
        }

        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            // These styles change appearance only; the button handlers below make their own number
            // check before acting.
            contact_iv_button_audio_call.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_audio_call.setImageResource(R.drawable.ic_audio_call_enable);
            contact_tv_button_audio_call.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_iv_button_video_call.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_video_call.setImageResource(R.drawable.ic_video_call_enable);
            contact_tv_button_video_call.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_iv_button_video_conference.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_video_conference.setImageResource(R.drawable.ic_video_conference_enable);
            contact_tv_button_video_conference.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_iv_button_message.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_message.setImageResource(R.drawable.ic_message_enable);
            contact_tv_button_message.setTextColor(getResources().getColor(R.color.colorFocused));

            for (int i = 0; i < mContact.getNumbers().size(); i++) {
                // Labels are read with the same index as numbers, so the two lists are parallel
                // and labels must be at least as long as numbers.
                String phoneNumber = mContact.getNumbers().get(i);
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.item_contact_phone_number, null);
                TextView phone = view.findViewById(R.id.contact_item_phone_number);
                // The row shows the cleaned number, e.g. "+1 555-0100" is shown as "+15550100".
                phone.setText(formatPhoneString(phoneNumber));

                // Label 0 marks a SIP number, others go to the system dialer
                if (mContact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // SIP rows call through the presenter inside the app, using the
                            // cleaned number.
                            mPresenter.audioCall(formatPhoneString(phoneNumber));
                        }
                    });
                    contact_root_sip_phone_number.addView(view);
                } else {
                    // Other rows pass the raw, uncleaned number to the system dialer.
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Create the URI from the phone number
                            Uri number = Uri.parse("tel:" + Uri.encode(phoneNumber));
                            // Create the intent and start the activity
                            Intent intent = new Intent(Intent.ACTION_DIAL, number);
                            // NEW_TASK starts the dialer in its own task rather than on this
                            // activity's stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call there.
                            startActivity(intent);
                        }
                    });
                    contact_root_phone_number.addView(view);
                }
            }
        } else {
            contact_iv_button_audio_call.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_audio_call.setImageResource(R.drawable.ic_audio_call_disable);
            contact_tv_button_audio_call.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            contact_iv_button_video_call.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_video_call.setImageResource(R.drawable.ic_video_call_disable);
            contact_tv_button_video_call.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            contact_iv_button_video_conference.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_video_conference.setImageResource(R.drawable.ic_video_conference_disable);
            contact_tv_button_video_conference.setTextColor(getResources().getColor(R.color.colorLoseFocused));
            contact_iv_button_message.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_message.setImageResource(R.drawable.ic_message_disable);
            contact_tv_button_message.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        }
        // A container with one child got no number row beyond what it already held, so that
        // section is hidden.
        if (contact_root_sip_phone_number.getChildCount() == 1) {
            contact_root_sip_phone_number.setVisibility(View.GONE);
        }
        if (contact_root_phone_number.getChildCount() == 1) {
            contact_root_phone_number.setVisibility(View.GONE);
        }

        // The email row and the email button style follow the same null-or-empty test that
        // sendEmail uses.
        if (mContact.getEmail() != null && !mContact.getEmail().isEmpty()) {
            contact_root_email.setVisibility(View.VISIBLE);
            contact_iv_button_email.setBackgroundResource(R.drawable.contact_bg_button_enable);
            contact_iv_button_email.setImageResource(R.drawable.ic_email_enable);
            contact_tv_button_email.setTextColor(getResources().getColor(R.color.colorFocused));
            contact_tv_email.setText(mContact.getEmail());
        } else {
            contact_root_email.setVisibility(View.GONE);
            contact_iv_button_email.setBackgroundResource(R.drawable.contact_bg_button_disable);
            contact_iv_button_email.setImageResource(R.drawable.ic_email_disable);
            contact_tv_button_email.setTextColor(getResources().getColor(R.color.colorLoseFocused));
        }

        // The label shows the presenter's current line-number prefix; onEditLineNumberClick
        // updates it the same way after a change.
        contact_tv_extend_line_number_call
                .setText(getString(R.string.contact_extend_line_number_call, mPresenter.getLineNumber()));
    }

    /**
     * Deletes mContact by id through the presenter, blocking the screen with a progress dialog
     * until the Boolean result arrives.
     */
    private void deleteContact() {
        // Any earlier dialog is closed before the reference is replaced, so none is left on
        // screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it while
        // the delete runs.
        mProgressDialog = ProgressDialog.show(this, "",
                getString(R.string.contact_dialog_delete), false, false);
        mPresenter.deleteContact(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // On success the result code tells the caller to reload its contact list, and the
                // activity closes; on failure it stays open for another try.
                if (aBoolean) {
                    Toast.makeText(ContactDetailActivity.this, R.string.contact_delete_success, Toast.LENGTH_SHORT).show();
                    setResult(Const.RESULT_CODE_REFRESH_CONTACT);
                    finish();
                } else {
                    Toast.makeText(ContactDetailActivity.this, R.string.contact_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(Const.LOG_TAG, "[ContactDetailActivity]deleteContact onError", e);
                // Errors reuse the failure path, so the dialog is dismissed and the failure toast
                // is shown in both cases.
                onNext(false);
            }

            @Override
            public void onComplete() {

            }
        }, mContact.getId());
    }

    /**
     * Walks the string one character at a time and keeps each one that matches the class, e.g.
     * "+86 (010) 1234-5678" becomes "+8601012345678"; empty input or input with no digits yields
     * an empty string.
     */
    private String formatPhoneString(String string) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            String substring = string.substring(i, i + 1);
            // Keep only digits and plus signs
            if (substring.matches("[0123456789\\+]")) {
                builder.append(substring);
            }
        }
        return builder.toString();
    }

    @OnClick(R.id.contact_iv_button_email)
    public void sendEmail() {
        // The email button stays clickable even in its disabled style, so this guard makes it do
        // nothing when there is no address.
        if (mContact.getEmail() != null && !mContact.getEmail().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mContact.getEmail()));
            // The chooser lets the user pick a mail app for the mailto address each time.
            startActivity(Intent.createChooser(intent, getString(R.string.contact_select_email_app)));
        }
    }

    /**
     * Calls without asking when there is one number; with several, the picker lists the raw
     * numbers, and the chosen index selects the same entry, which is cleaned before the call. SIP
     * and non-SIP numbers are both offered.
     */
    @OnClick(R.id.contact_iv_button_audio_call)
    public void onAudioCallClick() {
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            if (mContact.getNumbers().size() == 1) {
                mPresenter.audioCall(
                        formatPhoneString(mContact.getNumbers().get(0)));
            } else {
                UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number),
                        mContact.getNumbers().toArray(new String[0]),
                        new UIUtils.OnSingleClickListener() {
                            @Override
                            public void onClick(int index, String item) {
                                mPresenter.audioCall(
                                        formatPhoneString(mContact.getNumbers().get(index)));
                            }
                        });
            }
        }
    }

    /**
     * Same choice flow as onAudioCallClick, but it starts a video call.
     */
    @OnClick(R.id.contact_iv_button_video_call)
    public void onVideoCallClick() {
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            if (mContact.getNumbers().size() == 1) {
                mPresenter.videoCall(
                        formatPhoneString(mContact.getNumbers().get(0)));
            } else {
                UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number),
                        mContact.getNumbers().toArray(new String[0]),
                        new UIUtils.OnSingleClickListener() {
                            @Override
                            public void onClick(int index, String item) {
                                mPresenter.videoCall(
                                        formatPhoneString(mContact.getNumbers().get(index)));
                            }
                        });
            }
        }
    }

    /**
     * Same choice flow as onAudioCallClick, but it starts a video conference.
     */
    @OnClick(R.id.contact_iv_button_video_conference)
    public void onVideoConferenceClick() {
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            if (mContact.getNumbers().size() == 1) {
                mPresenter.videoConference(
                        formatPhoneString(mContact.getNumbers().get(0)));
            } else {
                UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number),
                        mContact.getNumbers().toArray(new String[0]),
                        new UIUtils.OnSingleClickListener() {
                            @Override
                            public void onClick(int index, String item) {
                                mPresenter.videoConference(
                                        formatPhoneString(mContact.getNumbers().get(index)));
                            }
                        });
            }
        }
    }

    @OnClick(R.id.contact_iv_button_message)
    public void onMessageClick() {
        // Shows the unsupported notice only when the contact has numbers; otherwise the tap does
        // nothing.
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds plain text of titled sections, name first, then numbers and email when present, e.g.
     * name title, "Bob", phone title, "+15550100", and hands it to a share chooser.
     */
    @OnClick(R.id.contact_tv_extend_share_contact)
    public void onShareContactClick() {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.contact_share_contact_name_title));
        builder.append("\n");
        builder.append(mContact.getName());
        builder.append("\n");

        // The name line and each number line end with a newline, so the title that follows starts
        // on its own line.
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            builder.append(getString(R.string.contact_share_contact_phone_title));
            builder.append("\n");
            for (int i = 0; i < mContact.getNumbers().size(); i++) {
                builder.append(formatPhoneString(mContact.getNumbers().get(i)));
                builder.append("\n");
            }
        }

        if (mContact.getEmail() != null && !mContact.getEmail().isEmpty()) {
            builder.append(getString(R.string.contact_share_contact_email_title));
            builder.append("\n");
            builder.append(mContact.getEmail());
            builder.append("\n");
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(
                sendIntent, getString(R.string.contact_extend_select_share_contact_app)));
    }

    @OnClick(R.id.contact_tv_extend_line_number_call)
    public void onAddLineNumberSIPCall() {
        if (mContact.getNumbers() != null && !mContact.getNumbers().isEmpty()) {
            if (mContact.getNumbers().size() == 1) {
                mPresenter.audioCall(
                        mPresenter.getLineNumber() + formatPhoneString(mContact.getNumbers().get(0)));
            } else {
                UIUtils.showSingleClickDialog(this, getString(R.string.contact_select_call_number),
                        mContact.getNumbers().toArray(new String[0]),
                        new UIUtils.OnSingleClickListener() {
                            @Override
                            public void onClick(int index, String item) {
                                mPresenter.audioCall(
                                        mPresenter.getLineNumber()
                                                + formatPhoneString(mContact.getNumbers().get(index)));
                            }
                        });
            }
        }
    }

    /**
     * Offers the line-number choices from resources, stores the picked one in the presenter, and
     * updates the label at once because refreshData is not run again.
     */
    @OnClick(R.id.contact_tv_extend_line_number_call_edit)
    public void onEditLineNumberClick() {
        final String[] lineNumbers = getResources().getStringArray(R.array.line_number_list);
        UIUtils.showSingleClickDialog(this, getString(R.string.contact_extend_line_number_call_edit),
                lineNumbers, new UIUtils.OnSingleClickListener() {
                    @Override
                    public void onClick(int index, String item) {
                        // Each array entry must be integer text; Integer.parseInt throws
                        // NumberFormatException on anything else.
                        mPresenter.setLineNumber(Integer.parseInt(lineNumbers[index]));
                        contact_tv_extend_line_number_call
                                .setText(getString(R.string.contact_extend_line_number_call, mPresenter.getLineNumber()));
                    }
                });
    }
}
