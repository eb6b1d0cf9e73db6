/*
 * Edits one SIP account, or creates a new one, on a form of basic fields plus a collapsible block
 * of advanced options. The account arrives as a sticky EventBus AccountEvent, delivered to
 * onAccountEvent once the activity registers in onStart, or is rebuilt from saved state in
 * onCreate; the event's create flag chooses between filling defaults and loading a stored Account.
 * Choice settings live in two parallel maps, one holding the values that get saved and one holding
 * the labels shown, and each picker dialog updates both. Free-text settings live only in their
 * EditTexts. onSaveClick validates the three required fields, copies the form into an Account and
 * hands it to the presenter, while onBackClick compares the form with the loaded account and asks
 * before discarding changes.
 */
package com.calnovo.sipcall.contract.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mPresenter, inherited from BaseActivity and typed by the AccountPresenter argument, receives the
 * save, register and delete requests made below.
 */
public class AccountActivity extends BaseActivity<AccountPresenter>{

    /**
     * Each key names one advanced setting; the choice keys are used both as map keys and as case
     * labels in isAdvancedOptionsEdit, so a key's string must stay unique among them.
     */
    private static final String KEY_TRANSPORT = "key_transport";
    private static final String KEY_ANSWER_MODE = "key_answer_mode";
    private static final String KEY_AUDIO_CODES = "key_audio_codes";
    private static final String KEY_VIDEO_CODES = "key_video_codes";
    private static final String KEY_SIPNAT = "key_sipnat";
    private static final String KEY_MEDIANAT = "key_medianat";
    private static final String KEY_RTPKEEP = "key_rtpkeep";
    private static final String KEY_PTIME = "key_ptime";
    private static final String KEY_MEDIAENC = "key_mediaenc";
    /**
     * These text-field keys, together with KEY_ALIAS, are never put into the maps; they only
     * select a case in isAdvancedOptionsEdit, which reads the matching EditText directly.
     */
    private static final String KEY_OUTBOUND = "key_outbound";
    private static final String KEY_OUTBOUND2 = "key_outbound2";
    private static final String KEY_REGINT = "key_regint";
    private static final String KEY_PUBINT = "key_pubint";
    private static final String KEY_REGQ = "key_regq";
    private static final String KEY_STUNUSER = "key_stunuser";
    private static final String KEY_STUNPASS = "key_stunpass";
    private static final String KEY_STUNSERVER = "key_stunserver";
    private static final String KEY_ALIAS = "key_alias";
    /**
     * The account being edited; in create mode it stays null until onSaveClick builds a fresh
     * Account, so code that reads it in create mode must not run before then.
     */
    private Account mAccount;
    /**
     * Set from the event's create flag; it decides the title, whether delete is shown, and whether
     * save builds a new Account or overwrites mAccount.
     */
    private boolean addNewAccount = false;
    /**
     * Holds the stored form of each choice setting, which onSaveClick copies into the Account; an
     * unset optional choice is absent or null, and both read as null through get.
     */
    private HashMap<String,String> mAdvancedValueMap = new HashMap<>();
    /**
     * Holds the human-readable label for each choice, found at the same index in the paired text
     * array as the value is in the value array.
     */
    private HashMap<String,String> mAdvancedTextMap = new HashMap<>();

    /**
     * account_root anchors the validation snackbars; the remaining fields are the form's inputs,
     * labels and switch, read and written by the handlers below.
     */
    View account_root;
    View account_root_advanced_options;
    View account_tv_advanced_options;
    EditText account_et_alias;
    EditText account_et_username;
    EditText account_et_password;
    EditText account_et_domain;
    TextView account_tv_delete;
    EditText account_et_outbound;
    EditText account_et_outbound2;
    EditText account_et_regint;
    EditText account_et_regq;
    EditText account_et_pubint;
    EditText account_et_stunpass;
    EditText account_et_stunuser;
    EditText account_et_stunserver;
    TextView account_tv_title;
    TextView account_tv_transport;
    TextView account_tv_answer_mode;
    TextView account_tv_audio_codes;
    TextView account_tv_video_codes;
    TextView account_tv_mediaenc;
    TextView account_tv_medianat;
    TextView account_tv_rtpkeep;
    TextView account_tv_sipnat;
    TextView account_tv_ptime;
    SwitchButton account_switch_default_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets no event again, so it takes up the account it was opened with.
        if (savedInstanceState != null) {
            // The keys "account" and "create" must match the ones written in onSaveInstanceState;
            // in create mode the saved account is null, so the restored event takes the create
            // branch and never reads it.
            onAccountEvent(new AccountEvent((Account) savedInstanceState.getSerializable("account"),
                    savedInstanceState.getBoolean("create")));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In create mode mAccount is still null here, which is saved as is and read back as null
        // on restore.
        outState.putSerializable("account", mAccount);
        outState.putBoolean("create", addNewAccount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        // The advanced block starts collapsed; onAdvancedOptionsClick measures and expands it on
        // request.
        account_root_advanced_options.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart is what delivers the sticky AccountEvent, since a sticky event
        // posted before this point reaches a subscriber when it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with onStart, so each start registers exactly once.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it writes directly into views; it also serves as the restore
     * path from onCreate, so it must not depend on being called by EventBus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event){
        // The flag is stored before branching because onSaveClick, onBackClick and
        // onSaveInstanceState all read it later.
        addNewAccount = event.create;
        if(addNewAccount){
            account_tv_title.setText(R.string.setting_account_add_new_account);
            account_tv_delete.setVisibility(View.GONE);
            // Only transport, answer mode and the two codec lists get defaults; the optional
            // choices stay out of the maps, so they save as null until the user picks them.
            mAdvancedValueMap.put(KEY_TRANSPORT,
                    getString(R.string.config_sip_transport_default_value));
            mAdvancedTextMap.put(KEY_TRANSPORT,
                    getString(R.string.config_sip_transport_default_text));
            account_tv_transport.setText(mAdvancedTextMap.get(KEY_TRANSPORT));

            mAdvancedValueMap.put(KEY_ANSWER_MODE,
                    getString(R.string.config_sip_answer_mode_default_value));
            mAdvancedTextMap.put(KEY_ANSWER_MODE,
                    getString(R.string.config_sip_answer_mode_default_text));
            account_tv_answer_mode.setText(mAdvancedTextMap.get(KEY_ANSWER_MODE));

            mAdvancedValueMap.put(KEY_AUDIO_CODES,
                    getString(R.string.config_sip_audio_codes_default_value));
            mAdvancedTextMap.put(KEY_AUDIO_CODES,
                    getString(R.string.config_sip_audio_codes_default_text));
            account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));

            mAdvancedValueMap.put(KEY_VIDEO_CODES,
                    getString(R.string.config_sip_video_codes_default_value));
            mAdvancedTextMap.put(KEY_VIDEO_CODES,
                    getString(R.string.config_sip_video_codes_default_text));
            account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));
            // Removed as in the edit branch, so the picks are not reset to these defaults.
            EventBus.getDefault().removeStickyEvent(event);
        }else {
            mAccount = event.getAccount();
            // Removing the sticky event stops the registration in the next onStart from delivering
            // it again and reloading the stored account over the user's unsaved edits.
            EventBus.getDefault().removeStickyEvent(event);

            // The title shows the alias when one is stored and falls back to the username, so an
            // account saved with an empty alias field, which onSaveClick stores as null, is titled
            // by its username.
            if(mAccount.getAlias() != null){
                account_tv_title.setText(mAccount.getAlias());
                account_et_alias.setText(mAccount.getAlias());
            }else{
                account_tv_title.setText(mAccount.getUsername());
            }

            account_et_username.setText(mAccount.getUsername());
            account_et_password.setText(mAccount.getPassword());
            account_et_domain.setText(mAccount.getDomain());
            account_switch_default_register.setCheckedImmediatelyNoEvent(mAccount.isDefaultRegister());

            // The stored value goes into the value map as is, then its label is found by index in
            // the paired arrays; if the value were at index 1 of the value array, the label taken
            // is index 1 of the text array.
            mAdvancedValueMap.put(KEY_TRANSPORT, mAccount.getTransport());
            String[] transportValue = getResources().getStringArray(R.array.config_sip_transport_value_array);
            String[] transportText = getResources().getStringArray(R.array.config_sip_transport_text_array);
            for(int i=0; i<transportValue.length;i++){
                if(transportValue[i].equals(mAccount.getTransport())){
                    mAdvancedTextMap.put(KEY_TRANSPORT,transportText[i]);
                    break;
                }
            }
            account_tv_transport.setText(mAdvancedTextMap.get(KEY_TRANSPORT));

            // Same value-to-label lookup as transport, but without a break, so if the value
            // appeared twice the later index's label would be kept.
            mAdvancedValueMap.put(KEY_ANSWER_MODE, mAccount.getAnswerMode());
            String[] answerModeValue = getResources().getStringArray(R.array.config_sip_answer_mode_value_array);
            String[] answerModeText = getResources().getStringArray(R.array.config_sip_answer_mode_text_array);
            for(int i=0; i<answerModeValue.length; i++){
                if(answerModeValue[i].equals(mAccount.getAnswerMode())){
                    mAdvancedTextMap.put(KEY_ANSWER_MODE,answerModeText[i]);
                }
            }
            account_tv_answer_mode.setText(mAdvancedTextMap.get(KEY_ANSWER_MODE));

            // Codec lists are stored as a comma-joined string; each known value found inside it
            // contributes its label, so with values {X, Y, Z} and stored "X,Z" the labels for X
            // and Z are collected in array order.
            mAdvancedValueMap.put(KEY_AUDIO_CODES, mAccount.getAudioCodes());
            String[] audioCodesValue = getResources().getStringArray(R.array.config_sip_audio_codes_value_array);
            String[] audioCodesText = getResources().getStringArray(R.array.config_sip_audio_codes_text_array);
            StringBuilder audioStr = new StringBuilder();
            for(int i=0; i<audioCodesValue.length; i++){
                if(mAccount.getAudioCodes().contains(audioCodesValue[i])){
                    audioStr.append(audioCodesText[i]).append(";");
                }
            }
            // Drops the last ";" so the labels for X and Z read "LX;LZ" rather than "LX;LZ;".
            audioStr.deleteCharAt(audioStr.length()-1);
            mAdvancedTextMap.put(KEY_AUDIO_CODES,audioStr.toString());
            account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));

            // Video codecs are decoded exactly like audio codecs, against their own pair of
            // arrays.
            mAdvancedValueMap.put(KEY_VIDEO_CODES,mAccount.getVideoCodes());
            String[] videoCodesValue = getResources().getStringArray(R.array.config_sip_video_codes_value_array);
            String[] videoCodesText = getResources().getStringArray(R.array.config_sip_video_codes_text_array);
            StringBuilder videoStr = new StringBuilder();
            for(int i=0; i<videoCodesValue.length; i++){
                if(mAccount.getVideoCodes().contains(videoCodesValue[i])){
                    videoStr.append(videoCodesText[i]).append(";");
                }
            }
            videoStr.deleteCharAt(videoStr.length()-1);
            mAdvancedTextMap.put(KEY_VIDEO_CODES,videoStr.toString());
            account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));

            // Each optional choice is loaded only when the account has it, leaving the map entry
            // absent and the label unchanged otherwise, which isAdvancedOptionsEdit treats as
            // matching a null stored value.
            if(mAccount.getpTime() != null){
                mAdvancedValueMap.put(KEY_PTIME,mAccount.getpTime());
                String[] ptimeValue = getResources().getStringArray(R.array.config_sip_ptime_value_array);
                String[] ptimeText = getResources().getStringArray(R.array.config_sip_ptime_text_array);
                for(int i=0; i<ptimeValue.length; i++) {
                    if(ptimeValue[i].equals(mAccount.getpTime())){
                        mAdvancedTextMap.put(KEY_PTIME,ptimeText[i]);
                    }
                }
                account_tv_ptime.setText(mAdvancedTextMap.get(KEY_PTIME));
            }

            if(mAccount.getMediaEnc() != null){
                mAdvancedValueMap.put(KEY_MEDIAENC,mAccount.getMediaEnc());
                String[] mediaEncValue = getResources().getStringArray(R.array.config_sip_mediaenc_value_array);
                String[] mediaEncText = getResources().getStringArray(R.array.config_sip_mediaenc_text_array);
                for(int i=0; i<mediaEncValue.length; ++i){
                    if(mediaEncValue[i].equals(mAccount.getMediaEnc())){
                        mAdvancedTextMap.put(KEY_MEDIAENC,mediaEncText[i]);
                    }
                }
                account_tv_mediaenc.setText(mAdvancedTextMap.get(KEY_MEDIAENC));
            }

            if(mAccount.getMediaNat() != null){
                mAdvancedValueMap.put(KEY_MEDIANAT,mAccount.getMediaNat());
                String[] mediaNatValue = getResources().getStringArray(R.array.config_sip_medianat_value_array);
                String[] mediaNatText = getResources().getStringArray(R.array.config_sip_medianat_text_array);
                for(int i=0; i<mediaNatValue.length; ++i){
                    if(mediaNatValue[i].equals(mAccount.getMediaNat())){
                        mAdvancedTextMap.put(KEY_MEDIANAT,mediaNatText[i]);
                    }
                }
                account_tv_medianat.setText(mAdvancedTextMap.get(KEY_MEDIANAT));
            }

            if(mAccount.getRtpKeep() != null){
                mAdvancedValueMap.put(KEY_RTPKEEP,mAccount.getRtpKeep());
                String[] rtpKeepValue = getResources().getStringArray(R.array.config_sip_rtpkeep_value_array);
                String[] rtpKeepText = getResources().getStringArray(R.array.config_sip_rtpkeep_text_array);
                for(int i=0; i<rtpKeepValue.length; i++){
                    if(rtpKeepValue[i].equals(mAccount.getRtpKeep())){
                        mAdvancedTextMap.put(KEY_RTPKEEP,rtpKeepText[i]);
                    }
                }
                account_tv_rtpkeep.setText(mAdvancedTextMap.get(KEY_RTPKEEP));
            }

            if(mAccount.getSipNat() != null){
                mAdvancedValueMap.put(KEY_SIPNAT,mAccount.getSipNat());
                String[] sipNatValue = getResources().getStringArray(R.array.config_sip_sipnat_value_array);
                String[] sipNatText = getResources().getStringArray(R.array.config_sip_sipnat_text_array);
                for(int i=0; i<sipNatValue.length; i++){
                    if(sipNatValue[i].equals(mAccount.getSipNat())){
                        mAdvancedTextMap.put(KEY_SIPNAT, sipNatText[i]);
                    }
                }
                account_tv_sipnat.setText(mAdvancedTextMap.get(KEY_SIPNAT));
            }

            // A null text setting leaves its field empty; onSaveClick turns an empty field back
            // into null, so an untouched null survives a save unchanged.
            if(mAccount.getOutbound() != null){
                account_et_outbound.setText(mAccount.getOutbound());
            }

            if(mAccount.getOutbound2() != null){
                account_et_outbound2.setText(mAccount.getOutbound2());
            }

            if(mAccount.getRegInt() != null){
                account_et_regint.setText(mAccount.getRegInt());
            }

            if(mAccount.getPubInt() != null){
                account_et_pubint.setText(mAccount.getPubInt());
            }

            if(mAccount.getRegQ() != null){
                account_et_regq.setText(mAccount.getRegQ());
            }

            if(mAccount.getStunUser() != null){
                account_et_stunuser.setText(mAccount.getStunUser());
            }

            if(mAccount.getStunPass() != null){
                account_et_stunpass.setText(mAccount.getStunPass());
            }

            if(mAccount.getStunServer() != null){
                account_et_stunserver.setText(mAccount.getStunServer());
            }
        }
    }

    /**
     * Saves the form and closes the screen; it returns early, keeping the screen open, on the
     * first empty required field.
     */
    public void onSaveClick(){
        // close keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Checks run in the order username, password, domain, so only the first empty one is
        // reported in the snackbar.
        if(account_et_username.getText().toString().isEmpty()) {
            Snackbar.make(account_root, R.string.setting_account_snack_toast_username_empty, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if(account_et_password.getText().toString().isEmpty()){
            Snackbar.make(account_root, R.string.setting_account_snack_toast_password_empty, Snackbar.LENGTH_SHORT).show();
            return;
        }
        if(account_et_domain.getText().toString().isEmpty()){
            Snackbar.make(account_root, R.string.setting_account_snack_toast_domain_empty, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // In edit mode the same Account object loaded from the event is overwritten field by
        // field, so any field not set below keeps its loaded value.
        if (addNewAccount) {
            mAccount = new Account();
        }

        // An empty alias is stored as null, which later makes the title fall back to the username.
        mAccount.setAlias(account_et_alias.getText().toString().isEmpty()? null : account_et_alias.getText().toString());
        mAccount.setUsername(account_et_username.getText().toString());
        mAccount.setPassword(account_et_password.getText().toString());
        mAccount.setDomain(account_et_domain.getText().toString());
        mAccount.setDefaultRegister(account_switch_default_register.isChecked());
        // Choice settings come from the value map, not the labels; an optional choice never picked
        // or cleared in its dialog is saved as null.
        mAccount.setTransport(mAdvancedValueMap.get(KEY_TRANSPORT));
        mAccount.setAnswerMode(mAdvancedValueMap.get(KEY_ANSWER_MODE));
        mAccount.setAudioCodes(mAdvancedValueMap.get(KEY_AUDIO_CODES));
        mAccount.setVideoCodes(mAdvancedValueMap.get(KEY_VIDEO_CODES));
        mAccount.setpTime(mAdvancedValueMap.get(KEY_PTIME));
        mAccount.setMediaEnc(mAdvancedValueMap.get(KEY_MEDIAENC));
        mAccount.setMediaNat(mAdvancedValueMap.get(KEY_MEDIANAT));
        mAccount.setRtpKeep(mAdvancedValueMap.get(KEY_RTPKEEP));
        mAccount.setSipNat(mAdvancedValueMap.get(KEY_SIPNAT));
        // Each free-text setting follows the alias rule: empty text is saved as null rather than
        // as an empty string.
        mAccount.setOutbound(account_et_outbound.getText().toString().isEmpty()?
                null : account_et_outbound.getText().toString());
        mAccount.setOutbound2(account_et_outbound2.getText().toString().isEmpty()?
                null : account_et_outbound2.getText().toString());
        mAccount.setRegInt(account_et_regint.getText().toString().isEmpty() ?
                null : account_et_regint.getText().toString());
        mAccount.setRegQ(account_et_regq.getText().toString().isEmpty() ?
                null : account_et_regq.getText().toString());
        mAccount.setPubInt(account_et_pubint.getText().toString().isEmpty() ?
                null : account_et_pubint.getText().toString());
        mAccount.setStunUser(account_et_stunuser.getText().toString().isEmpty() ?
                null : account_et_stunuser.getText().toString());
        mAccount.setStunPass(account_et_stunpass.getText().toString().isEmpty() ?
                null : account_et_stunpass.getText().toString());
        mAccount.setStunServer(account_et_stunserver.getText().toString().isEmpty() ?
                null : account_et_stunserver.getText().toString());
        // The account is saved before registering, and registration is requested only when the
        // default-register switch is on.
        mPresenter.saveAccount(mAccount);

        if(mAccount.isDefaultRegister()) {
            mPresenter.registerAccount(mAccount);
        }

        // The screen closes right after handing the account over, without waiting for any result
        // from the presenter.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back action through the same unsaved-changes check as the on-screen
        // back button.
        onBackClick();
    }

    /**
     * Closes straight away when nothing has been entered or changed, and otherwise asks through
     * showBackConfirmDialog.
     */
    public void onBackClick(){
        if(addNewAccount){
            // In create mode only the three required fields count as input, so text typed only
            // into the alias or advanced fields closes the screen without asking.
            if(account_et_username.getText().toString().isEmpty() &&
                    account_et_password.getText().toString().isEmpty() &&
                    account_et_domain.getText().toString().isEmpty()){
                finish();
                return;
            }else{
                showBackConfirmDialog();
                return;
            }
        }else{
            // In edit mode every basic field and each advanced setting is compared with the loaded
            // account; a single difference, such as a changed domain, brings up the confirm
            // dialog.
            if(mAccount.getUsername().equals(account_et_username.getText().toString()) &&
                    mAccount.getPassword().equals(account_et_password.getText().toString()) &&
                    mAccount.getDomain().equals(account_et_domain.getText().toString()) &&
                    mAccount.isDefaultRegister() == account_switch_default_register.isChecked() &&
                    !isAdvancedOptionsEdit(KEY_ALIAS) &&
                    !isAdvancedOptionsEdit(KEY_TRANSPORT) &&
                    !isAdvancedOptionsEdit(KEY_ANSWER_MODE) &&
                    !isAdvancedOptionsEdit(KEY_AUDIO_CODES) &&
                    !isAdvancedOptionsEdit(KEY_VIDEO_CODES) &&
                    !isAdvancedOptionsEdit(KEY_PTIME) &&
                    !isAdvancedOptionsEdit(KEY_MEDIAENC) &&
                    !isAdvancedOptionsEdit(KEY_MEDIANAT) &&
                    !isAdvancedOptionsEdit(KEY_SIPNAT) &&
                    !isAdvancedOptionsEdit(KEY_RTPKEEP) &&
                    !isAdvancedOptionsEdit(KEY_REGINT) &&
                    !isAdvancedOptionsEdit(KEY_PUBINT) &&
                    !isAdvancedOptionsEdit(KEY_REGQ) &&
                    !isAdvancedOptionsEdit(KEY_OUTBOUND) &&
                    !isAdvancedOptionsEdit(KEY_OUTBOUND2) &&
                    !isAdvancedOptionsEdit(KEY_STUNUSER) &&
                    !isAdvancedOptionsEdit(KEY_STUNPASS) &&
                    !isAdvancedOptionsEdit(KEY_STUNSERVER)){
                finish();
                return;
            }else{
                showBackConfirmDialog();
                return;
            }
        }
    }

    /**
     * Only reachable in edit mode, since the delete view is hidden in create mode, so mAccount is
     * the loaded account here.
     */
    public void onDeleteClick(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setMessage(R.string.setting_account_dialog_delete_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion and closing happen only on the positive button; cancel just
                        // dismisses and leaves the form as it is.
                        mPresenter.deleteAccount(mAccount);
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Returns true when the current form value for the key differs from the loaded account, and
     * false for any key it does not know.
     */
    private boolean isAdvancedOptionsEdit(String key){
        switch (key){
            // The first four choices are compared with equals called on the account's value, so
            // they expect the loaded account to have them set.
            case KEY_TRANSPORT:
                return !mAccount.getTransport().equals(mAdvancedValueMap.get(KEY_TRANSPORT));
            case KEY_ANSWER_MODE:
                return !mAccount.getAnswerMode().equals(mAdvancedValueMap.get(KEY_ANSWER_MODE));
            case KEY_AUDIO_CODES:
                return !mAccount.getAudioCodes().equals(mAdvancedValueMap.get(KEY_AUDIO_CODES));
            case KEY_VIDEO_CODES:
                return !mAccount.getVideoCodes().equals(mAdvancedValueMap.get(KEY_VIDEO_CODES));
            // Optional choices treat two nulls as unchanged and exactly one null as changed; for
            // example a stored null with a picked value returns true, and a value cleared back to
            // null returns true.
            case KEY_PTIME:
                if(mAccount.getpTime() == null && mAdvancedValueMap.get(KEY_PTIME) == null){
                    return false;
                }else if(mAccount.getpTime() == null || mAdvancedValueMap.get(KEY_PTIME) == null){
                    return true;
                }else {
                    return !mAccount.getpTime().equals(mAdvancedValueMap.get(KEY_PTIME));
                }
            case KEY_MEDIAENC:
                if(mAccount.getMediaEnc() == null && mAdvancedValueMap.get(KEY_MEDIAENC) == null){
                    return false;
                }else if(mAccount.getMediaEnc() == null || mAdvancedValueMap.get(KEY_MEDIAENC) == null){
                    return true;
                }else {
                    return !mAccount.getMediaEnc().equals(mAdvancedValueMap.get(KEY_MEDIAENC));
                }
            case KEY_MEDIANAT:
                if(mAccount.getMediaNat() == null && mAdvancedValueMap.get(KEY_MEDIANAT) == null){
                    return false;
                }else if(mAccount.getMediaNat() == null || mAdvancedValueMap.get(KEY_MEDIANAT) == null){
                    return true;
                }else {
                    return !mAccount.getMediaNat().equals(mAdvancedValueMap.get(KEY_MEDIANAT));
                }
            case KEY_RTPKEEP:
                if(mAccount.getRtpKeep() == null && mAdvancedValueMap.get(KEY_RTPKEEP) == null){
                    return false;
                }else if(mAccount.getRtpKeep() == null || mAdvancedValueMap.get(KEY_RTPKEEP) == null){
                    return true;
                }else {
                    return !mAccount.getRtpKeep().equals(mAdvancedValueMap.get(KEY_RTPKEEP));
                }
            case KEY_SIPNAT:
                if(mAccount.getSipNat() == null && mAdvancedValueMap.get(KEY_SIPNAT) == null){
                    return false;
                }else if(mAccount.getSipNat() == null || mAdvancedValueMap.get(KEY_SIPNAT) == null){
                    return true;
                }else {
                    return !mAccount.getSipNat().equals(mAdvancedValueMap.get(KEY_SIPNAT));
                }
            // Text settings treat a null stored value as equal to an empty field: stored null with
            // field "" gives false, stored null with field "x" gives true, and a stored "x" with
            // field "x" gives false.
            case KEY_OUTBOUND:
                if(mAccount.getOutbound() == null){
                    return !account_et_outbound.getText().toString().isEmpty();
                }else{
                    return !mAccount.getOutbound().equals(account_et_outbound.getText().toString());
                }
            case KEY_OUTBOUND2:
                if(mAccount.getOutbound2() == null){
                    return !account_et_outbound2.getText().toString().isEmpty();
                }else{
                    return !mAccount.getOutbound2().equals(account_et_outbound2.getText().toString());
                }
            case KEY_REGINT:
                if(mAccount.getRegInt() == null){
                    return !account_et_regint.getText().toString().isEmpty();
                }else{
                    return !mAccount.getRegInt().equals(account_et_regint.getText().toString());
                }
            case KEY_REGQ:
                if(mAccount.getRegQ() == null){
                    return !account_et_regq.getText().toString().isEmpty();
                }else{
                    return !mAccount.getRegQ().equals(account_et_regq.getText().toString());
                }
            case KEY_PUBINT:
                if(mAccount.getPubInt() == null){
                    return !account_et_pubint.getText().toString().isEmpty();
                }else{
                    return !mAccount.getPubInt().equals(account_et_pubint.getText().toString());
                }
            case KEY_STUNUSER:
                if(mAccount.getStunUser() == null){
                    return !account_et_stunuser.getText().toString().isEmpty();
                }else{
                    return !mAccount.getStunUser().equals(account_et_stunuser.getText().toString());
                }
            case KEY_STUNPASS:
                if(mAccount.getStunPass() == null){
                    return !account_et_stunpass.getText().toString().isEmpty();
                }else{
                    return !mAccount.getStunPass().equals(account_et_stunpass.getText().toString());
                }
            case KEY_STUNSERVER:
                if(mAccount.getStunServer() == null){
                    return !account_et_stunserver.getText().toString().isEmpty();
                }else{
                    return !mAccount.getStunServer().equals(account_et_stunserver.getText().toString());
                }
            case KEY_ALIAS:
                if(mAccount.getAlias() == null){
                    return !account_et_alias.getText().toString().isEmpty();
                }else {
                    return !mAccount.getAlias().equals(account_et_alias.getText().toString());
                }
            // KEY_ALIAS is handled above, so only keys outside this switch reach the default and
            // count as unchanged.
            default:
                return false;
        }
    }

    /**
     * Asks whether to leave without saving; the edits live only in the views and maps, so leaving
     * drops them.
     */
    private void showBackConfirmDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setMessage(R.string.setting_account_dialog_back_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only finishes the activity, and nothing is saved.
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Toggles the switch from code; the account's flag is only read from the switch at save time
     * and in onBackClick.
     */
    public void onDefaultRegisterClick(){
        account_switch_default_register.setChecked(!account_switch_default_register.isChecked());
    }

    /**
     * Swaps the "advanced options" label for the options block in two chained animations: the
     * label shrinks to zero height, then the block grows from zero to its measured height.
     */
    public void onAdvancedOptionsClick(){
        // Both views are still measured while gone; index 1 of each returned size is used as the
        // height that bounds the animator ranges.
        int[] sizeTV = CommonUtils.getGoneViewSize(account_tv_advanced_options);
        final int tvStartHeight = sizeTV[1];
        int[] sizeLL = CommonUtils.getGoneViewSize(account_root_advanced_options);
        final int llEndHeight = sizeLL[1];

        // The expanding animator is built first but only started from the label's end callback, so
        // the two animations run one after the other and never overlap.
        final ValueAnimator animatorShow = ValueAnimator.ofInt(0, llEndHeight).setDuration(800);
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Setting the height to 0 before making the block visible keeps it from drawing
                // once at its full height before the first animation frame.
                account_root_advanced_options.getLayoutParams().height = 0;
                account_root_advanced_options.requestLayout();
                account_root_advanced_options.setVisibility(View.VISIBLE);
            }
        });
        animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast assumes the block's parent lays it out with LinearLayout parameters;
                // each frame writes the animated height and reapplies the params so the layout
                // updates.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        account_root_advanced_options.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                account_root_advanced_options.setLayoutParams(params);
            }
        });

        // The label shrinks over 200 ms, a quarter of the block's 800 ms expansion.
        ValueAnimator animatorHide = ValueAnimator.ofInt(tvStartHeight, 0).setDuration(200);
        animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        account_tv_advanced_options.getLayoutParams();
                params.height = (Integer) valueAnimator.getAnimatedValue();
                account_tv_advanced_options.setLayoutParams(params);
            }
        });
        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is fully removed from layout before the block starts growing, so the
                // space it freed is taken over by the block.
                account_tv_advanced_options.setVisibility(View.GONE);
                animatorShow.start();
            }
        });

        // Only the shrink animation is started here; the end callback above starts the expansion.
        animatorHide.start();
    }

    /**
     * Shows a single-choice list of transport labels, preselecting the current value's index, and
     * on pick stores the value and label at the chosen index.
     */
    public void onTransportClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_transport_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_transport_text_array);

        // Falls back to index 0 when the current value matches no entry, so the first option
        // appears selected.
        int checkIndex = 0;
        for(int i=0; i<value.length; i++){
            if(mAdvancedValueMap.get(KEY_TRANSPORT).equals(value[i])){
                checkIndex = i;
                break;
            }
        }

        UIUtils.showSingleChoiceDialog(this, getString(R.string.setting_account_transport_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
            @Override
            public void onClick(int which) {
                // Both maps and the label are updated together so the saved value and the shown
                // text always come from the same index.
                mAdvancedTextMap.put(KEY_TRANSPORT, text[which]);
                mAdvancedValueMap.put(KEY_TRANSPORT, value[which]);
                account_tv_transport.setText(text[which]);
            }
        });
    }

    /**
     * Works like onTransportClick, with the answer-mode pair of arrays and KEY_ANSWER_MODE.
     */
    public void onAnswerModeClick(){
        final String[] answerModeValueArray = getResources().getStringArray(R.array.config_sip_answer_mode_value_array);
        final String[] answerModeTextArray = getResources().getStringArray(R.array.config_sip_answer_mode_text_array);

        int checkIndex = 0;
        for(int i=0; i<answerModeValueArray.length; i++){
            if(mAdvancedValueMap.get(KEY_ANSWER_MODE).equals(answerModeValueArray[i])){
                checkIndex = i;
                break;
            }
        }

        UIUtils.showSingleChoiceDialog(this, getString(R.string.setting_account_answer_mode_select),
                answerModeTextArray, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
            @Override
            public void onClick(int which) {
                mAdvancedTextMap.put(KEY_ANSWER_MODE, answerModeTextArray[which]);
                mAdvancedValueMap.put(KEY_ANSWER_MODE, answerModeValueArray[which]);
                account_tv_answer_mode.setText(answerModeTextArray[which]);
            }
        });
    }

    /**
     * Shows a multi-choice list of audio codecs whose boxes start checked for each value contained
     * in the current comma-joined string.
     */
    public void onAudioCodesClick(){
        final String[] audioCodesValueArray = getResources().getStringArray(R.array.config_sip_audio_codes_value_array);
        final String[] audioCodesTextArray = getResources().getStringArray(R.array.config_sip_audio_codes_text_array);

        // One flag per value index, so the dialog's checked array lines up with both the value and
        // text arrays.
        boolean[] checkArray = new boolean[audioCodesValueArray.length];
        for(int i=0; i<audioCodesValueArray.length; i++){
            checkArray[i] = mAdvancedValueMap.get(KEY_AUDIO_CODES).contains(audioCodesValueArray[i]);
        }

        UIUtils.showMultiChoiceDialog(this, getString(R.string.setting_account_audio_codes_select),
                audioCodesTextArray, checkArray, false, new UIUtils.OnMultiChoiceClickListener() {
                    @Override
                    public void onClickOk(ArrayList<String> checked, boolean[] checkArray) {
                        // On OK, values are rejoined with "," and labels with ";" in array order,
                        // so checking indices 0 and 2 of {X, Y, Z} stores "X,Z" and shows the
                        // labels for X and Z joined by ";".
                        StringBuilder codesValue = new StringBuilder();
                        StringBuilder codesText = new StringBuilder();
                        for(int i=0; i<checkArray.length; i++){
                            if(checkArray[i]){
                                codesValue.append(audioCodesValueArray[i]).append(",");
                                codesText.append(audioCodesTextArray[i]).append(";");
                            }
                        }
                        // Removes the final separator from each builder, turning "X,Z," into
                        // "X,Z".
                        codesValue.deleteCharAt(codesValue.length()-1);
                        codesText.deleteCharAt(codesText.length()-1);

                        mAdvancedValueMap.put(KEY_AUDIO_CODES, codesValue.toString());
                        mAdvancedTextMap.put(KEY_AUDIO_CODES, codesText.toString());
                        account_tv_audio_codes.setText(mAdvancedTextMap.get(KEY_AUDIO_CODES));
                    }

                    // Cancel leaves both maps and the label untouched, so the previous selection
                    // is kept.
                    @Override
                    public void onClickCancel(ArrayList<String> checked, boolean[] checkArray) {

                    }
                });
    }

    /**
     * Works like onAudioCodesClick, with the video codec arrays and KEY_VIDEO_CODES.
     */
    public void onVideoCodesClick(){
        final String[] videoCodesValueArray = getResources().getStringArray(R.array.config_sip_video_codes_value_array);
        final String[] videoCodesTextArray = getResources().getStringArray(R.array.config_sip_video_codes_text_array);

        boolean[] checkArray = new boolean[videoCodesValueArray.length];
        for(int i=0; i<videoCodesValueArray.length; i++){
            checkArray[i] = mAdvancedValueMap.get(KEY_VIDEO_CODES).contains(videoCodesValueArray[i]);
        }

        UIUtils.showMultiChoiceDialog(this, getString(R.string.setting_account_video_codes_select),
                videoCodesTextArray, checkArray, false, new UIUtils.OnMultiChoiceClickListener() {
                    @Override
                    public void onClickOk(ArrayList<String> checked, boolean[] checkArray) {
                        StringBuilder codesValue = new StringBuilder();
                        StringBuilder codesText = new StringBuilder();
                        for(int i=0; i<checkArray.length; i++){
                            if(checkArray[i]){
                                codesValue.append(videoCodesValueArray[i]).append(",");
                                codesText.append(videoCodesTextArray[i]).append(";");
                            }
                        }
                        codesValue.deleteCharAt(codesValue.length()-1);
                        codesText.deleteCharAt(codesText.length()-1);

                        mAdvancedValueMap.put(KEY_VIDEO_CODES, codesValue.toString());
                        mAdvancedTextMap.put(KEY_VIDEO_CODES, codesText.toString());
                        account_tv_video_codes.setText(mAdvancedTextMap.get(KEY_VIDEO_CODES));
                    }

                    @Override
                    public void onClickCancel(ArrayList<String> checked, boolean[] checkArray) {

                    }
                });
    }

    /**
     * Shows a single-choice list that can also be cleared, for a setting that may be left unset.
     */
    public void onPTimeClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_ptime_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_ptime_text_array);

        // -1 means nothing preselected, used both when the setting is unset and when the current
        // value matches no entry.
        int checkIndex = -1;
        if(mAdvancedValueMap.get(KEY_PTIME) != null){
            for(int i=0; i<value.length; i++){
                if(mAdvancedValueMap.get(KEY_PTIME).equals(value[i])){
                    checkIndex = i;
                    break;
                }
            }
        }

        UIUtils.showSingleChoiceNullableDialog(this, getString(R.string.setting_account_ptime_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
            @Override
            public void onClick(int which) {
                // A choice of -1 from the nullable dialog means the selection was cleared.
                if(which == -1){
                    // Storing null makes save write a null value and makes isAdvancedOptionsEdit
                    // compare against null; the text map keeps its old label, but the shown label
                    // is blanked here and only the value map is saved.
                    mAdvancedValueMap.put(KEY_PTIME, null);
                    account_tv_ptime.setText("");
                }else {
                    mAdvancedValueMap.put(KEY_PTIME, value[which]);
                    mAdvancedTextMap.put(KEY_PTIME,text[which]);
                    account_tv_ptime.setText(mAdvancedTextMap.get(KEY_PTIME));
                }
            }
        });
    }

    /**
     * Same clearable single-choice flow as onPTimeClick, for the media encryption setting and its
     * pair of arrays.
     */
    public void onMediaEncClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_mediaenc_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_mediaenc_text_array);

        int checkIndex = -1;
        if(mAdvancedValueMap.get(KEY_MEDIAENC) != null){
            for(int i=0; i<value.length; i++){
                if(mAdvancedValueMap.get(KEY_MEDIAENC).equals(value[i])){
                    checkIndex = i;
                    break;
                }
            }
        }

        UIUtils.showSingleChoiceNullableDialog(this, getString(R.string.setting_account_mediaenc_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
            @Override
            public void onClick(int which) {
                if(which == -1){
                    mAdvancedValueMap.put(KEY_MEDIAENC, null);
                    account_tv_mediaenc.setText("");
                }else{
                    mAdvancedValueMap.put(KEY_MEDIAENC, value[which]);
                    mAdvancedTextMap.put(KEY_MEDIAENC, text[which]);
                    account_tv_mediaenc.setText(mAdvancedTextMap.get(KEY_MEDIAENC));
                }
            }
        });
    }

    /**
     * Same clearable single-choice flow as onPTimeClick, for the media NAT setting and its pair of
     * arrays.
     */
    public void onMediaNatClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_medianat_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_medianat_text_array);

        int checkIndex = -1;
        if(mAdvancedValueMap.get(KEY_MEDIANAT) != null){
            for(int i=0; i<value.length; i++){
                if(mAdvancedValueMap.get(KEY_MEDIANAT).equals(value[i])){
                    checkIndex = i;
                    break;
                }
            }
        }

        UIUtils.showSingleChoiceNullableDialog(this, getString(R.string.setting_account_medianat_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
            @Override
            public void onClick(int which) {
                if(which == -1){
                    mAdvancedValueMap.put(KEY_MEDIANAT, null);
                    account_tv_medianat.setText("");
                }else{
                    mAdvancedValueMap.put(KEY_MEDIANAT, value[which]);
                    mAdvancedTextMap.put(KEY_MEDIANAT, text[which]);
                    account_tv_medianat.setText(mAdvancedTextMap.get(KEY_MEDIANAT));
                }
            }
        });
    }

    /**
     * Same clearable single-choice flow as onPTimeClick, for the RTP keep-alive setting and its
     * pair of arrays.
     */
    public void onRTPKeepClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_rtpkeep_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_rtpkeep_text_array);

        int checkIndex = -1;
        if(mAdvancedValueMap.get(KEY_RTPKEEP) != null){
            for(int i=0; i<value.length; i++){
                if(mAdvancedValueMap.get(KEY_RTPKEEP).equals(value[i])){
                    checkIndex = i;
                    break;
                }
            }
        }

        UIUtils.showSingleChoiceNullableDialog(this, getString(R.string.setting_account_rtpkeep_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int which) {
                        if(which == -1){
                            mAdvancedValueMap.put(KEY_RTPKEEP, null);
                            account_tv_rtpkeep.setText("");
                        }else{
                            mAdvancedValueMap.put(KEY_RTPKEEP, value[which]);
                            mAdvancedTextMap.put(KEY_RTPKEEP, text[which]);
                            account_tv_rtpkeep.setText(mAdvancedTextMap.get(KEY_RTPKEEP));
                        }
                    }
                });
    }

    /**
     * Same clearable single-choice flow as onPTimeClick, for the SIP NAT setting and its pair of
     * arrays.
     */
    public void onSIPNatClick(){
        final String[] value = getResources().getStringArray(R.array.config_sip_sipnat_value_array);
        final String[] text = getResources().getStringArray(R.array.config_sip_sipnat_text_array);

        int checkIndex = -1;
        if(mAdvancedValueMap.get(KEY_SIPNAT) != null){
            for(int i=0; i<value.length; i++){
                if(mAdvancedValueMap.get(KEY_SIPNAT).equals(value[i])){
                    checkIndex = i;
                    break;
                }
            }
        }

        UIUtils.showSingleChoiceNullableDialog(this, getString(R.string.setting_account_sipnat_select),
                text, checkIndex, new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int which) {
                        if(which == -1){
                            mAdvancedValueMap.put(KEY_SIPNAT, null);
                            account_tv_sipnat.setText("");
                        }else{
                            mAdvancedValueMap.put(KEY_SIPNAT, value[which]);
                            mAdvancedTextMap.put(KEY_SIPNAT, text[which]);
                            account_tv_sipnat.setText(mAdvancedTextMap.get(KEY_SIPNAT));
                        }
                    }
                });
    }
}
