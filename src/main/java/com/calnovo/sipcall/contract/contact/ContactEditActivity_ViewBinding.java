/*
 * Connects ContactEditActivity to its inflated layout. The constructor finds each view by ID in
 * source, casts it to the field's type and stores it in the target's package-private fields. It
 * then attaches click listeners that forward to onAdvancedOptionsClick, onBackClick and
 * onSaveClick. The three clickable views are kept in fields so unbind can detach their listeners
 * later; unbind clears every bound field and listener and works only once.
 */
package com.calnovo.sipcall.contract.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnovo.sipcall.R;

public class ContactEditActivity_ViewBinding<T extends ContactEditActivity> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * These are held only so unbind can remove the listeners set on them.
     */
    private View advancedOptionsView;
    private View backView;
    private View saveView;

    public ContactEditActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Each required lookup throws, quoting its description string, when the ID is missing or
        // the view has the wrong type, so a layout mismatch fails at bind time.
        target.contact_edit_root_phone = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_root_phone, "field 'contact_edit_root_phone'", LinearLayout.class);
        target.contact_edit_et_name = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_name, "field 'contact_edit_et_name'", EditText.class);
        target.contact_edit_et_company = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_company, "field 'contact_edit_et_company'", EditText.class);
        target.contact_edit_et_department = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_department, "field 'contact_edit_et_department'", EditText.class);
        target.contact_edit_et_company_position = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_company_position, "field 'contact_edit_et_company_position'", EditText.class);
        target.contact_edit_et_email = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_email, "field 'contact_edit_et_email'", EditText.class);
        target.contact_edit_et_company_address = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_company_address, "field 'contact_edit_et_company_address'", EditText.class);
        target.contact_edit_et_country = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_country, "field 'contact_edit_et_country'", EditText.class);
        target.contact_edit_et_city = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_city, "field 'contact_edit_et_city'", EditText.class);
        target.contact_edit_et_personal_address = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_personal_address, "field 'contact_edit_et_personal_address'", EditText.class);
        target.contact_edit_et_postcode = Utils.findRequiredViewAsType(source,
                R.id.contact_edit_et_postcode, "field 'contact_edit_et_postcode'", EditText.class);
        target.contact_edit_root_advanced_options = Utils.findRequiredView(source,
                R.id.contact_edit_root_advanced_options, "field 'contact_edit_root_advanced_options'");
        View view;
        // This view is both a field and a click target, so it is found once as a plain View, used
        // as the listener target, and cast separately for the field.
        view = Utils.findRequiredView(source,
                R.id.contact_edit_tv_advanced_options, "field 'contact_edit_tv_advanced_options' and method 'onAdvancedOptionsClick'");
        target.contact_edit_tv_advanced_options = Utils.castView(view,
                R.id.contact_edit_tv_advanced_options, "field 'contact_edit_tv_advanced_options'", TextView.class);
        advancedOptionsView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls the target method once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.onAdvancedOptionsClick();
            }
        });
        target.account_tv_title = Utils.findRequiredViewAsType(source,
                R.id.account_tv_title, "field 'account_tv_title'", TextView.class);
        // The back and save views are not stored on the target; they are looked up only to receive
        // listeners.
        View back = Utils.findRequiredView(source, R.id.contact_edit_iv_back, "method 'onBackClick'");
        backView = back;
        back.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        View save = Utils.findRequiredView(source, R.id.contact_edit_iv_save, "method 'onSaveClick'");
        saveView = save;
        save.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A second unbind fails here because target was set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contact_edit_root_phone = null;
        target.contact_edit_et_name = null;
        target.contact_edit_et_company = null;
        target.contact_edit_et_department = null;
        target.contact_edit_et_company_position = null;
        target.contact_edit_et_email = null;
        target.contact_edit_et_company_address = null;
        target.contact_edit_et_country = null;
        target.contact_edit_et_city = null;
        target.contact_edit_et_personal_address = null;
        target.contact_edit_et_postcode = null;
        target.contact_edit_root_advanced_options = null;
        target.contact_edit_tv_advanced_options = null;
        target.account_tv_title = null;

        // Each listener captures target, so clearing them removes the views' references to the
        // activity.
        advancedOptionsView.setOnClickListener(null);
        advancedOptionsView = null;
        backView.setOnClickListener(null);
        backView = null;
        saveView.setOnClickListener(null);
        saveView = null;

        this.target = null;
    }
}
