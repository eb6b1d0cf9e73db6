/*
 * Runs the dial pad. Key presses build a number in a text view, capped in length, and each
 * accepted key is passed to the presenter for a tone and vibration. The audio, video and message
 * buttons hand the typed number onward and clear the field. When the field is empty, those buttons
 * instead refill it with the number from the presenter's newest call record. A delete icon trims
 * or clears the number and is shown only while the field holds text. The presenter pushes
 * registration changes into refreshRegisterStatus, which recolours a status dot and shows the
 * account name.
 */
package com.calnovo.sipcall.contract.dialer;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.message.MessageActivity;
import com.calnovo.sipcall.event.MessageEvent;
import com.calnovo.sipcall.mvp.BaseFragment;
import com.calnovo.sipcall.sip.ISIP;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

public class DialerFragment extends BaseFragment<DialerPresenter> {

    /**
     * Holds the number being dialed. Every key handler builds the full new text before writing it
     * back, so the length check sees the value that would be shown.
     */
    @BindView(R.id.dialer_tv_dial_number)
    TextView dialer_tv_dial_number;
    @BindView(R.id.dialer_iv_delete)
    ImageView dialer_iv_delete;

    @BindView(R.id.dialer_tv_default_account)
    TextView dialer_tv_default_account;
    @BindView(R.id.dialer_iv_register_status)
    ImageView dialer_iv_register_status;
    @BindView(R.id.dialer_root_register_status)
    LinearLayout dialer_root_register_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialer, container, false);
    }

    @Override
    protected void initView() {
        // Starts hidden. The text watcher below shows it once a character is entered and hides it
        // again when the field empties.
        dialer_iv_delete.setVisibility(View.GONE);
        dialer_iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click removes only the last character, so "123" becomes "12". The emptiness
                // check keeps substring from getting an end index of -1 on an empty field, which
                // is left alone.
                if (!dialer_tv_dial_number.getText().toString().isEmpty()) {
                    String number = dialer_tv_dial_number.getText().toString();
                    dialer_tv_dial_number.setText(number.substring(0, number.length() - 1));
                }
            }
        });

        dialer_iv_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the whole number. Returning true consumes the event, so the
                // short-click handler does not also fire and trim a character.
                dialer_tv_dial_number.setText("");
                return true;
            }
        });

        dialer_tv_dial_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including setText from the key, delete and call
                // handlers, so the icon follows changes made in code as well as typed ones.
                if (!editable.toString().isEmpty()) {
                    dialer_iv_delete.setVisibility(View.VISIBLE);
                } else {
                    dialer_iv_delete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each key handler builds the candidate number first and drops the key if checkNumberInvalid
     * rejects it. Only then does it update the field and ask the presenter for a tone, so a
     * rejected key makes no sound or vibration. The key's character comes from a string resource,
     * and the same string is passed on as the tone character.
     */
    @OnClick(R.id.dialer_root_number_0)
    public void onNumber0Click() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_0);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_0));
    }

    @OnClick(R.id.dialer_root_number_1)
    public void onNumber1Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_1);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_1));
    }

    @OnClick(R.id.dialer_root_number_2)
    public void onNumber2Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_2);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_2));
    }

    @OnClick(R.id.dialer_root_number_3)
    public void onNumber3Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_3);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_3));
    }

    @OnClick(R.id.dialer_root_number_4)
    public void onNumber4Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_4);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_4));
    }

    @OnClick(R.id.dialer_root_number_5)
    public void onNumber5Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_5);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_5));
    }

    @OnClick(R.id.dialer_root_number_6)
    public void onNumber6Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_6);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_6));
    }

    @OnClick(R.id.dialer_root_number_7)
    public void onNumber7Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_7);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_7));
    }

    @OnClick(R.id.dialer_root_number_8)
    public void onNumber8Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_8);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_8));
    }

    @OnClick(R.id.dialer_root_number_9)
    public void onNumber9Click(){
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_9);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_9));
    }

    /**
     * The asterisk and pound keys follow the same path as the digits, so they also count toward
     * the length limit.
     */
    @OnClick(R.id.dialer_root_number_asterisk)
    public void onNumberAsteriskClick() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_asterisk);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_asterisk));
    }

    @OnClick(R.id.dialer_root_number_pound_key)
    public void onNumberPoundKeyClick() {
        String number = dialer_tv_dial_number.getText().toString() + getString(R.string.dialer_number_pound_key);
        if (checkNumberInvalid(number)) return;
        dialer_tv_dial_number.setText(number);
        mPresenter.playDTMFToneAndVibrate(getString(R.string.dialer_number_pound_key));
    }

    /**
     * Acts as redial. With text, the number is dialed and the field cleared. With an empty field
     * nothing is dialed and the newest recorded number is filled in, so a second press calls it.
     */
    @OnClick(R.id.dialer_iv_audio_call)
    public void onAudioDialClick() {
        String number = dialer_tv_dial_number.getText().toString();
        if (!number.isEmpty()) {
            mPresenter.audioCall(number);
            dialer_tv_dial_number.setText("");
        } else {
            dialer_tv_dial_number.setText(mPresenter.getLastDialNumber());
        }
    }

    /**
     * Same two-step behaviour as the audio button, but the number goes to a video call.
     */
    @OnClick(R.id.dialer_iv_video_call)
    public void onVideoDialClick() {
        String number = dialer_tv_dial_number.getText().toString();
        if (!number.isEmpty()) {
            mPresenter.videoCall(number);
            dialer_tv_dial_number.setText("");
        } else {
            dialer_tv_dial_number.setText(mPresenter.getLastDialNumber());
        }
    }

    /**
     * Hands the typed number to the message screen, or recalls the last number when the field is
     * empty.
     */
    @OnClick(R.id.dialer_iv_message)
    public void onMessageClick() {
        String number = dialer_tv_dial_number.getText().toString();
        if (!number.isEmpty()) {
            // The field is cleared before the message screen opens, just as it is after a call.
            dialer_tv_dial_number.setText("");
            Intent intent = new Intent(mContext, MessageActivity.class);
            startActivity(intent);
            // Posted sticky because the activity started above is created later. EventBus keeps
            // the last sticky MessageEvent, so a subscriber that registers afterwards still
            // receives the number.
            EventBus.getDefault().postSticky(new MessageEvent(number));
        } else {
            dialer_tv_dial_number.setText(mPresenter.getLastDialNumber());
        }
    }

    /**
     * Returns true once the candidate length reaches Const.MAX_DIAL_NUMBER_LENGTH, so the field
     * holds at most that limit minus one characters. When the field is already one short of the
     * limit, the next key makes the candidate equal to the limit and is rejected.
     */
    private boolean checkNumberInvalid(String number) {
        if (number.length() >= Const.MAX_DIAL_NUMBER_LENGTH) return true;
        return false;
    }

    /**
     * Called by the presenter on subscribe and on each registration change. The status dot's
     * background must be a GradientDrawable, as the cast requires, so its fill colour can be
     * changed in place. Every call sets the account name and white text first; only UNREGISTER
     * then replaces the name with a fixed status string.
     */
    void refreshRegisterStatus(ISIP.RegisterListener.RegisterState registerState, String localAccountName) {
        GradientDrawable background = (GradientDrawable) dialer_iv_register_status.getBackground();
        dialer_tv_default_account.setText(localAccountName);
        dialer_tv_default_account.setTextColor(getResources().getColor(R.color.colorWhite));

        switch (registerState) {
            // register success
            case REGISTER_SUCCESS:
                background.setColor(getResources().getColor(R.color.colorStatusRegisterSuccess));
                break;
            // register fail
            case REGISTER_FAIL:
                background.setColor(getResources().getColor(R.color.colorStatusRegisterFail));
                break;
            // un register
            case UNREGISTER:
                background.setColor(getResources().getColor(R.color.colorStatusUnRegister));
                dialer_tv_default_account.setText(R.string.dialer_status_unregister);
                break;
            case REGISTERING:
                background.setColor(getResources().getColor(R.color.colorStatusRegistering));
                break;
            // Any other state keeps the dot's previous colour while the name and text colour above
            // are still updated.
            default:
                break;
        }
    }
}
