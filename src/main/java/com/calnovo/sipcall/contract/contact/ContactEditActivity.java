/*
 * Screen for entering a contact. It waits for a sticky ContactEditEvent that sets the mode and may
 * seed the first phone number. It keeps a growing and shrinking list of phone rows in
 * mPhoneItemList alongside their views in contact_edit_root_phone, so normally one blank trailing
 * row sits at the end with its delete icon hidden. In new mode, back and save finish at once when
 * nothing was entered; otherwise back asks for confirmation and save builds a Contact from every
 * field and hands it to the presenter. The click handlers branch on mType, which stays null until
 * the event arrives, so before that they do nothing.
 */
package com.calnovo.sipcall.contract.contact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.event.ContactEditEvent;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactEditActivity extends BaseActivity<ContactEditPresenter> {
    /**
     * Shown without a cancel option while a save is pending, and dismissed in the save observer's
     * onNext, which onError also reaches.
     */
    private ProgressDialog mSaveProgressDialog;

    /**
     * Set only by onContactEditEvent; while it is null, onBackClick and onSaveClick match neither
     * mode and do nothing.
     */
    private Const.CONTACT_EDIT_TYPE mType;

    /**
     * One entry per phone row, in the same order as the row views in contact_edit_root_phone,
     * since addPhoneItem appends to both together; the index checks in the text watcher and in
     * refreshDeleteIcon rely on that order.
     */
    private ArrayList<PhoneItem> mPhoneItemList = new ArrayList<>();

    /**
     * These view fields are package-private so ContactEditActivity_ViewBinding can assign them,
     * and its unbind sets them back to null.
     */
    LinearLayout contact_edit_root_phone;

    EditText contact_edit_et_name;

    EditText contact_edit_et_company;

    EditText contact_edit_et_department;

    EditText contact_edit_et_company_position;

    EditText contact_edit_et_email;

    EditText contact_edit_et_company_address;

    EditText contact_edit_et_country;

    EditText contact_edit_et_city;

    EditText contact_edit_et_personal_address;

    EditText contact_edit_et_postcode;

    View contact_edit_root_advanced_options;

    TextView contact_edit_tv_advanced_options;

    TextView account_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky ContactEditEvent to onContactEditEvent
        // right away, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onStart, so no events arrive while the activity is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_edit;
    }

    @Override
    protected void initView() {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onContactEditEvent(ContactEditEvent event) {
        mType = event.getType();
        Contact contact = event.getContact();

        // Removing the sticky event after reading it means a later register, such as after a stop
        // and start, does not deliver it again and add a second starting row.
        EventBus.getDefault().removeStickyEvent(event);

        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            account_tv_title.setText(R.string.contact_edit_title_new);
            // Only the first seeded number is used, with label index 0; with no contact or no
            // numbers a blank row is added instead, so new mode starts with exactly one row.
            if (contact != null && contact.getNumbers() != null && contact.getNumbers().size() > 0) {
                addPhoneItem(0, contact.getNumbers().get(0));

            } else {
                addPhoneItem(0, null);
            }
        }

        // Edit mode only sets the title here and creates no phone row.
        if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {
            account_tv_title.setText(R.string.contact_edit_title_edit);
        }
    }

    /**
     * Inflates one phone row, appends it to both mPhoneItemList and contact_edit_root_phone, and
     * wires its label picker, delete icon and text watcher; type must be a valid index into
     * contact_label_array, and a null number leaves the field blank.
     */
    private void addPhoneItem(final int type, final String number) {

        final View contact_edit_phone_item = LayoutInflater.from(this).inflate(R.layout.contact_edit_phone_item, null);
        final AutofitTextView contact_edit_tv_phone_item_label = contact_edit_phone_item.findViewById(R.id.contact_edit_tv_phone_item_label);
        View contact_edit_root_phone_item_label = contact_edit_phone_item.findViewById(R.id.contact_edit_root_phone_item_label);
        final EditText contact_edit_et_phone_item_number = contact_edit_phone_item.findViewById(R.id.contact_edit_et_phone_item_number);
        final ImageView contact_edit_iv_phone_item_delete = contact_edit_phone_item.findViewById(R.id.contact_edit_iv_phone_item_delete);

        final String[] labels = getResources().getStringArray(R.array.contact_label_array);
        contact_edit_tv_phone_item_label.setText(labels[type]);
        if (number != null) {
            // This text is set before the watcher below is attached, so a seeded number does not
            // fire the watcher and no blank trailing row is appended for it.
            contact_edit_et_phone_item_number.setText(number);
        }

        final PhoneItem item = new PhoneItem(type, number);

        // The item joins the list before its root view is set; refreshDeleteIcon, which reads
        // getRoot, runs only after setRoot below.
        mPhoneItemList.add(item);

        contact_edit_root_phone_item_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showSingleClickDialog(ContactEditActivity.this,
                        getString(R.string.contact_edit_phone_item_select_label),
                        labels,
                        new UIUtils.OnSingleClickListener() {
                            @Override
                            public void onClick(int index, String item_string) {
                                // The chosen index becomes the row's type, which is the same value
                                // later saved as its label.
                                item.setType(index);
                                contact_edit_tv_phone_item_label.setText(item_string);
                                contact_edit_tv_phone_item_label.invalidate();
                            }
                        });
            }
        });

        contact_edit_iv_phone_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes both the model and the view so the list and layout stay aligned;
                // refreshDeleteIcon hides this icon on the last row, so the trailing row cannot be
                // deleted this way.
                mPhoneItemList.remove(item);
                contact_edit_root_phone.removeView(contact_edit_phone_item);
            }
        });

        contact_edit_et_phone_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the second-to-last row removes the blank trailing row, so the cleared
                // row becomes the trailing one. Example: rows [A, B, blank]; clearing B leaves [A,
                // B-empty]. A cleared row keeps no number.
                if (s == null || s.toString().isEmpty()) {
                    item.setNumber(null);
                    if (mPhoneItemList.indexOf(item) == mPhoneItemList.size() - 2) {
                        contact_edit_root_phone.removeView(mPhoneItemList.get(mPhoneItemList.size() - 1).getRoot());
                        mPhoneItemList.remove(mPhoneItemList.size() - 1);
                    }
                } else {
                    // Typing into the last row appends a new blank row with label index 0, so an
                    // empty row stays at the end. Example: rows [A, blank]; typing 5 into the
                    // blank row gives [A, 5, blank].
                    if (mPhoneItemList.indexOf(item) == mPhoneItemList.size() - 1) {
                        addPhoneItem(0, null);
                    }
                    item.setNumber(s.toString());
                }
                // Rows may have been added or removed above, so the delete icons are recomputed
                // for whichever row is now last.
                refreshDeleteIcon();
            }
        });

        item.setRoot(contact_edit_phone_item);

        contact_edit_root_phone.addView(contact_edit_phone_item);

        refreshDeleteIcon();
    }

    /**
     * In new mode, an empty form finishes at once and a form with any input asks for confirmation
     * first.
     */
    public void onBackClick() {
        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            if (isInfoEmpty()) {
                finish();
            } else {
                showBackConfirmDialog();
            }
        }

        if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {

        }
    }

    public void onSaveClick() {
        if (mType == Const.CONTACT_EDIT_TYPE.NEW) {
            if (isInfoEmpty()) {
                finish();
            } else {
                // The dialog is not cancelable, so the user waits for the presenter's result.
                mSaveProgressDialog = ProgressDialog.show(ContactEditActivity.this, "", getString(R.string.contact_edit_dialog_saving), false, false);
                ArrayList<String> numbers = new ArrayList<>();
                ArrayList<Integer> labels = new ArrayList<>();
                // Numbers and labels are parallel lists indexed by row. Every row contributes,
                // including the blank trailing row, whose number is null unless it was typed into.
                for (int i = 0; i < mPhoneItemList.size(); i++) {
                    numbers.add(mPhoneItemList.get(i).getNumber());
                    labels.add(mPhoneItemList.get(i).getType());
                }

                Contact contact = new Contact();
                contact.setNumbers(numbers);
                contact.setLabels(labels);
                contact.setName(contact_edit_et_name.getText().toString());
                contact.setCompany(contact_edit_et_company.getText().toString());
                contact.setCompanyPosition(contact_edit_et_company_position.getText().toString());
                contact.setEmail(contact_edit_et_email.getText().toString());
                contact.setCompanyAddress(contact_edit_et_company_address.getText().toString());
                contact.setCompanyDepartment(contact_edit_et_department.getText().toString());
                contact.setPersonalAddress(contact_edit_et_personal_address.getText().toString());
                contact.setPersonalCountry(contact_edit_et_country.getText().toString());
                contact.setPersonalCity(contact_edit_et_city.getText().toString());
                contact.setPersonalPostcode(contact_edit_et_postcode.getText().toString());

                mPresenter.saveNewContact(contact, new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        mSaveProgressDialog.dismiss();
                        // Success returns Const.RESULT_CODE_REFRESH_CONTACT to the caller and
                        // closes the screen; failure keeps the form open with its input so the
                        // user can try again.
                        if (success) {
                            setResult(Const.RESULT_CODE_REFRESH_CONTACT);
                            finish();
                        } else {
                            UIUtils.showToastDialog(ContactEditActivity.this, getString(R.string.contact_edit_dialog_save_fail), UIUtils.TOAST_DELAY_SHORT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors take the same path as an unsuccessful result, so the progress
                        // dialog is dismissed and the failure message is shown.
                        onNext(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }

        if (mType == Const.CONTACT_EDIT_TYPE.EDIT) {

        }
    }

    /**
     * Needs at least one phone row, because of get(0). Row 0's text is read from its view. True
     * only when every field is empty and there is exactly one blank row.
     */
    private boolean isInfoEmpty() {
        EditText contact_edit_et_phone_item_number = mPhoneItemList.get(0).getRoot().findViewById(R.id.contact_edit_et_phone_item_number);
        return contact_edit_et_name.getText().toString().isEmpty() &&
                contact_edit_et_company.getText().toString().isEmpty() &&
                contact_edit_et_company_position.getText().toString().isEmpty() &&
                contact_edit_et_email.getText().toString().isEmpty() &&
                contact_edit_et_company_address.getText().toString().isEmpty() &&
                contact_edit_et_department.getText().toString().isEmpty() &&
                contact_edit_et_country.getText().toString().isEmpty() &&
                contact_edit_et_city.getText().toString().isEmpty() &&
                contact_edit_et_personal_address.getText().toString().isEmpty() &&
                contact_edit_et_postcode.getText().toString().isEmpty() &&
                mPhoneItemList.size() == 1 &&
                contact_edit_et_phone_item_number.getText().toString().isEmpty();
    }

    /**
     * OK discards the input by finishing; Cancel only closes the dialog and leaves the form as it
     * was.
     */
    private void showBackConfirmDialog() {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ContactEditActivity.this);
        // set message of alert dialog
        dialogBuilder.setMessage(R.string.contact_edit_dialog_back_confirm)
                // positive button text and action
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create dialog box
        AlertDialog alert = dialogBuilder.create();
        // show alert dialog
        alert.show();
    }

    /**
     * Hides the delete icon on the last row only and shows it on all others. Example: with three
     * rows, rows 0 and 1 show it and row 2 hides it; an empty list changes nothing.
     */
    private void refreshDeleteIcon() {
        for (int i = 0; i < mPhoneItemList.size(); i++) {
            View delete_icon = mPhoneItemList.get(i).getRoot().findViewById(R.id.contact_edit_iv_phone_item_delete);
            if (i == mPhoneItemList.size() - 1) {
                delete_icon.setVisibility(View.GONE);
            } else {
                delete_icon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reveals the advanced options in two steps: the label collapses first, then the options
     * expand. Both views are measured while gone, and index 1 of each returned size is taken as
     * the height.
     */
    public void onAdvancedOptionsClick() {
        int labelHeight = CommonUtils.getGoneViewSize(contact_edit_tv_advanced_options)[1];
        int optionsHeight = CommonUtils.getGoneViewSize(contact_edit_root_advanced_options)[1];

        // Runs for Const.ANIMATION_DURATION and is started only from animatorHide's end callback.
        final ValueAnimator animatorShow = ValueAnimator.ofInt(0, optionsHeight).setDuration(Const.ANIMATION_DURATION);
        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The height is forced to 0 before the view turns visible, so the options do not
                // appear at full size for a frame before the first update.
                contact_edit_root_advanced_options.getLayoutParams().height = 0;
                contact_edit_root_advanced_options.requestLayout();
                contact_edit_root_advanced_options.setVisibility(View.VISIBLE);
            }
        });

        animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // This cast requires the options view's parent to be a LinearLayout; the label's
                // update below has the same requirement.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contact_edit_root_advanced_options.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                contact_edit_root_advanced_options.setLayoutParams(layoutParams);
            }
        });

        // The label shrinks over a fixed 200 ms, independent of Const.ANIMATION_DURATION.
        final ValueAnimator animatorHide = ValueAnimator.ofInt(labelHeight, 0).setDuration(200);
        animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contact_edit_tv_advanced_options.getLayoutParams();
                layoutParams.height = (int)animation.getAnimatedValue();
                contact_edit_tv_advanced_options.setLayoutParams(layoutParams);
            }
        });

        animatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the label is gone it can no longer be clicked, so it cannot start this
                // sequence again.
                contact_edit_tv_advanced_options.setVisibility(View.GONE);
                animatorShow.start();
            }
        });

        animatorHide.start();
    }

    /**
     * Model for one phone row. type indexes contact_label_array, number is null while the field is
     * empty, and root is the inflated row view, used to find the row's delete icon and number
     * field.
     */
    class PhoneItem {
        int type;
        String number;
        private View root;

        PhoneItem(int type, String number) {
            this.type = type;
            this.number = number;
        }

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }

        String getNumber() {
            return number;
        }

        void setNumber(String number) {
            this.number = number;
        }

        View getRoot() {
            return root;
        }

        void setRoot(View root) {
            this.root = root;
        }
    }
}
