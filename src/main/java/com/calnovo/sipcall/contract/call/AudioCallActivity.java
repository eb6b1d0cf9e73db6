/*
 * Runs the full-screen UI for one audio SIP call, from ringing or dialing to hang-up, and passes
 * every user action to AudioCallPresenter. initView places the outgoing call if there is no
 * current call and the call is not incoming. It also holds a proximity wake lock and greys out the
 * in-call buttons. The presenter reports call progress back through onInternalCallStateChanged,
 * which relabels the screen, enables the buttons on ACTIVE and finishes the activity on
 * DISCONNECTED. The four status booleans hold the on/off state of the toggle buttons, and the
 * click handlers keep them in step with the drawables. onDestroy releases the wake lock, stops the
 * record timer and then tells the presenter to clean up.
 */
package com.calnovo.sipcall.contract.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.common.GlideApp;
import com.calnovo.sipcall.contract.transfer.CallTransferActivity;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class AudioCallActivity extends BaseActivity<AudioCallPresenter> {

    /**
     * Intent extra key for the number to dial; initView reads it only when it has to place an
     * outgoing call.
     */
    public static final String AUDIO_CALL_NUMBER = "audio_call_number";
    /**
     * Intent extra key for a boolean that marks the call as incoming; if the extra is absent,
     * initView treats the call as outgoing.
     */
    public static final String AUDIO_CALL_INCOMING = "audio_call_incoming";

    /**
     * The four flags mirror the toggle state shown on the mute, dialpad, hands-free and record
     * buttons; each click handler flips its flag together with the drawables.
     */
    private boolean muteStatus = false;
    private boolean dialpadStatus = false;
    private boolean hfStatus = false;
    private boolean recordStatus = false;

    /**
     * Only initView assigns none of these view fields, yet it dereferences them, so they must
     * already be bound before it runs.
     */
    View call_root;
    TextView call_tv_name;
    TextView call_tv_status;
    ImageView call_iv_answer;
    ImageView call_iv_hangup;
    View call_root_answer_hangup;
    View call_root_function_btn;
    View call_root_dialpad;
    ViewGroup call_root_number_0;
    ViewGroup call_root_number_1;
    ViewGroup call_root_number_2;
    ViewGroup call_root_number_3;
    ViewGroup call_root_number_4;
    ViewGroup call_root_number_5;
    ViewGroup call_root_number_6;
    ViewGroup call_root_number_7;
    ViewGroup call_root_number_8;
    ViewGroup call_root_number_9;
    ViewGroup call_root_number_asterisk;
    ViewGroup call_root_number_pound_key;
    ImageView call_iv_mute;
    TextView call_tv_mute;
    ImageView call_iv_hold;
    TextView call_tv_hold;
    ImageView call_iv_transfer;
    TextView call_tv_transfer;
    ImageView call_iv_record;
    TextView call_tv_record;
    ImageView call_iv_hf;
    TextView call_tv_hf;
    ImageView call_iv_dialpad;
    TextView call_tv_dialpad;

    TextView cal_tv_hide_dialpad;
    TextView call_tv_dialpad_number_input;

    /**
     * Proximity wake lock that turns the screen off while the phone is near the ear; it stays null
     * below API 21.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Holds the pending background hands-free switch tasks so that onHFClick can cancel one that
     * has not run yet.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen light up and appear over the lock screen, so an incoming call can
        // be seen on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void initView() {
        String number = getIntent().getStringExtra(AUDIO_CALL_NUMBER);
        boolean incoming = getIntent().getBooleanExtra(AUDIO_CALL_INCOMING, false);
        // The call is placed only when none is in progress and this is not an incoming call, so
        // reopening the screen during a call does not dial a second time.
        if (SIPModel.getSIP(this).getCurrentCall() == null
                && !incoming) {
            SIPModel.getSIP(this).audioCall(number);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // PROXIMITY_SCREEN_OFF_WAKE_LOCK blanks the display while the proximity sensor is
            // covered and turns it back on once the sensor is clear.
            mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "xytsipapp:audiocall");
            mWakeLock.acquire();
        }
        // Hold, transfer, record, hands-free and dialpad start greyed out and unclickable; the
        // ACTIVE case of onInternalCallStateChanged enables them again. Mute is left usable from
        // the start.
        call_tv_hold.setTextColor(getResources().getColor(R.color.colorCallBtnNotAvailable));
        call_tv_transfer.setTextColor(getResources().getColor(R.color.colorCallBtnNotAvailable));
        call_tv_record.setTextColor(getResources().getColor(R.color.colorCallBtnNotAvailable));
        call_tv_hf.setTextColor(getResources().getColor(R.color.colorCallBtnNotAvailable));
        call_tv_dialpad.setTextColor(getResources().getColor(R.color.colorCallBtnNotAvailable));
        call_iv_hold.setBackgroundResource(R.drawable.call_bg_btn_not_available);
        call_iv_transfer.setBackgroundResource(R.drawable.call_bg_btn_not_available);
        call_iv_record.setBackgroundResource(R.drawable.call_bg_btn_not_available);
        call_iv_hf.setBackgroundResource(R.drawable.call_bg_btn_not_available);
        call_iv_dialpad.setBackgroundResource(R.drawable.call_bg_btn_not_available);
        call_iv_hold.setImageResource(R.drawable.call_ic_hold_not_available);
        call_iv_transfer.setImageResource(R.drawable.call_ic_transfer_not_available);
        call_iv_record.setImageResource(R.drawable.call_ic_record_not_available);
        call_iv_hf.setImageResource(R.drawable.call_ic_hf_not_available);
        call_iv_dialpad.setImageResource(R.drawable.call_ic_dialpad_not_available);
        call_iv_hold.setClickable(false);
        call_iv_transfer.setClickable(false);
        call_iv_record.setClickable(false);
        call_iv_hf.setClickable(false);
        call_iv_dialpad.setClickable(false);
        setBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the user's face moves
        // away, instead of lighting it the moment the lock is released.
        if (mWakeLock != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
        // If recording is still running when the screen closes, a toast reports the file that the
        // presenter gives back.
        if (recordStatus) {
            Toast.makeText(this,
                    getString(R.string.record_toast_record_success, mPresenter.getRecordFile()),
                    Toast.LENGTH_SHORT).show();
        }
        // Stops the per-second timer so its tasks no longer post updates to this activity; this is
        // safe even if recording never started, because the method checks for null.
        stopRecordTimer();
        mPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The request code must match the one passed to startActivityForResult in
            // onTransferClick. Any other request code is ignored.
            case Const.REQUEST_CODE_GET_TRANSFER_NUMBER:
                switch (resultCode) {
                    case Const.RESULT_CODE_TRANSFER_NUMBER:
                        // number chosen in CallTransferActivity
                        if (data != null
                                && data.getStringExtra(Const.BUNDLE_KEY_TRANSFER_NUMBER) != null
                                && !data.getStringExtra(Const.BUNDLE_KEY_TRANSFER_NUMBER)
                                .isEmpty()) {
                            // The number is forwarded only when the result Intent carries a
                            // non-empty transfer number; a missing Intent, null or empty string
                            // leaves the call untouched.
                            mPresenter.transferCall(data.getStringExtra(Const.BUNDLE_KEY_TRANSFER_NUMBER));
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seconds shown on the record button; it is reset in startRecordTimer and only advanced on the
     * UI thread.
     */
    private int recordCount;

    /**
     * Timer that drives the record counter; it is replaced on each start and cancelled in
     * stopRecordTimer.
     */
    private Timer mRecordTimer;

    private void setBackground() {
        // Math.random() is below 1, so the index runs from 0 to 10 and always falls within the 11
        // backgrounds listed below.
        int index = (int) (Math.random() * 11);
        final int drawableBgId = new int[]{
                R.drawable.call_bg_1,
                R.drawable.call_bg_2,
                R.drawable.call_bg_3,
                R.drawable.call_bg_4,
                R.drawable.call_bg_5,
                R.drawable.call_bg_6,
                R.drawable.call_bg_7,
                R.drawable.call_bg_8,
                R.drawable.call_bg_9,
                R.drawable.call_bg_10,
                R.drawable.call_bg_11
        }[index];
        // The image is scaled to the root view's size, taking element 0 as width and element 1 as
        // height. It is set as the background once Glide delivers it, so the screen can show
        // briefly without it.
        GlideApp.with(this)
                .load(drawableBgId)
                .override(CommonUtils.getGoneViewSize(call_root)[0], CommonUtils.getGoneViewSize(call_root)[1])
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        call_root.setBackground(resource);
                    }
                });
    }

    /**
     * Each digit key appends its character to the visible input and sends the first character of
     * that string resource as DTMF to the remote side; the other eleven key handlers follow the
     * same pattern.
     */
    public void onNumber0Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_0);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_0).charAt(0));
    }

    public void onNumber1Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_1);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_1).charAt(0));
    }

    public void onNumber2Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_2);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_2).charAt(0));
    }

    public void onNumber3Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_3);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_3).charAt(0));
    }

    public void onNumber4Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_4);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_4).charAt(0));
    }

    public void onNumber5Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_5);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_5).charAt(0));
    }

    public void onNumber6Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_6);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_6).charAt(0));
    }

    public void onNumber7Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_7);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_7).charAt(0));
    }

    public void onNumber8Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_8);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_8).charAt(0));
    }

    public void onNumber9Click() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_9);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_9).charAt(0));
    }

    /**
     * Same append-and-send pattern for the star key.
     */
    public void onNumberAsteriskClick() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_asterisk);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_asterisk).charAt(0));
    }

    /**
     * Same append-and-send pattern for the pound key.
     */
    public void onNumberPoundKeyClick() {
        String lastNumber = call_tv_dialpad_number_input.getText().toString()
                + getString(R.string.dialer_number_pound_key);
        call_tv_dialpad_number_input.setText(lastNumber);
        mPresenter.sendDTMF(getString(R.string.dialer_number_pound_key).charAt(0));
    }

    /**
     * Turns mute on or off, updates the button's look and label, and passes the new state to the
     * presenter on the calling thread.
     */
    public void onMuteClick() {
        if (muteStatus) {
            muteStatus = false;
            call_iv_mute.setBackgroundResource(R.drawable.call_bg_btn_off);
            call_iv_mute.setImageResource(R.drawable.call_ic_mute_off);
            call_tv_mute.setText(R.string.call_btn_mute);
            mPresenter.setMute(false);
        } else {
            muteStatus = true;
            call_iv_mute.setBackgroundResource(R.drawable.call_bg_btn_on);
            call_iv_mute.setImageResource(R.drawable.call_ic_mute_on);
            call_tv_mute.setText(R.string.call_btn_cancel_mute);
            mPresenter.setMute(true);
        }
    }

    /**
     * Toggles between the function buttons and the full dialpad; the flag is flipped before the
     * animation starts.
     */
    public void onDialpadClick() {
        if (dialpadStatus) {
            dialpadStatus = false;
            hideDialpad();
        } else {
            dialpadStatus = true;
            showDialpad();
        }
    }

    /**
     * The separate hide control must also clear dialpadStatus, or the next dialpad click would try
     * to hide the dialpad again instead of showing it.
     */
    public void onHideDialpadClick() {
        hideDialpad();
        dialpadStatus = false;
    }

    /**
     * The label and icon change at once, but the audio route changes on RxJava's single scheduler
     * thread, so all hands-free switches run one at a time off the UI thread.
     */
    public void onHFClick() {
        if (hfStatus) {
            hfStatus = false;
            call_iv_hf.setBackgroundResource(R.drawable.call_bg_btn_off);
            call_iv_hf.setImageResource(R.drawable.call_ic_hf_off);
            call_tv_hf.setText(R.string.call_btn_hf);
            // clear() disposes any earlier switch that has not run yet, so a fast double tap ends
            // with only the latest state applied.
            mDisposable.clear();
            // An empty Observable completes at once; observeOn moves that completion, and with it
            // the setHF call, onto Schedulers.single().
            mDisposable.add(Observable.empty().observeOn(Schedulers.single()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    mPresenter.setHF(false);
                }
            }).subscribe());
        } else {
            hfStatus = true;
            call_iv_hf.setBackgroundResource(R.drawable.call_bg_btn_on);
            call_iv_hf.setImageResource(R.drawable.call_ic_hf_on);
            call_tv_hf.setText(R.string.call_btn_cancel_hf);
            mDisposable.clear();
            mDisposable.add(Observable.empty().observeOn(Schedulers.single()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    mPresenter.setHF(true);
                }
            }).subscribe());
        }
    }

    /**
     * When the answer button is still visible, this is a ringing incoming call: the two buttons
     * slide together before the call is rejected. Otherwise the hang-up happens at once.
     */
    public void onHangupClick() {
        // 如果来电前台时触发 onHangup
        if (call_iv_answer.getVisibility() == View.VISIBLE) {
            // 获取挂断按钮到中心距离
            final int distence = ((CommonUtils.getGoneViewSize(call_root_answer_hangup)[0])
                    - call_iv_answer.getLayoutParams().width) / 2;
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("translationX", 0, distence),
                    PropertyValuesHolder.ofFloat("alpha", 1, 0)).setDuration(Const.ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The hang-up button moves left by the same amount that the answer button
                    // moves right and fades, so both meet in the centre.
                    call_iv_hangup.setTranslationX(-1
                            * (float) animation.getAnimatedValue("translationX"));
                    call_iv_answer.setTranslationX((float) animation.getAnimatedValue("translationX"));
                    call_iv_answer.setAlpha((float) animation.getAnimatedValue("alpha"));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // hangup is called only after the animation ends, so the call stays up for the
                    // length of Const.ANIMATION_DURATION.
                    call_iv_answer.setVisibility(View.INVISIBLE);
                    mPresenter.hangup();
                }
            });
            animator.start();
        } else {
            mPresenter.hangup();
        }
    }

    /**
     * Uses the same slide-to-centre animation as a ringing hang-up; the answer button fades out
     * and the call is answered only when the animation ends.
     */
    public void onAnswerClick() {
        // 获取挂断按钮到中心距离
        final int distence = ((CommonUtils.getGoneViewSize(call_root_answer_hangup)[0])
                - call_iv_answer.getLayoutParams().width) / 2;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", 0, distence),
                PropertyValuesHolder.ofFloat("alpha", 1, 0)).setDuration(Const.ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_iv_hangup.setTranslationX(-1
                        * (float) animation.getAnimatedValue("translationX"));
                call_iv_answer.setTranslationX((float) animation.getAnimatedValue("translationX"));
                call_iv_answer.setAlpha((float) animation.getAnimatedValue("alpha"));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                call_iv_answer.setVisibility(View.INVISIBLE);
                mPresenter.answer();
            }
        });
        animator.start();
    }

    /**
     * Recording is allowed only when the presenter reports an XSwitch account; any other account
     * just gets an "unsupported" toast.
     */
    public void onRecordClick() {
        if (mPresenter.isXSwitchAccount()) {
            if (recordStatus) {
                recordStatus = false;
                call_iv_record.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_record.setImageResource(R.drawable.call_ic_record_off);
                // The presenter stops first, then the timer, which resets the button text and
                // colour.
                mPresenter.stopRecord();
                stopRecordTimer();
            } else {
                recordStatus = true;
                call_iv_record.setBackgroundResource(R.drawable.call_bg_btn_on);
                call_iv_record.setImageResource(R.drawable.call_ic_record_on);
                // The timer starts right after recording begins, and its first tick at delay 0
                // shows zero seconds.
                mPresenter.startRecord();
                startRecordTimer();
            }
        } else {
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the number picker for a result; the chosen number comes back through onActivityResult
     * under the same request code.
     */
    public void onTransferClick() {
        if (mPresenter.isXSwitchAccount()) {
            Intent intent = new Intent(this, CallTransferActivity.class);
            startActivityForResult(intent, Const.REQUEST_CODE_GET_TRANSFER_NUMBER);
        } else {
            Toast.makeText(this, R.string.unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hold is enabled once the call is active, but it only shows an "unsupported" toast dialog.
     */
    public void onHoldClick() {
        UIUtils.showToastDialog(this, getString(R.string.unsupported), UIUtils.TOAST_DELAY_SHORT);
    }

    /**
     * Handles every call state the presenter reports; any state not listed here leaves the screen
     * unchanged.
     */
    void onInternalCallStateChanged(ISIP.CallStateListener.CallState callState, Bundle bundle) {
        Log.d(Const.LOG_TAG, "[AudioCallActivity]onInternalCallStateChanged " + callState);
        switch (callState) {
            case INCOMING:
                call_tv_status.setText(R.string.call_status_text_incoming);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case DIALING:
                // An outgoing call never needs answering, so the answer button is removed from
                // layout; onHangupClick then skips its animation and hangs up at once.
                call_iv_answer.setVisibility(View.GONE);
                call_tv_status.setText(R.string.call_status_text_dialing);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case ALERTING:
                call_tv_status.setText(R.string.call_status_text_alerting);
                call_tv_name.setText(mPresenter.getCurrentCallName());
                break;
            case CONNECTING:
                call_tv_status.setText(R.string.call_status_text_connecting);
                break;
            case ACTIVE:
                call_tv_name.setText(mPresenter.getCurrentCallName());
                // On connect, hands-free is forced off: the flag is cleared here and setHF(false)
                // runs on the single scheduler. Pending tasks are not cleared first, so an earlier
                // queued switch can still run before it.
                hfStatus = false;
                mDisposable.add(Observable.empty().observeOn(Schedulers.single()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mPresenter.setHF(false);
                    }
                }).subscribe());
                call_tv_hold.setTextColor(getResources().getColor(R.color.colorWhite));
                call_tv_transfer.setTextColor(getResources().getColor(R.color.colorWhite));
                call_tv_dialpad.setTextColor(getResources().getColor(R.color.colorWhite));
                // A recording that started before ACTIVE keeps its timer colour; otherwise the
                // label turns white like the other buttons.
                if (recordStatus) {
                    call_tv_record.setTextColor(getResources().getColor(R.color.colorRecordTimer));
                } else {
                    call_tv_record.setTextColor(getResources().getColor(R.color.colorWhite));
                }
                call_tv_hf.setTextColor(getResources().getColor(R.color.colorWhite));
                call_iv_hold.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_transfer.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_record.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_hf.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_dialpad.setBackgroundResource(R.drawable.call_bg_btn_off);
                call_iv_hold.setImageResource(R.drawable.call_ic_hold_off);
                call_iv_transfer.setImageResource(R.drawable.call_ic_transfer_off);
                call_iv_record.setImageResource(R.drawable.call_ic_record_off);
                call_iv_hf.setImageResource(R.drawable.call_ic_hf_off);
                call_iv_dialpad.setImageResource(R.drawable.call_ic_dialpad_off);
                // This is the only place that makes the five greyed-out buttons clickable again.
                call_iv_hold.setClickable(true);
                call_iv_transfer.setClickable(true);
                call_iv_record.setClickable(true);
                call_iv_hf.setClickable(true);
                call_iv_dialpad.setClickable(true);
                break;
            case DISCONNECTING:
                // Both disconnect states hide the function buttons so nothing can be pressed while
                // the call ends.
                call_root_function_btn.setVisibility(View.GONE);
                call_tv_status.setText(R.string.call_status_text_disconnecting);
                break;
            case DISCONNECTED:
                call_root_function_btn.setVisibility(View.GONE);
                call_tv_status.setText(R.string.call_status_text_disconnected);
                // Finishing here leads to onDestroy, which releases the wake lock and stops
                // recording UI.
                finish();
                break;
        }
    }

    /**
     * 通话计时回调
     *
     * @param timeInSeconds 通话时间
     */
    void onCallTimeChanged(final int timeInSeconds) {
        // runOnUiThread lets this be called from any thread, since the label may only be changed
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The call timer takes over the status label, replacing the last state text such
                // as connecting.
                call_tv_status.setText(SIPCallManager.formatCallTime(timeInSeconds));
            }
        });
    }

    /**
     * 显示全屏拨号盘
     */
    private void showDialpad() {
        // The header switches at once from the contact name to the typed digits; only the button
        // area below is animated.
        cal_tv_hide_dialpad.setVisibility(View.VISIBLE);
        call_tv_name.setVisibility(View.GONE);
        call_tv_dialpad_number_input.setVisibility(View.VISIBLE);

        // Two 200 ms scale animations run one after the other: the function buttons shrink to 0,
        // then the dialpad grows from 0. The two panels are never shown together.
        final ValueAnimator animatorHide = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_root_function_btn.setScaleX((Float) animation.getAnimatedValue());
                call_root_function_btn.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator animatorShow = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_root_dialpad.setScaleX((Float) animation.getAnimatedValue());
                call_root_dialpad.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The dialpad becomes visible at the start of its grow animation, so it is not
                // shown at full size before scaling begins.
                call_root_dialpad.setVisibility(View.VISIBLE);
            }
        });

        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shrunk function panel is set to GONE before the dialpad grows, so it does
                // not block touches at scale 0.
                call_root_function_btn.setVisibility(View.GONE);
                animatorShow.start();
            }
        });
        animatorHide.start();
    }

    /**
     * 隐藏全屏拨号盘
     */
    private void hideDialpad() {
        // Mirror of showDialpad: the header reverts at once, then the dialpad shrinks and the
        // function buttons grow back.
        cal_tv_hide_dialpad.setVisibility(View.GONE);
        call_tv_name.setVisibility(View.VISIBLE);
        call_tv_dialpad_number_input.setVisibility(View.GONE);

        final ValueAnimator animatorHide = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_root_dialpad.setScaleX((Float) animation.getAnimatedValue());
                call_root_dialpad.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator animatorShow = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_root_function_btn.setScaleX((Float) animation.getAnimatedValue());
                call_root_function_btn.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                call_root_function_btn.setVisibility(View.VISIBLE);
            }
        });

        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialpad is removed only after it has shrunk, and then the function panel's
                // grow animation starts.
                call_root_dialpad.setVisibility(View.GONE);
                animatorShow.start();
            }
        });
        animatorHide.start();
    }

    /**
     * Resets the counter and then ticks every 1000 ms on a Timer thread. Each tick posts to the UI
     * thread, which shows the current count and then increments it, so the label reads 00 first if
     * formatCallTime formats that way.
     */
    void startRecordTimer() {
        recordCount = 0;
        call_tv_record.setTextColor(getResources().getColor(R.color.colorRecordTimer));
        // A new Timer is created on each start; stopRecordTimer must cancel the old one before
        // this is called again, or two timers would advance the same counter.
        mRecordTimer = new Timer();
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks that arrive after recordStatus is cleared are ignored, so a late
                        // post cannot overwrite the text that stopRecordTimer restored.
                        if (recordStatus) {
                            call_tv_record.setText(SIPCallManager.formatCallTime(recordCount++));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancels the timer, purges its cancelled tasks and restores the button's white label. It is
     * called from onRecordClick and from onDestroy, even when no timer exists.
     */
    void stopRecordTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer.purge();
        }
        call_tv_record.setTextColor(getResources().getColor(R.color.colorWhite));
        call_tv_record.setText(R.string.call_btn_record);
    }

}
