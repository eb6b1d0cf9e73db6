/*
 * Runs the login screen. It prefills username, password, domain and the remember box from the
 * presenter's saved account, then checks the three fields when Login is tapped. It saves or clears
 * the stored account according to the box and passes a LoginAccount to the presenter. The single
 * result either opens MainActivity and finishes this screen or shows the returned message. The
 * fields apiPort and transportProtocol are shared state: initView loads them, the advanced bottom
 * dialog edits them, and onLoginClick copies them into the account. Other buttons open the main
 * screen with no account, offer phone or email contact, or copy a bundled agreement document to
 * storage and open it in another app.
 */
package com.calnovo.sipcall.contract.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.LoginResult;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.PermissionActivity;
import com.calnovo.sipcall.contract.main.MainActivity;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity<LoginPresenter> {

    @BindView(R.id.login_iv_password_visible_or_invisible)
    ImageView login_iv_password_visible_or_invisible;

    @BindView(R.id.login_et_username)
    EditText login_et_username;

    @BindView(R.id.login_et_password)
    EditText login_et_password;
    @BindView(R.id.login_et_domain)
    EditText login_et_domain;

    @BindView(R.id.login_checkbox_remember_login_info)
    AppCompatCheckBox login_checkbox_remember_login_info;

    @BindView(R.id.login_root)
    View login_root;

    /**
     * Tracks whether the password shows as plain text. It starts false to match the masked
     * default, and each tap of the eye icon flips it together with the icon and the
     * transformation.
     */
    private boolean passwordVisible = false;

    /**
     * Holds the last dialog from showProgressDialog so the login callbacks can dismiss it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23 (M), so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionActivity.needRequestPermission(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // A null saved account leaves the text fields empty and keeps apiPort and
        // transportProtocol at their defaults, "" and Const.DEFAULT_API_TP.
        LoginAccount loginAccount = mPresenter.getLoginAccount();
        if (loginAccount != null) {
            login_et_username.setText(loginAccount.getName());
            login_et_password.setText(loginAccount.getPassword());
            login_et_domain.setText(loginAccount.getDomain());
            // Loading these from the saved account lets the advanced dialog and the next login
            // reuse the last stored settings.
            apiPort = loginAccount.getApiPort();
            transportProtocol = loginAccount.getTp();
        }
        login_checkbox_remember_login_info.setChecked(mPresenter.isRememberLoginInfo());
    }

    @OnClick(R.id.login_iv_password_visible_or_invisible)
    public void onPasswordVisibleOrInvisibleClick() {
        // The flag, icon and transformation change together. PasswordTransformationMethod shows
        // dots, while HideReturnsTransformationMethod only turns line breaks into spaces, so the
        // text becomes readable.
        if (passwordVisible) {
            login_iv_password_visible_or_invisible.setImageResource(R.drawable.login_ic_password_visible);
            login_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            login_iv_password_visible_or_invisible.setImageResource(R.drawable.login_ic_password_invisible);
            login_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
        }
    }

    @OnClick(R.id.login_tv_login)
    public void onLoginClick() {
        // Each value is trimmed, so "  alice " becomes "alice", and a field holding only spaces
        // counts as empty below.
        String username = login_et_username.getText().toString().trim();
        String password = login_et_password.getText().toString().trim();
        String domain = login_et_domain.getText().toString().trim();

        // Checks run in the order username, password, domain and stop at the first empty one, so
        // each tap shows at most one toast.
        if (username.isEmpty()) {
            UIUtils.showToastDialog(this, getString(R.string.login_toast_input_username), UIUtils.TOAST_DELAY_SHORT);
            return;
        }
        if (password.isEmpty()) {
            UIUtils.showToastDialog(this, getString(R.string.login_toast_input_password), UIUtils.TOAST_DELAY_SHORT);
            return;
        }
        if (domain.isEmpty()) {
            UIUtils.showToastDialog(this, getString(R.string.login_toast_input_domain), UIUtils.TOAST_DELAY_SHORT);
            return;
        }

        // The dialog is not cancelable, so it stays until onNext or onError dismisses it.
        showProgressDialog();

        LoginAccount loginAccount = new LoginAccount();
        loginAccount.setName(username);
        loginAccount.setPassword(password);
        loginAccount.setDomain(domain);
        // Protocol and port come from the fields, which hold either the saved account's values or
        // those from the last OK in the advanced dialog.
        loginAccount.setTp(transportProtocol);
        loginAccount.setApiPort(apiPort);
        // The stored account is updated or cleared before the request is sent, so it reflects this
        // attempt even if the login then fails.
        if (login_checkbox_remember_login_info.isChecked()) {
            mPresenter.saveLoginAccount(loginAccount);
        } else {
            mPresenter.clearPreviousLoginAccount();
        }
        mPresenter.saveRememberLoginInfo(login_checkbox_remember_login_info.isChecked());

        // The presenter delivers this observer's calls on the main thread, so the callbacks can
        // touch views directly.
        mPresenter.login(loginAccount, new Observer<LoginResult>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LoginResult result) {
                dismissProgressDialog();
                // On success the main screen opens and finish() removes login from the back stack.
                // On failure the returned message is shown and the user stays here.
                if (result.isSuccess()) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    UIUtils.showToastDialog(LoginActivity.this, result.getMessage(), UIUtils.TOAST_DELAY_LONG);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any exception from the login shows a generic error text rather than the
                // exception's message.
                UIUtils.showToastDialog(LoginActivity.this, getString(R.string.error_unknown), UIUtils.TOAST_DELAY_LONG);
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @OnClick(R.id.login_tv_login_without_account)
    public void onLoginWithoutAccountClick() {
        ((SIPApplication) getApplication()).setAccount(null);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.login_register_xswitch_account)
    public void onRegisterXswitchAccountClick() {
        UIUtils.showSingleClickDialog(this, getString(R.string.login_apply_account_dialog_title), new String[]{getString(R.string.setting_app_contact_us_phone), getString(R.string.setting_app_contact_us_email)}, new UIUtils.OnSingleClickListener() {

            @Override
            public void onClick(int position, String whichOne) {
                // The chosen label is compared with the two resource strings to pick the action;
                // position is not used here.
                if (whichOne.equals(getString(R.string.setting_app_contact_us_phone))) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call. Uri.encode escapes characters such as '+' or '#' in the
                    // number.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(getString(R.string.setting_app_contact_us_phone_number))));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (whichOne.equals(getString(R.string.setting_app_contact_us_email))) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto: URI matches only apps that handle email, and
                    // the chooser lets the user pick one each time.
                    intent.setData(Uri.parse("mailto:" + getString(R.string.setting_app_contact_us_email_text)));
                    startActivity(Intent.createChooser(intent, getString(R.string.contact_select_email_app)));

                }
            }
        });
    }

    /**
     * Advanced login settings shared by initView, the advanced dialog and onLoginClick. An empty
     * apiPort means no port was entered.
     */
    private String apiPort = "";
    private String transportProtocol = Const.DEFAULT_API_TP;

    /**
     * volatile because the Timer thread sets it back to true while the UI thread reads it.
     */
    private volatile boolean advancedEnable = true;

    @OnClick(R.id.login_tv_login_advanced_settings)
    public void onAdvancedClick() {
        if (!advancedEnable) {
            return;
        }
        // Ignore repeated clicks for a short while
        advancedEnable = false;
        // The flag is reset 500 ms later on the Timer's own thread. A new Timer is created for
        // each accepted click and ends with its task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                advancedEnable = true;
                timer.cancel();
            }
        }, 500);
        // The dialog uses the bottom sheet theme, and back or an outside touch cannot dismiss it;
        // only its Cancel or OK can.
        final Dialog dialog = new Dialog(this, R.style.Theme_Design_BottomSheetDialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.login_bottom_dialog_advanced, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        final RadioButton login_advanced_radio_button_http = view.findViewById(R.id.login_advanced_radio_button_http);
        final RadioButton login_advanced_radio_button_https = view.findViewById(R.id.login_advanced_radio_button_https);
        final TextView login_advanced_tv_cancel = view.findViewById(R.id.login_advanced_tv_cancel);
        final TextView login_advanced_tv_ok = view.findViewById(R.id.login_advanced_tv_ok);
        final EditText login_advanced_et_api_port = view.findViewById(R.id.login_advanced_et_api_port);


        // Preselects the radio for the current protocol. A value other than "http" or "https"
        // leaves both buttons as the layout defines them.
        if (transportProtocol.equals("https")) {
            login_advanced_radio_button_http.setChecked(false);
            login_advanced_radio_button_https.setChecked(true);
        }

        if (transportProtocol.equals("http")) {
            login_advanced_radio_button_http.setChecked(true);
            login_advanced_radio_button_https.setChecked(false);
        }
        // An empty port leaves the field as the layout defines it.
        if (!apiPort.isEmpty()) {
            login_advanced_et_api_port.setText(apiPort);
        }

        login_advanced_radio_button_http.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                transportProtocol = "http";
            }
        });
        login_advanced_radio_button_https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                transportProtocol = "https";
            }
        });

        // Cancel closes the dialog without reading the port field.
        login_advanced_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK commits the settings: the checked radio decides transportProtocol, and the trimmed
        // port text, possibly "", becomes apiPort. The next login reads both.
        login_advanced_tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (login_advanced_radio_button_http.isChecked()) {
                    transportProtocol = "http";
                }
                if (login_advanced_radio_button_https.isChecked()) {
                    transportProtocol = "https";
                }
                apiPort = login_advanced_et_api_port.getText().toString().trim();
                dialog.dismiss();
            }
        });

        // The inflated view's width is set to element 0 of the array from
        // CommonUtils.getScreenResolutions. The window is then pinned to the bottom with the
        // bottom sheet animation.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = CommonUtils.getScreenResolutions(this)[0];
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);
        dialog.show();
    }

    @OnClick(R.id.login_app_service_agreement)
    public void onAppServiceAgreementClick() {
        UIUtils.showSingleClickDialog(this, getString(R.string.login_dialog_select_service_agreement_title), new String[]{getString(R.string.login_service_agreement_xytsipapp), getString(R.string.login_service_agreement_xswitch)}, new UIUtils.OnSingleClickListener() {
            @Override
            public void onClick(int position, String whichOne) {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File agreementFile = null;
                // Position 0 and position 1 each pick a destination file under
                // Const.EXTERNAL_FILE_PATH and, further down, the matching asset.
                if (position == 0) {
                    agreementFile = new File(Const.EXTERNAL_FILE_PATH + "/xytsipapp_sa.docx");
                }
                if (position == 1) {
                    agreementFile = new File(Const.EXTERNAL_FILE_PATH + "/xswitch_sa.docx");
                }
                // Any old copy is deleted and a new empty file created, so each tap writes the
                // asset afresh.
                if (agreementFile.exists()) {
                    agreementFile.delete();
                }
                try {
                    agreementFile.getParentFile().mkdirs();
                    agreementFile.createNewFile();
                    if (position == 0) {
                        inputStream = getAssets().open("xytsipcall_service_agreement.docx");
                    }
                    if (position == 1) {
                        inputStream = getAssets().open("xswitch_service_agreement.docx");
                    }
                    outputStream = new FileOutputStream(agreementFile);
                    final int bufferSize = 2048;
                    byte[] buffer = new byte[bufferSize];
                    int len = 0;
                    // Copies at most 2048 bytes per read until read returns -1. For example, a
                    // 5000-byte asset takes at least three passes, such as 2048, 2048 and 904
                    // bytes.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(LoginActivity.this, "com.calnovo.sipcall.fileprovider", agreementFile);
                        intent.setDataAndType(contentUri, CommonUtils.getMIMEType(agreementFile.getName()));
                    } else {
                        // Before API 24 the plain file URI can be passed directly.
                        intent.setDataAndType(Uri.fromFile(agreementFile), CommonUtils.getMIMEType(agreementFile.getName()));
                    }
                    startActivity(Intent.createChooser(intent, getString(R.string.login_select_app_to_open_service_agreement)));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed here whether or not the copy succeeded; a null stream was
                    // never opened.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Each call replaces the reference with a new dialog showing the login progress text, with no
     * title, not cancelable.
     */
    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.login_progress), false, false);
    }

    private void dismissProgressDialog() {
        // The null and isShowing checks make this harmless when no dialog was shown or it is
        // already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
