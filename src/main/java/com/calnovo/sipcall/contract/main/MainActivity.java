/*
 * Hosts the app's main screen: five bottom tabs, each backed by one fragment that is created once,
 * added to main_frame_layout_contract under a fixed tag and afterwards only hidden or shown. The
 * selected tab is stored as an int in the saved state and replayed through the matching click
 * handler on recreation, after the cached fragment fields are looked up again by tag. During view
 * setup it starts SIPAliveService, fetches remote contacts on a new thread and asks the presenter
 * to create an account and then register. Each resume runs a version check and a notification
 * permission prompt, each guarded by a SIPApplication flag; the version check can lead to
 * downloading, signature-checking and installing an update, and onActivityResult continues the
 * install and notification flows when the user comes back from system settings.
 */
package com.calnovo.sipcall.contract.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovo.sipcall.BuildConfig;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.alive.SIPAliveService;
import com.calnovo.sipcall.contract.callrecord.CallRecordFragment;
import com.calnovo.sipcall.contract.contact.ContactFragment;
import com.calnovo.sipcall.contract.dialer.DialerFragment;
import com.calnovo.sipcall.contract.message.MessageListFragment;
import com.calnovo.sipcall.contract.setting.SettingFragment;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.DownloadManager;
import com.calnovo.sipcall.utils.DownloadTask;
import com.calnovo.sipcall.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity<MainPresenter> {

    /**
     * Bundle key under which onSaveInstanceState stores currentFragmentType; onCreate reads it
     * back with the dialer tab as the default.
     */
    private static final String SAVED_FRAGMENT = "saved_fragment";

    /**
     * Fragment manager tags; each tab handler adds its fragment under one of these, and onCreate
     * looks the fragments up by them after recreation.
     */
    private static final String TAG_DIALER_FRAGMENT = "tag_dialer_fragment";
    private static final String TAG_CALL_RECORD_FRAGMENT = "tag_call_record_fragment";
    private static final String TAG_CONTACT_FRAGMENT = "tag_contact_fragment";
    private static final String TAG_SETTING_FRAGMENT = "tag_setting_fragment";
    private static final String TAG_MESSAGE_FRAGMENT = "tag_message_fragment";

    /**
     * Values stored under SAVED_FRAGMENT to name the selected tab. A saved value outside 1 to 5
     * matches no case in onCreate, so no tab handler runs and no bottom button is highlighted.
     */
    private static final int SAVED_DIALER_FRAGMENT = 1;
    private static final int SAVED_CONTACT_FRAGMENT = 2;
    private static final int SAVED_CALL_RECORD_FRAGMENT = 3;
    private static final int SAVED_SETTING_FRAGMENT = 4;
    private static final int SAVED_MESSAGE_FRAGMENT = 5;

    FrameLayout main_frame_layout_contract;

    /**
     * Bottom bar icons and labels; defaultBottomButton touches all ten, so every one must be
     * non-null before any tab handler runs.
     */
    ImageView main_iv_dialer, main_iv_contact, main_iv_call_record, main_iv_setting, main_iv_message;
    TextView main_tv_dialer, main_tv_contact, main_tv_call_record, main_tv_setting, main_tv_message;

    /**
     * One instance per tab, created lazily on the first click; null means that tab's fragment has
     * not been added yet in this activity instance.
     */
    private DialerFragment mDialerFragment;
    private CallRecordFragment mCallRecordFragment;
    private ContactFragment mContactFragment;
    private SettingFragment mSettingFragment;
    private MessageListFragment mMessageFragment;

    /**
     * Fragment now visible; each tab handler hides it before showing the next. currentFragmentType
     * mirrors it as one of the SAVED_ constants so it can go into the saved state.
     */
    private Fragment currentFragment;
    private int currentFragmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached references let the tab handlers show an existing fragment instead of adding a
        // second copy under the same tag. super.onCreate has restored them.
        if (savedInstanceState != null) {
            mDialerFragment = (DialerFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIALER_FRAGMENT);
            mCallRecordFragment = (CallRecordFragment) getSupportFragmentManager().findFragmentByTag(TAG_CALL_RECORD_FRAGMENT);
            mContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTACT_FRAGMENT);
            mSettingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING_FRAGMENT);
            mMessageFragment = (MessageListFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE_FRAGMENT);
        }
        if (savedInstanceState == null) {
            onDialerClick();
        } else {
            // Example: a bundle saved while the contact tab was showing holds 2, so onContactClick
            // runs; it finds mContactFragment non-null and shows the restored fragment instead of
            // adding a new one.
            int savedClick = savedInstanceState.getInt(SAVED_FRAGMENT, SAVED_DIALER_FRAGMENT);
            currentFragmentType = savedClick;
            switch (savedClick) {
                case SAVED_DIALER_FRAGMENT:
                    onDialerClick();
                    break;
                case SAVED_CONTACT_FRAGMENT:
                    onContactClick();
                    break;
                case SAVED_CALL_RECORD_FRAGMENT:
                    onCallRecordClick();
                    break;
                case SAVED_SETTING_FRAGMENT:
                    onSettingClick();
                    break;
                case SAVED_MESSAGE_FRAGMENT:
                    onMessageClick();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        startForegroundService();
        // The source never calls the emitter, so this subscription exists only to run
        // getRemoteContacts(true) on a new thread, away from the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Model.getRemote(MainActivity.this).getRemoteContacts(true);
            }
        }).subscribeOn(Schedulers.newThread()).subscribe();
        // Called in this order: account creation first, then registration.
        mPresenter.createAccountIfNotExist();
        mPresenter.register();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Together with the fragment state saved by super, this lets onCreate both find the
        // existing fragments and pick which one to show.
        outState.putInt(SAVED_FRAGMENT, currentFragmentType);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, but each returns at once after its SIPApplication flag
        // has been set, so each acts at most once while the application object lives.
        checkUpdate();
        checkNotificationPermission();
    }

    /**
     * Double-back-to-exit counter: 0 means no recent back press, 1 means a press within the last
     * two seconds.
     */
    private int backClick = 0;

    @Override
    public void onBackPressed() {
        // When the settings tab is visible it handles back first; if onInterceptBackEvent returns
        // true the press is used up there and the exit counter is left alone.
        if ((currentFragment == mSettingFragment) && mSettingFragment.onInterceptBackEvent()) {
            return;
        }

        if (backClick == 0) {
            // Example: the first press sets backClick to 1 and shows the confirm toast; a second
            // press within 2000 ms finds 1 and finishes the activity, while after 2000 ms the
            // timer has reset it to 0 and the cycle starts again.
            backClick++;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backClick = 0;
                }
            }, 2000);

            Toast.makeText(this, R.string.main_toast_back_confirm, Toast.LENGTH_SHORT).show();
        } else if (backClick == 1) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses plain startService; calling it again while SIPAliveService is running delivers another
     * start request to the same service.
     */
    private void startForegroundService() {
        Intent intent = new Intent(this, SIPAliveService.class);
        startService(intent);
    }

    /**
     * Tab handler, also called from onCreate. Steps: reset every button to default, highlight this
     * one, hide the current fragment, add the dialer on first use or show the cached one, then
     * record it as current. Each step commits its own transaction.
     */
    public void onDialerClick() {
        defaultBottomButton();
        main_iv_dialer.setImageResource(R.drawable.main_ic_dialer_focused);
        main_tv_dialer.setTextColor(getResources().getColor(R.color.colorFocused));

        // currentFragment is null only before the first tab is chosen in this activity instance,
        // including right after recreation, so nothing is hidden then.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }

        // The null check keeps one instance per tag; adding again would put a second dialer
        // fragment into the same container.
        if (mDialerFragment == null) {
            mDialerFragment = new DialerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame_layout_contract, mDialerFragment, TAG_DIALER_FRAGMENT)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(mDialerFragment)
                    .commit();
        }
        // Recorded after the transactions so the next handler hides this fragment and
        // onSaveInstanceState saves SAVED_DIALER_FRAGMENT. Clicking the tab that is already
        // selected hides and then shows the same fragment, leaving it visible.
        currentFragment = mDialerFragment;
        currentFragmentType = SAVED_DIALER_FRAGMENT;
    }

    /**
     * Same steps as onDialerClick, for the contact tab and TAG_CONTACT_FRAGMENT.
     */
    public void onContactClick() {
        defaultBottomButton();
        main_iv_contact.setImageResource(R.drawable.main_ic_contact_focused);
        main_tv_contact.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }

        if (mContactFragment == null) {
            mContactFragment = new ContactFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame_layout_contract, mContactFragment, TAG_CONTACT_FRAGMENT)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(mContactFragment)
                    .commit();
        }
        currentFragment = mContactFragment;
        currentFragmentType = SAVED_CONTACT_FRAGMENT;
    }

    /**
     * Same steps as onDialerClick, for the call record tab and TAG_CALL_RECORD_FRAGMENT.
     */
    public void onCallRecordClick() {
        defaultBottomButton();
        main_iv_call_record.setImageResource(R.drawable.main_ic_call_record_focused);
        main_tv_call_record.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }

        if (mCallRecordFragment == null) {
            mCallRecordFragment = new CallRecordFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame_layout_contract, mCallRecordFragment, TAG_CALL_RECORD_FRAGMENT)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(mCallRecordFragment)
                    .commit();
        }
        currentFragment = mCallRecordFragment;
        currentFragmentType = SAVED_CALL_RECORD_FRAGMENT;
    }

    /**
     * Same steps as onDialerClick, for the settings tab; once recorded as currentFragment, this
     * fragment also gets first say in onBackPressed.
     */
    public void onSettingClick() {
        defaultBottomButton();
        main_iv_setting.setImageResource(R.drawable.main_ic_setting_focused);
        main_tv_setting.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame_layout_contract, mSettingFragment, TAG_SETTING_FRAGMENT)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(mSettingFragment)
                    .commit();
        }
        currentFragment = mSettingFragment;
        currentFragmentType = SAVED_SETTING_FRAGMENT;
    }

    /**
     * Same steps as onDialerClick, for the message tab and TAG_MESSAGE_FRAGMENT.
     */
    public void onMessageClick() {
        defaultBottomButton();
        main_iv_message.setImageResource(R.drawable.main_ic_message_focused);
        main_tv_message.setTextColor(getResources().getColor(R.color.colorFocused));

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }
        if (mMessageFragment == null) {
            mMessageFragment = new MessageListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame_layout_contract, mMessageFragment, TAG_MESSAGE_FRAGMENT)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(mMessageFragment)
                    .commit();
        }
        currentFragment = mMessageFragment;
        currentFragmentType = SAVED_MESSAGE_FRAGMENT;
    }

    /**
     * Puts all five tab buttons into their unfocused icon and colour, so each caller only has to
     * highlight its own tab.
     */
    private void defaultBottomButton() {

        main_iv_dialer.setImageResource(R.drawable.main_ic_dialer_default);
        main_tv_dialer.setTextColor(getResources().getColor(R.color.colorLoseFocused));

        main_iv_contact.setImageResource(R.drawable.main_ic_contact_default);
        main_tv_contact.setTextColor(getResources().getColor(R.color.colorLoseFocused));

        main_iv_call_record.setImageResource(R.drawable.main_ic_call_record_default);
        main_tv_call_record.setTextColor(getResources().getColor(R.color.colorLoseFocused));

        main_iv_setting.setImageResource(R.drawable.main_ic_setting_default);
        main_tv_setting.setTextColor(getResources().getColor(R.color.colorLoseFocused));

        main_iv_message.setImageResource(R.drawable.main_ic_message_default);
        main_tv_message.setTextColor(getResources().getColor(R.color.colorLoseFocused));
    }


    /**
     * The flag is set as soon as the request is handed to the presenter, before any reply arrives,
     * so a later resume returns here at once whatever the outcome.
     */
    private void checkUpdate() {
        if (((SIPApplication)getApplication()).isCheckUpdate()) {
            return;
        }

        mPresenter.getAppVersionMessage(new Observer<VersionMessage>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VersionMessage versionMessage) {
                // The server's version code arrives as a string and is compared as a number with
                // the build's; for example a remote 12 against a local 11 opens the dialog, while
                // an equal or lower code does nothing.
                if (Integer.parseInt(versionMessage.getVersionCode()) > BuildConfig.VERSION_CODE) {
                    showUpdateDialog(versionMessage);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        ((SIPApplication)getApplication()).setCheckUpdate(true);
    }

    private void showUpdateDialog(VersionMessage versionMessage) {
        // Reuses the settings screen's update confirmation layout and replaces its title with the
        // main screen's update title.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_setting_update_apk_affirm, null);
        TextView setting_tv_dialog_update_apk_title = v.findViewById(R.id.setting_tv_dialog_update_apk_title);
        setting_tv_dialog_update_apk_title.setText(R.string.main_dialog_update_title);
        TextView setting_tv_dialog_update_apk_message = v.findViewById(R.id.setting_tv_dialog_update_apk_message);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.setting_dialog_update_affirm_versionName)).append(versionMessage.getVersionName());
        // The release notes are one semicolon-separated string, and each part goes on its own
        // line; for example version name 2.1 with notes "a;b" gives the version name label
        // followed by 2.1, then a and b on two further lines.
        String[] messages = versionMessage.getVersionMessage().split(";");
        for (String s : messages) {
            sb.append("\n").append(s);
        }
        setting_tv_dialog_update_apk_message.setText(sb.toString());
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.main_dialog_update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the download from the link carried in the same version
                        // message.
                        downloadApp(versionMessage.getLink());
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
        alertDialog.setView(v);
        alertDialog.show();
        // The view was inflated with no parent, so it has layout params only after show attaches
        // it to the dialog; setting the height before show would dereference null.
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    /**
     * Prepares the target path, shows a progress dialog and starts a DownloadTask whose listener
     * drives that dialog; on finish it hands over to installApp, on error it closes the dialog and
     * shows a toast. Package-private; called from the update dialog's confirm button.
     */
    void downloadApp(String downloadUrl) {
        // mkdir creates only the last directory, so the parent of EXTERNAL_FILE_PATH has to exist
        // already for this to succeed.
        File file = new File(Const.EXTERNAL_FILE_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        String appFilePath = getUpdateAppFilePath();
        File apk = new File(appFilePath);
        // Any APK left at the target path from an earlier run is removed before the new download
        // writes there.
        if (apk.exists()) {
            apk.delete();
        }

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_setting_download_progress, null);
        final ProgressBar progress = v.findViewById(R.id.setting_progress_bar_download_apk);
        final TextView setting_tv_download_progress = v.findViewById(R.id.setting_tv_download_progress);
        // The bar works in percent, matching the 0 to 100 value computed in onDownloading.
        progress.setMax(100);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .create();
        alertDialog.setView(v);
        alertDialog.show();

        // The task is identified by the current time in milliseconds turned into a string; the
        // file goes to the same path installApp later reads.
        DownloadManager.getInstance().startTask(new DownloadTask(String.valueOf(System.currentTimeMillis()), downloadUrl, appFilePath, new DownloadManager.DownloadListener() {
            @Override
            public void onConnectedFail(int responseCode) {

            }

            @Override
            public void onStarted(long completedSize, long totalSize) {

            }

            @Override
            public void onDownloading(long completedSize, long totalSize) {
                // Percent from byte counts: 2,500,000 of 10,000,000 gives 25. The multiply is done
                // in long before the division, so the product does not overflow int for large
                // files.
                progress.setProgress((int) (completedSize * 100 / totalSize));
                setting_tv_download_progress.setText(getString(R.string.setting_dialog_download_apk_progress, (int) (completedSize * 100 / totalSize)));
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onFinished() {
                // isShowing keeps the dismiss from acting on a dialog that is already closed.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // installApp rebuilds the file from getUpdateAppFilePath, the path this download
                // was written to.
                installApp();
            }

            @Override
            public void onError(Exception ex, String message) {
                // The exception goes only to the debug log; the user sees the generic download
                // error.
                Log.d(Const.LOG_TAG, "onError", ex);
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                UIUtils.showToastDialog(MainActivity.this, getString(R.string.download_error), UIUtils.TOAST_DELAY_LONG);
            }

        }));
    }



    private void installApp() {
        // On Android 8.0 and above, unknown-source installs need a per-app grant. Without it the
        // user is sent to settings with REQUEST_CODE_INSTALL_UNKNOWN_APK, and onActivityResult
        // calls installApp again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.setting_dialog_request_permission_install_apk)
                        .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent request = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                startActivityForResult(request, Const.REQUEST_CODE_INSTALL_UNKNOWN_APK);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return;
            }
        }
        // Before the installer runs, the downloaded APK must carry this app's package name and the
        // same signatures as the installed copy; otherwise it is deleted and the generic download
        // error is shown.
        File apk = new File(getUpdateAppFilePath());
        if (!isSignedLikeInstalledApp(apk)) {
            apk.delete();
            UIUtils.showToastDialog(MainActivity.this, getString(R.string.download_error), UIUtils.TOAST_DELAY_LONG);
            return;
        }
        // An ACTION_VIEW intent with the package-archive MIME type hands the file to the system
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android7.0以上要使用FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Granting Temporary Permissions to a URI
            // The authority string has to match a FileProvider declared for the app and the APK's
            // folder has to be among its configured paths, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.calnovo.sipcall.fileprovider", apk);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7.0 the installer reads the file through a plain file URI, so no read
            // grant flag is added.
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        getApplicationContext().startActivity(intent);
    }
    /**
     * Single source of the APK path, shared by downloadApp and installApp so the download target
     * and the file that is checked and installed are the same.
     */
    private String getUpdateAppFilePath() {
        return Const.EXTERNAL_FILE_UPDATE_APK_PATH;
    }

    /**
     * Returns false when the archive cannot be parsed, names another package, has no signatures,
     * or when this app's own package info cannot be read; otherwise true only if both signature
     * arrays are equal element by element and in the same order.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager pm = getPackageManager();
        // Without GET_SIGNATURES the signatures field of the returned info would not be filled in.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Guarded by its own SIPApplication flag, set whether or not a dialog was shown. If
     * notifications are off, a dialog offers this app's system details page; cancelling it opens
     * the second prompt from affirmNotificationPermissionAgain.
     */
    private void checkNotificationPermission() {
        if (((SIPApplication)getApplication()).isCheckNotificationPermission()) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        if (!isOpened) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.main_dialog_request_notification_permission))
                    .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // 根据isOpened结果，判断是否需要提醒用户跳转AppInfo页面，去打开App通知权限
                            Intent intent = new Intent();
                            // Opens this app's details page in system settings, addressed by a
                            // package URI built from the running package name.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // This request code makes onActivityResult check again and keep
                            // prompting while notifications stay disabled.
                            startActivityForResult(intent, Const.REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            affirmNotificationPermissionAgain();
                        }
                    })
                    .create();
            dialog.show();

        }
        ((SIPApplication)getApplication()).setCheckNotificationPermission(true);
    }

    /**
     * Second prompt, reached from the first dialog's cancel button or from onActivityResult when
     * notifications are still off. Its grant button uses the same request code, so every return
     * from settings with notifications still off brings this dialog back; only cancel ends the
     * loop.
     */
    private void affirmNotificationPermissionAgain() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_dialog_request_notification_permission_again))
                .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, Const.REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION);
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

    /**
     * Continues the two settings round trips. resultCode is not read; each case checks the current
     * state again instead. The install case acts only on Android 8.0 and above, the only versions
     * where installApp sends the user to that settings screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Const.REQUEST_CODE_INSTALL_UNKNOWN_APK:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        // The grant is still missing, so the request message is shown again as a
                        // toast and nothing is installed.
                        UIUtils.showToastDialog(this, getString(R.string.setting_dialog_request_permission_install_apk), UIUtils.TOAST_DELAY_LONG);
                        break;
                    }
                    // installApp checks the grant again and then verifies the signatures, so this
                    // path goes through the same checks as a fresh download.
                    installApp();
                }
                break;
            case Const.REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION:
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
                // Notifications are still off after returning from settings, so the second prompt
                // is shown again.
                if (!isOpened) {
                    affirmNotificationPermissionAgain();
                }
                break;
        }
    }
}
