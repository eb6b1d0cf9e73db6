/*
 * Runs the settings screen: a main menu panel and five sub-menu panels (call, account, base, app,
 * advanced) that replace each other with horizontal slide animations. While a sub-menu is open,
 * the back arrow is visible, and both the back arrow and the host's back handling use that to
 * return to the main panel. Switches and choice dialogs read values from the presenter or
 * Model.getLocal() and write changes back, then refreshMenuDetail redraws the summary texts. The
 * account list is rebuilt on every resume, and its default-register checkbox registers or
 * unregisters the chosen account. Other menu items check for an update, download and verify the
 * APK before installing it, and measure or clear the app cache.
 */
package com.calnovo.sipcall.contract.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.BuildConfig;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.common.GlideApp;
import com.calnovo.sipcall.contract.blacklist.BlacklistActivity;
import com.calnovo.sipcall.contract.login.LoginActivity;
import com.calnovo.sipcall.contract.workorder.WorkOrderActivity;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BaseFragment;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.DownloadManager;
import com.calnovo.sipcall.utils.DownloadTask;
import com.calnovo.sipcall.utils.LightCacheUtil;
import com.calnovo.sipcall.utils.UIUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AccountAdapter.OnClickListener, so rows of the account RecyclerView call back into
 * onAccountItemClick and onAccountItemCheckChanged with their adapter position.
 */
public class SettingFragment extends BaseFragment<SettingPresenter> implements AccountAdapter.OnClickListener {

    @BindView(R.id.setting_iv_back)
    ImageView setting_iv_back;
    @BindView(R.id.setting_tv_title)
    TextView setting_tv_title;

    @BindView(R.id.setting_iv_add_account)
    ImageView setting_iv_add_account;

    /**
     * The main menu panel and the five sub-menu panels share one area. initView leaves only the
     * main panel visible, and each slide shows one panel and sets the other to GONE when it ends.
     */
    @BindView(R.id.setting_root_main_menu)
    View setting_root_main_menu;
    @BindView(R.id.setting_root_call_menu)
    View setting_root_call_menu;
    @BindView(R.id.setting_root_account_menu)
    View setting_root_account_menu;
    @BindView(R.id.setting_root_base_menu)
    View setting_root_base_menu;
    @BindView(R.id.setting_root_app_menu)
    View setting_root_app_menu;
    @BindView(R.id.setting_root_advanced_menu)
    View setting_root_advanced_menu;


    @BindView(R.id.setting_switch_call_dial_vibrate)
    SwitchButton setting_switch_call_dial_vibrate;
    @BindView(R.id.setting_switch_call_dial_dtmf)
    SwitchButton setting_switch_call_dial_dtmf;
    @BindView(R.id.setting_tv_switch_core_detail)
    TextView setting_tv_switch_core_detail;
    @BindView(R.id.setting_tv_video_resolution_detail)
    TextView setting_tv_video_resolution_detail;
    @BindView(R.id.setting_tv_video_bit_rate_detail)
    TextView setting_tv_video_bit_rate_detail;
    @BindView(R.id.setting_tv_video_encode_frame_rate_detail)
    TextView setting_tv_video_encode_frame_rate_detail;
    @BindView(R.id.setting_tv_video_decode_frame_rate_detail)
    TextView setting_tv_video_decode_frame_rate_detail;
    @BindView(R.id.setting_tv_video_encode_key_interval_detail)
    TextView setting_tv_video_encode_key_interval_detail;
    //铃声
    @BindView(R.id.setting_tv_message_ringtone_detail)
    TextView setting_tv_message_ringtone_detail;
    @BindView(R.id.setting_tv_incoming_ringtone_detail)
    TextView setting_tv_incoming_ringtone_detail;
    @BindView(R.id.setting_recycler_view_account)
    RecyclerView setting_recycler_view_account;
    @BindView(R.id.setting_iv_logo)
    ImageView setting_iv_logo;
    @BindView(R.id.setting_tv_app_version)
    TextView setting_tv_app_version;
    //缓存大小
    @BindView(R.id.setting_tv_cache_size)
    TextView setting_tv_cache_size;

    @BindView(R.id.setting_switch_advanced_tls_certificate_verify)
    SwitchButton setting_switch_advanced_tls_certificate_verify;
    /**
     * The agora and baresip switches are kept as a mirrored pair by refreshSIPCore, so the one
     * that is checked shows the stored SIP core type.
     */
    @BindView(R.id.setting_switch_advanced_agora)
    SwitchButton setting_switch_advanced_agora;
    @BindView(R.id.setting_switch_advanced_baresip)
    SwitchButton setting_switch_advanced_baresip;

    /**
     * The sub-menu panel that is open now. It is assigned inside each onClick*Menu call before the
     * slide starts, and it is the panel slid out when going back. It stays null until a sub-menu
     * has been opened.
     */
    private View currentSubMenu;
    /**
     * Context kept from onAttach. Dialogs, intents, the adapter, the cache directory and the
     * package checks all use it.
     */
    private Context mContext;
    /**
     * Both the adapter and the list are replaced by refreshAccountList. The check handler changes
     * list entries by position and hands the same list back to the adapter.
     */
    private AccountAdapter mAccountAdapter;
    private ArrayList<Account> mAccountList;
    /**
     * Shown when an update check starts and dismissed in onComplete, which onError also calls.
     */
    private ProgressDialog mCheckUpdateProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume so that changes made in AccountActivity show up when
        // the user comes back to this screen.
        refreshAccountList();
    }

    @Override
    protected void initView() {
        // Starting state: only the main panel is visible and the back and add icons are hidden.
        // onInterceptBackEvent treats a hidden back arrow as "main menu is showing".
        setting_root_main_menu.setVisibility(View.VISIBLE);

        setting_iv_back.setVisibility(View.GONE);
        setting_iv_add_account.setVisibility(View.GONE);

        setting_root_call_menu.setVisibility(View.GONE);
        setting_root_account_menu.setVisibility(View.GONE);
        setting_root_base_menu.setVisibility(View.GONE);
        setting_root_app_menu.setVisibility(View.GONE);
        setting_root_advanced_menu.setVisibility(View.GONE);

        setting_tv_app_version.setText(getString(R.string.setting_app_version, BuildConfig.VERSION_NAME));
        Glide.with(this).load(R.drawable.setting_ic_logo).into(setting_iv_logo);

        // Each switch gets its stored state before its listener is attached, so setting the
        // initial state never writes the value back through the presenter.
        setting_switch_call_dial_vibrate.setChecked(mPresenter.isDialVibrate());
        setting_switch_call_dial_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.setDialVibrate(isChecked);
            }
        });

        setting_switch_call_dial_dtmf.setChecked(mPresenter.isDialDtmf());
        setting_switch_call_dial_dtmf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.setDialDtmf(isChecked);
            }
        });

        setting_switch_advanced_tls_certificate_verify.setChecked(mPresenter.getTlsCerVerify());
        setting_switch_advanced_tls_certificate_verify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.setTlsCerVerify(isChecked);
            }
        });
        refreshMenuDetail();

        refreshCache();

        // The core switches are set before their listeners exist for the same reason: loading them
        // does not store a core type.
        refreshSIPCore();
        // Checking this switch stores AGORA and unchecking it stores BARESIP. refreshSIPCore then
        // sets both switches from the stored value. Its setChecked on the other switch can call
        // that switch's listener, which stores the same core again, so the pair ends up agreeing.
        setting_switch_advanced_agora.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Model.getLocal().setSIPCoreType(getContext(), Const.SIP_CORE_AGORA);
                } else {
                    Model.getLocal().setSIPCoreType(getContext(), Const.SIP_CORE_BARESIP);
                }
                refreshSIPCore();
            }
        });
        setting_switch_advanced_baresip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Model.getLocal().setSIPCoreType(getContext(), Const.SIP_CORE_BARESIP);
                } else {
                    Model.getLocal().setSIPCoreType(getContext(), Const.SIP_CORE_AGORA);
                }
                refreshSIPCore();
            }
        });
    }

    /**
     * Reads the stored core type and checks only the matching switch. If the stored type is
     * neither constant, both switches keep their current state.
     */
    private void refreshSIPCore() {
        if (Model.getLocal().getSIPCoreType(getContext()) == Const.SIP_CORE_BARESIP) {
            setting_switch_advanced_baresip.setChecked(true);
            setting_switch_advanced_agora.setChecked(false);
        }
        if (Model.getLocal().getSIPCoreType(getContext()) == Const.SIP_CORE_AGORA) {
            setting_switch_advanced_baresip.setChecked(false);
            setting_switch_advanced_agora.setChecked(true);
        }
    }

    @OnClick(R.id.setting_iv_back)
    public void onClickBack() {
        // Slides the main panel back in from the left and pushes the open sub-menu out to the
        // right.
        animationRightSlide(setting_root_main_menu, currentSubMenu, getString(R.string.setting_title));
    }

    @OnClick(R.id.setting_root_call_menu_item)
    public void onClickSIPMenu() {
        // The assignment inside the argument records the panel before the slide starts, so the
        // slide's end handler and the back path both see the new sub-menu.
        animationLeftSlide(currentSubMenu = setting_root_call_menu, setting_root_main_menu, getString(R.string.setting_call_title));
    }

    @OnClick(R.id.setting_root_account_menu_item)
    public void onClickAccountMenu() {
        animationLeftSlide(currentSubMenu = setting_root_account_menu, setting_root_main_menu, getString(R.string.setting_account_title));
    }

    @OnClick(R.id.setting_root_base_menu_item)
    public void onClickBaseMenu() {
        animationLeftSlide(currentSubMenu = setting_root_base_menu, setting_root_main_menu, getString(R.string.setting_base_title));
    }

    @OnClick(R.id.setting_root_app_menu_item)
    public void onClickAppMenu() {
        animationLeftSlide(currentSubMenu = setting_root_app_menu, setting_root_main_menu, getString(R.string.setting_app_title));
    }

    @OnClick(R.id.setting_root_advanced_menu_item)
    public void onClickAdvancedMenu() {
        animationLeftSlide(currentSubMenu = setting_root_advanced_menu, setting_root_main_menu, getString(R.string.setting_advanced_title));
    }

    @OnClick(R.id.setting_iv_add_account)
    public void onAddAccountClick() {
        // The event is posted as sticky so that AccountActivity can still receive it after it
        // starts. The add path sends a null account and true, while onAccountItemClick sends the
        // row's account and false.
        EventBus.getDefault().postSticky(new AccountEvent(null, true));
        Intent intent = new Intent(mContext, AccountActivity.class);
        startActivity(intent);
    }

    @OnClick({
            R.id.setting_root_contact_us})
    public void onContactUsClick() {
        // The two entries are matched by their label text in the callback, not by position.
        UIUtils.showSingleClickDialog(mContext,
                getString(R.string.setting_app_contact_us_dialog_title),
                new String[]{getString(R.string.setting_app_contact_us_phone),
                        getString(R.string.setting_app_contact_us_email)},
                new UIUtils.OnSingleClickListener() {
                    @Override
                    public void onClick(int position, String text) {
                        if (text.equals(getString(R.string.setting_app_contact_us_phone))) {
                            // Uri.encode escapes characters such as '#' or '+' in the number so
                            // that the tel: URI keeps the whole number.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(getString(R.string.setting_app_contact_us_phone_number))));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        if (text.equals(getString(R.string.setting_app_contact_us_email))) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"+getString(R.string.setting_app_contact_us_email_text)));
                            // A chooser lets the user pick the mail app. The mailto: data limits
                            // the choice to apps that handle SENDTO.
                            startActivity(Intent.createChooser(intent,getString(R.string.contact_select_email_app)));
                        }
                    }
                });
    }

    @OnClick(R.id.setting_root_check_update)
    public void onCheckUpdateClick() {
        // The dialog cannot be cancelled by the user, so it stays until onComplete or onError
        // dismisses it.
        mCheckUpdateProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.setting_check_update_progress_dialog_text), false, false);
        mPresenter.getAppVersionMessage(new Observer<VersionMessage>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VersionMessage versionMessage) {
                try {
                    // The server's version code arrives as a string. For example, "25" against a
                    // build code of 24 opens the update dialog, and "24" shows the latest-version
                    // toast. A value that cannot be parsed throws and falls into the catch, which
                    // shows the error toast.
                    if (Integer.parseInt(versionMessage.getVersionCode()) > BuildConfig.VERSION_CODE) {
                        showUpdateDialog(versionMessage);
                    } else {
                        UIUtils.showToastDialog(mContext, getString(R.string.setting_toast_check_update_latest_version), UIUtils.TOAST_DELAY_SHORT);
                    }
                } catch (Exception e) {
                    Log.e(Const.LOG_TAG, "[SettingFragment]onCheckUpdateClick error", e);
                    UIUtils.showToastDialog(mContext, getString(R.string.setting_toast_check_update_error), UIUtils.TOAST_DELAY_SHORT);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(Const.LOG_TAG, "[SettingFragment]onCheckUpdateClick onError", e);
                // On error only the progress dialog is dismissed. No toast is shown on this path.
                onComplete();
            }

            @Override
            public void onComplete() {
                if (mCheckUpdateProgressDialog != null && mCheckUpdateProgressDialog.isShowing()) {
                    mCheckUpdateProgressDialog.dismiss();
                }
            }
        });
    }

    @OnClick(R.id.setting_root_switch_core)
    public void onSwitchCoreClick() {
        // The core type is used directly as an index into setting_sip_core_array, both as the
        // preselected item and in refreshMenuDetail. Stored type values must therefore match the
        // array positions.
        final int previousType = mPresenter.getSIPCoreType();
        String[] coreArray = getResources().getStringArray(R.array.setting_sip_core_array);
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_sip_switch_core_dialog_title),
                coreArray,
                previousType,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Picking the core that is already selected does nothing. Any other pick
                        // switches the core and starts a three-second wait.
                        if (position != previousType) {
                            mPresenter.switchSIPCore(position);
                            final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", getString(R.string.setting_sip_switch_core_progress_dialog_title), false, false);
                            // The Timer fires once after 3000 ms on its own thread. cancel()
                            // inside run ends that thread, and the menu and account refresh is
                            // posted to the UI thread.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    progressDialog.dismiss();
                                    // If the fragment has been detached in the meantime, there is
                                    // no activity, so the refresh is skipped.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshMenuDetail();
                                                refreshAccountList();
                                            }
                                        });
                                    }
                                }
                            }, 3000);
                        }
                    }
                });
    }

    @OnClick(R.id.setting_root_video_resolution)
    public void onVideoResolutionClick() {
        final String[] resolutions = getResources().getStringArray(R.array.video_resolution_list);

        // If the stored resolution is not in the list, item 0 is preselected. If it appears more
        // than once, the last match wins.
        int check = 0;
        for (int i = 0; i < resolutions.length; i++) {
            if (resolutions[i].equals(mPresenter.getVideoResolution())) {
                check = i;
            }
        }
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_call_video_resolution_dialog_title),
                resolutions,
                check,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        mPresenter.setVideoResolution(resolutions[position]);
                        refreshMenuDetail();
                    }
                });
    }

    @OnClick(R.id.setting_root_video_bit_rate)
    public void onVideoBitRateClick() {
        // bitRatesConfig holds the raw values that are stored, and bitRates holds the same entries
        // with a " Mbps" suffix for display. Both arrays share indices, so a tap on "2 Mbps"
        // stores "2".
        final String[] bitRatesConfig = getResources().getStringArray(R.array.video_bit_rate);
        final String[] bitRates = new String[bitRatesConfig.length];
        for (int i = 0; i < bitRatesConfig.length; i++) {
            bitRates[i] = bitRatesConfig[i] + " Mbps";
        }
        int check = 0;
        for (int i = 0; i < bitRatesConfig.length; i++) {
            // The stored bit rate is compared as a string, so "2" and "2.0" do not match and the
            // choice falls back to index 0.
            if (mPresenter.getVideoBitRate().equals(bitRatesConfig[i])) {
                check = i;
            }
        }
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_call_video_bit_rate_dialog_title),
                bitRates,
                check,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        mPresenter.setVideoBitRate(bitRatesConfig[position]);
                        refreshMenuDetail();
                    }
                });
    }

    @OnClick(R.id.setting_root_video_encode_frame_rate)
    public void onVideoEncodeFrameRateClick() {
        // Entries are parsed with Integer.parseInt both to find the current choice and to store
        // the new one, so every entry of video_frame_rate must be plain integer text.
        final String[] frameRatesConfig = getResources().getStringArray(R.array.video_frame_rate);
        final String[] frameRates = new String[frameRatesConfig.length];
        for (int i = 0; i < frameRatesConfig.length; i++) {
            frameRates[i] = frameRatesConfig[i] + " " + getString(R.string.frame);
        }
        int check = 0;
        for (int i = 0; i < frameRatesConfig.length; i++) {
            if (mPresenter.getVideoEncodeFrameRate() == Integer.parseInt(frameRatesConfig[i])) {
                check = i;
            }
        }
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_call_video_encode_frame_rate_dialog_title),
                frameRates,
                check,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        mPresenter.setVideoEncodeFrameRate(Integer.parseInt(frameRatesConfig[position]));
                        refreshMenuDetail();
                    }
                });

    }

    @OnClick(R.id.setting_root_video_decode_frame_rate)
    public void onVideoDecodeFrameRateClick() {
        // Decoding uses the same frame-rate array as encoding, but its value is read and stored
        // through the decode getter and setter.
        final String[] frameRatesConfig = getResources().getStringArray(R.array.video_frame_rate);
        final String[] frameRates = new String[frameRatesConfig.length];
        for (int i = 0; i < frameRatesConfig.length; i++) {
            frameRates[i] = frameRatesConfig[i] + " " + getString(R.string.frame);
        }
        int check = 0;
        for (int i = 0; i < frameRatesConfig.length; i++) {
            if (mPresenter.getVideoDecodeFrameRate() == Integer.parseInt(frameRatesConfig[i])) {
                check = i;
            }
        }
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_call_video_decode_frame_rate_dialog_title),
                frameRates,
                check,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        mPresenter.setVideoDecodeFrameRate(Integer.parseInt(frameRatesConfig[position]));
                        refreshMenuDetail();
                    }
                });
    }

    @OnClick(R.id.setting_root_video_encode_key_interval)
    public void onVideoEncodeKeyIntervalClick() {
        // Same pattern as the frame rates: integer entries are stored, and the display copy gets
        // the localized seconds label.
        final String[] keyIntervalsConfig = getResources().getStringArray(R.array.video_encode_key_interval);
        final String[] keyIntervals = new String[keyIntervalsConfig.length];
        for (int i = 0; i < keyIntervalsConfig.length; i++) {
            keyIntervals[i] = keyIntervalsConfig[i] + " " + getString(R.string.second);
        }
        int check = 0;
        for (int i = 0; i < keyIntervalsConfig.length; i++) {
            if (mPresenter.getVideoEncodeKeyInterval() == Integer.parseInt(keyIntervalsConfig[i])) {
                check = i;
            }
        }
        UIUtils.showSingleChoiceDialog(mContext,
                getString(R.string.setting_call_video_encode_key_interval_dialog_title),
                keyIntervals,
                check,
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        mPresenter.setVideoEncodeKeyInterval(Integer.parseInt(keyIntervalsConfig[position]));
                        refreshMenuDetail();
                    }
                });
    }

    @OnClick(R.id.setting_root_blacklist)
    public void onBlackListClick() {
        Intent intent = new Intent(mContext, BlacklistActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting_root_clear_cache)
    public void onClearCacheClick() {
        // Clearing only starts after the user confirms. Cancel just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.setting_dialog_clear_cache_affirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @OnClick(R.id.setting_root_unregister)
    public void onUnRegisterClick() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.setting_dialog_unregister_affirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account is unregistered before logout. LoginActivity then starts,
                        // and the host activity finishes so that back does not return to settings.
                        mPresenter.unRegisterAccount();
                        mPresenter.logoutAccount();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @OnClick(R.id.setting_root_message_ringtone)
    public void onMessageRingtoneClick() {
        // The picker opens on the saved sound and hides the silent and default entries. Its result
        // returns under REQUEST_MESSAGE_RINGTONE_CODE.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mPresenter.getMessageRingtone()));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        startActivityForResult(intent, Const.REQUEST_MESSAGE_RINGTONE_CODE);
    }

    @OnClick(R.id.setting_root_incoming_ringtone)
    public void onIncomingRingtoneClick() {
        // The picker opens on the saved ringtone and hides the silent and default entries. Its
        // result returns under REQUEST_INCOMING_RINGTONE_CODE.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mPresenter.getIncomingRingtone()));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        startActivityForResult(intent, Const.REQUEST_INCOMING_RINGTONE_CODE);
    }

    @OnClick(R.id.setting_root_work_order)
    public void onWorkOrderClick() {
        // Only XSwitch accounts can open the work-order screen. Other accounts get an
        // "unsupported" toast.
        if (mPresenter.isXSwitchAccount()) {
            Intent intent = new Intent(mContext, WorkOrderActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(mContext,R.string.unsupported,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old ones. It
     * is called on resume and after a core switch, and the adapter gets the presenter's current
     * register state before it is attached.
     */
    private void refreshAccountList() {
        mAccountList = mPresenter.getAccountList();

        mAccountAdapter = new AccountAdapter(mContext, mAccountList, this);
        mAccountAdapter.setRegisterStatus(mPresenter.getRegisterState());
        setting_recycler_view_account.setLayoutManager(new LinearLayoutManager(mContext));
        setting_recycler_view_account.setAdapter(mAccountAdapter);
    }

    /**
     * 从右向左推出效果
     *
     * @param in  fragment的布局文件，将它设为VISIABLE
     * @param out fragment布局文件，将它设为GONE
     */
    private void animationLeftSlide(final View in, final View out, final String title) {
        // Element 0 of getScreenResolutions is the slide distance. requireNonNull throws if the
        // fragment is no longer attached to an activity.
        final int screenWidth = CommonUtils.getScreenResolutions(Objects.requireNonNull(getActivity()))[0];
        // One ValueAnimator drives two values together over ANIMATION_DURATION: alpha from 0 to 1
        // and an integer offset from 0 to screenWidth.
        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder tranXPvh = PropertyValuesHolder.ofInt("translationX", 0, screenWidth);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alphaPvh, tranXPvh).setDuration(Const.ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the old panel is hidden, the back arrow is shown, and the
                // add icon is shown only for the account panel. The title changes only at this
                // point.
                out.setVisibility(View.GONE);
                setting_iv_back.setVisibility(View.VISIBLE);
                if (currentSubMenu == setting_root_account_menu) {
                    setting_iv_add_account.setVisibility(View.VISIBLE);
                }
                setting_tv_title.setText(title);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The incoming panel is placed off the right edge before it becomes visible, so it
                // does not flash at x=0 before the first frame.
                in.setX(screenWidth);
                in.setVisibility(View.VISIBLE);
                out.setX(0);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                // The outgoing panel moves left by the offset and the incoming one sits at width
                // minus offset. With a width of 1080, halfway through (offset 540) the old panel
                // is at -540 and the new one at 540, both at alpha 0.5. At the end they are at
                // -1080 and 0.
                out.setX(translationX * (-1));
                out.setAlpha(1f - alpha);
                in.setX(screenWidth - translationX);
                in.setAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * Mirror of animationLeftSlide: the main panel comes in from the left while the sub-menu
     * leaves to the right.
     */
    private void animationRightSlide(final View in, final View out, final String title) {
        final int screenWidth = CommonUtils.getScreenResolutions(Objects.requireNonNull(getActivity()))[0];
        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder tranXPvh = PropertyValuesHolder.ofInt("translationX", 0, screenWidth);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(alphaPvh, tranXPvh).setDuration(Const.ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                setting_tv_title.setText(title);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                in.setX(screenWidth * (-1));
                in.setVisibility(View.VISIBLE);
                out.setX(0);

                // The back and add icons are hidden when the slide starts, not when it ends.
                // onInterceptBackEvent therefore reports GONE as soon as the return slide begins.
                setting_iv_back.setVisibility(View.GONE);
                setting_iv_add_account.setVisibility(View.GONE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                // With a width of 1080 and an offset of 540, the old panel is at 540 and the new
                // one at -540. At the end they are at 1080 and 0.
                out.setX(translationX);
                out.setAlpha(1f - alpha);
                in.setX(translationX - screenWidth);
                in.setAlpha(alpha);
            }
        });
        animator.start();
    }

    @Override
    public void onCheckDisabled(int position) {

    }

    @Override
    public void onAccountItemClick(int position) {
        // Sends the tapped row's account with false, compared with the null and true sent by the
        // add icon, then opens the same AccountActivity.
        EventBus.getDefault().postSticky(new AccountEvent(mAccountList.get(position), false));

        Intent intent = new Intent(mContext, AccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAccountItemCheckChanged(final int position, final boolean check) {
        // Posted to the UI thread because the list and adapter are changed here. requireNonNull
        // throws if the fragment is detached.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When checked, the row becomes the default and is saved. Every other row still
                // marked default is then cleared in the in-memory list and redrawn with
                // notifyItemChanged, so at most one row shows as default. Only the checked account
                // is passed to saveAccount here.
                if (check) {
                    mAccountList.get(position).setDefaultRegister(true);
                    mPresenter.saveAccount(mAccountList.get(position));
                    mAccountAdapter.setAccountList(mAccountList);

                    for (int i = 0; i < mAccountList.size(); i++) {
                        if (mAccountList.get(i).isDefaultRegister() && i != position) {
                            mAccountList.get(i).setDefaultRegister(false);
                            mAccountAdapter.setAccountList(mAccountList);
                            mAccountAdapter.notifyItemChanged(i);
                        }
                    }

                    // Registration happens last, after the list has been updated to show this
                    // account as the single default.
                    mPresenter.registerAccount(mAccountList.get(position));
                } else {
                    // When unchecked, the row loses its default flag and is saved, then
                    // unRegisterAccount is called with no account argument.
                    mAccountList.get(position).setDefaultRegister(false);
                    mPresenter.saveAccount(mAccountList.get(position));
                    mAccountAdapter.setAccountList(mAccountList);

                    mPresenter.unRegisterAccount();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These request codes are the ones used by the message and incoming ringtone pickers. A
        // null data intent is skipped and keeps the saved value.
        switch (requestCode) {
            case Const.REQUEST_MESSAGE_RINGTONE_CODE:
                if (data != null) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    mPresenter.saveMessageRingtone(uri.toString());
                    // Redraws the summaries so that the ringtone row shows the title of the newly
                    // picked sound.
                    refreshMenuDetail();
                }
                break;
            case Const.REQUEST_INCOMING_RINGTONE_CODE:
                if (data != null) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    mPresenter.saveIncomingRingtone(uri.toString());
                    refreshMenuDetail();
                }
                break;
        }
    }

    /**
     * Package-private and safe to call from any thread: the adapter update is posted to the UI
     * thread. It relies on refreshAccountList having created mAccountAdapter already.
     */
    void refreshAccountItemRegisterStatus(final ISIP.RegisterListener.RegisterState status) {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAccountAdapter.refreshRegisterStatus(status);
            }
        });
    }

    /**
     * Returns true when it handled the back press (a sub-menu is open) and starts the return
     * slide. Returns false when the main panel is showing, so the host handles back itself.
     */
    public boolean onInterceptBackEvent() {
        if (setting_iv_back.getVisibility() == View.GONE) {
            return false;
        } else {
            animationRightSlide(setting_root_main_menu, currentSubMenu, getString(R.string.setting_title));
            return true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide/show get no new onResume, so the cache size is refreshed
        // here when the fragment becomes visible again while resumed.
        if (!hidden && isResumed()) {
            refreshCache();
        }
    }

    /**
     * Builds the update confirmation from a custom layout: a version-name label plus the version,
     * then each ';'-separated part of the version message on its own line. "Fix A;Fix B" becomes
     * two lines under the version.
     */
    private void showUpdateDialog(final VersionMessage message) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_update_apk_affirm, null);
        TextView dialogTitle = view.findViewById(R.id.setting_tv_dialog_update_apk_title);
        dialogTitle.setText(R.string.setting_dialog_update_affirm_title);
        TextView dialogMessage = view.findViewById(R.id.setting_tv_dialog_update_apk_message);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.setting_dialog_update_affirm_versionName)).append(message.getVersionName());
        String[] messages = message.getVersionMessage().split(";");
        for (String m : messages) {
            sb.append("\n").append(m);
        }
        dialogMessage.setText(sb.toString());

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts from the server-supplied link and the confirmation
                        // dialog closes.
                        downloadApp(message.getLink());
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
        // The custom view is set after create() and before show(), so the dialog shows it in place
        // of a plain message.
        dialog.setView(view);
        dialog.show();
        // The view was inflated with a null parent and gets layout params only once show() adds
        // it. The height is then set to wrap its content, and requestLayout applies the change.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
    }

    private void downloadApp(String downloadUrl) {
        // mkdir creates only the last directory level, so the parent of EXTERNAL_FILE_PATH must
        // already exist.
        File externalDir = new File(Const.EXTERNAL_FILE_PATH);
        if (!externalDir.exists()) {
            externalDir.mkdir();
        }
        final String appFilePath = getUpdateAppFilePath();
        File appFile = new File(appFilePath);
        // Any earlier APK at the update path is deleted first, so installApp only finds the file
        // from this download.
        if (appFile.exists()) {
            appFile.delete();
        }
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_download_progress, null);
        final ProgressBar progress = dialogView.findViewById(R.id.setting_progress_bar_download_apk);
        final TextView setting_tv_download_progress = dialogView.findViewById(R.id.setting_tv_download_progress);
        progress.setMax(100);
        // setCancelable(false) keeps the progress dialog open until onFinished or onError
        // dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .create();
        dialog.setView(dialogView);

        dialog.show();
        // The current time in milliseconds, as a string, is used as the task id, so each call
        // starts a task with its own id.
        DownloadManager.getInstance().startTask(new DownloadTask(String.valueOf(System.currentTimeMillis()), downloadUrl, appFilePath, new DownloadManager.DownloadListener() {
            @Override
            public void onConnectedFail(int responseCode) {

            }

            @Override
            public void onStarted(long completedSize, long totalSize) {

            }

            @Override
            public void onDownloading(long completedSize, long totalSize) {
                // The product is computed in long before dividing, so the percentage is not
                // truncated to 0. For example, 512,000 of 2,048,000 bytes gives 51,200,000 /
                // 2,048,000 = 25.
                progress.setProgress((int) (completedSize * 100 / totalSize));
                setting_tv_download_progress.setText(getString(R.string.setting_dialog_download_apk_progress, (int) (100 * completedSize / totalSize)));
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onFinished() {
                // The dialog is dismissed only if it is still showing, and then the install flow
                // starts on the downloaded file.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                installApp();
            }

            @Override
            public void onError(Exception e, String error) {
                Log.d(Const.LOG_TAG, "onError", e);
                // On a download error the progress dialog closes and an error toast shows for 3000
                // ms. No install is attempted.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UIUtils.showToastDialog(mContext, getString(R.string.download_error), 3 * 1000);
            }
        }));

    }

    private void installApp() {
        // From API 26 the app must be allowed to install packages. Without that, the user is sent
        // to the system setting. That result goes to the activity with
        // REQUEST_CODE_INSTALL_UNKNOWN_APK, not to this fragment, so the install is not resumed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.setting_dialog_request_permission_install_apk)
                    .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            Objects.requireNonNull(getActivity()).startActivityForResult(intent, Const.REQUEST_CODE_INSTALL_UNKNOWN_APK);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        } else {
            // The file is read from the same fixed path that downloadApp wrote to.
            File apkFile = new File(getUpdateAppFilePath());
            // An archive that fails the signature check is deleted and only the error toast is
            // shown, so the installer never opens it.
            if (!isSignedLikeInstalledApp(apkFile)) {
                apkFile.delete();
                UIUtils.showToastDialog(mContext, getString(R.string.download_error), 3 * 1000);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(mContext, "com.calnovo.sipcall.fileprovider", apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            // The application context is not an activity, which is why the intent carries
            // FLAG_ACTIVITY_NEW_TASK.
            mContext.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * A single fixed path is shared by downloadApp and installApp so that both work on the same
     * file.
     */
    private String getUpdateAppFilePath() {
        return Const.EXTERNAL_FILE_UPDATE_APK_PATH;
    }

    /**
     * Returns true only when the archive parses, has this app's package name, and has a non-empty
     * signature set equal to the installed app's set. The sets are compared with order ignored.
     * Any exception counts as false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Both arrays are turned into HashSets, so the same signatures listed in a different
            // order still match. An archive with an empty signature list fails.
            return archive.signatures != null && archive.signatures.length > 0 && installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[SettingFragment]isSignedLikeInstalledApp error", e);
            return false;
        }
    }

    private void refreshMenuDetail() {
        /*通话选项*/
        setting_tv_switch_core_detail.setText(getResources().getStringArray(R.array.setting_sip_core_array)[mPresenter.getSIPCoreType()]);
        setting_tv_video_resolution_detail.setText(mPresenter.getVideoResolution());
        setting_tv_video_bit_rate_detail.setText(mPresenter.getVideoBitRate() + " Mbps");
        setting_tv_video_encode_frame_rate_detail.setText(mPresenter.getVideoEncodeFrameRate() + getString(R.string.frame));
        setting_tv_video_decode_frame_rate_detail.setText(mPresenter.getVideoDecodeFrameRate() + getString(R.string.frame));
        setting_tv_video_encode_key_interval_detail.setText(mPresenter.getVideoEncodeKeyInterval() + getString(R.string.second));
        // For each ringtone type, the cursor is scanned for the entry whose URI string equals the
        // stored one, and that entry's title is shown. If nothing matches, the existing text is
        // left as it is. Cursor errors are caught and printed, and the cursor is closed by
        // try-with-resources.
        RingtoneManager messageManager = new RingtoneManager(mContext);
        messageManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        try (Cursor cursor = messageManager.getCursor()) {
            // getRingtoneUri can move the cursor, so moveToPosition(i) is called again before the
            // title column is read.
            for (int i = 0; i < cursor.getCount(); i++) {
                if (messageManager.getRingtoneUri(i).toString().equals(mPresenter.getMessageRingtone())) {
                    if (cursor.moveToPosition(i)) {
                        setting_tv_message_ringtone_detail.setText(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RingtoneManager incomingManager = new RingtoneManager(mContext);
        incomingManager.setType(RingtoneManager.TYPE_RINGTONE);
        try (Cursor cursor = incomingManager.getCursor()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if (incomingManager.getRingtoneUri(i).toString().equals(mPresenter.getIncomingRingtone())) {
                    if (cursor.moveToPosition(i)) {
                        setting_tv_incoming_ringtone_detail.setText(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the formatted total size of the app's internal cache directory, as measured by
     * CommonUtils.
     */
    private void refreshCache() {
        setting_tv_cache_size.setText(CommonUtils.getFormatSize(CommonUtils.getDirSize(mContext.getCacheDir())));
    }

    /**
     * The file deletion and the disk-cache clearing run on a new thread, and the result is
     * delivered on the main thread. If any step throws, the exception is only printed and nothing
     * is emitted, so no toast appears and the size is not refreshed.
     */
    private void clearCache() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    File cache = mContext.getCacheDir();
                    if (cache != null) {
                        // Each direct entry of the app cache directory is deleted one by one with
                        // File.delete.
                        for (File file : cache.listFiles()) {
                            file.delete();
                        }
                    }

                    LightCacheUtil.get(mContext).clear();
                    // Glide requires clearDiskCache to run off the main thread, which is one
                    // reason this block runs on the background scheduler.
                    GlideApp.get(mContext).clearDiskCache();

                    emitter.onNext(true);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Glide requires clearMemory to run on the main thread, so it is done here
                        // after the disk work has finished.
                        GlideApp.get(mContext).clearMemory();
                        // Only true is ever emitted above, so after every successful clear a
                        // success toast appears and the displayed cache size is recomputed.
                        if (aBoolean) {
                            UIUtils.showToastDialog(mContext, getString(R.string.setting_dialog_clear_cache_success), UIUtils.TOAST_DELAY_SHORT);
                            refreshCache();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
