/*
 * Connects AccountActivity's view fields and click handlers to the views under a layout root. The
 * constructor finds each required view by id and stores it in the activity's field. For clickable
 * views it also installs a debouncing listener that forwards the tap to the matching activity
 * method. unbind undoes this by clearing every field, detaching each listener and dropping the
 * activity reference. Binding happens once for a given root, and unbind may run only once after
 * it.
 */
package com.calnovo.sipcall.contract.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.R;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
	/**
	 * The activity being bound, captured by every listener below. unbind sets it to null, and that
	 * null is how a second unbind call is detected.
	 */
	protected T target;

	/**
	 * These view references keep each clicked view so unbind can remove its listener. Some of them
	 * belong to views the activity holds no field for.
	 */
	private View view2131361841;

	private View view2131361838;

	private View view2131361816;

	private View view2131361815;

	private View view2131361821;

	private View view2131361835;

	private View view2131361819;

	private View view2131361820;

	private View view2131361836;

	private View view2131361826;

	private View view2131361822;

	private View view2131361823;

	private View view2131361830;

	private View view2131361831;

	/**
	 * source must contain every id below. A missing id or a view of the wrong type makes the
	 * lookup fail with an error naming the field or method, instead of leaving a null field.
	 */
	public AccountActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// view is reused for each clickable lookup before it is cast, kept in a field and given a
		// listener.
		View view;
		target.account_tv_title = Utils.findRequiredViewAsType(source,
				R.id.account_tv_title, "field 'account_tv_title'", TextView.class);
		target.account_et_alias = Utils.findRequiredViewAsType(source,
				R.id.account_et_alias, "field 'account_et_alias'", EditText.class);
		target.account_et_username = Utils.findRequiredViewAsType(source,
				R.id.account_et_username, "field 'account_et_username'", EditText.class);
		target.account_et_password = Utils.findRequiredViewAsType(source,
				R.id.account_et_password, "field 'account_et_password'", EditText.class);
		target.account_et_domain = Utils.findRequiredViewAsType(source,
				R.id.account_et_domain, "field 'account_et_domain'", EditText.class);
		// The delete label is both a field and a click target, so it is found once as a plain
		// View, then cast to TextView and kept in both places.
		view = Utils.findRequiredView(source, R.id.account_tv_delete,
				"field 'account_tv_delete' and method 'onDeleteClick'");
		target.account_tv_delete = Utils.castView(view,
				R.id.account_tv_delete, "field 'account_tv_delete'",
				TextView.class);
		view2131361841 = view;
		// DebouncingOnClickListener blocks further clicks on any such listener until the main
		// thread has run once more. A quick double tap therefore reaches onDeleteClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDeleteClick();
			}
		});
		// The root and the advanced-options container are bound as plain Views without listeners,
		// so unbind only has to clear their fields.
		target.account_root = Utils.findRequiredView(source,
				R.id.account_root, "field 'account_root'");
		target.account_root_advanced_options = Utils.findRequiredView(source,
				R.id.account_root_advanced_options, "field 'account_root_advanced_options'");
		view = Utils.findRequiredView(source,
				R.id.account_tv_advanced_options, "field 'account_tv_advanced_options' and method 'onAdvancedOptionsClick'");
		// No cast is needed here because the activity field accepts a plain View.
		target.account_tv_advanced_options = view;
		view2131361838 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAdvancedOptionsClick();
			}
		});
		// The switch is found by its own library type. Taps on the default-register row are wired
		// separately below to onDefaultRegisterClick.
		target.account_switch_default_register = Utils.findRequiredViewAsType(source,
				R.id.account_switch_default_register, "field 'account_switch_default_register'", SwitchButton.class);
		// These text views are bound only as fields. The taps for the matching options are bound
		// to the separate account_root_* views further down.
		target.account_tv_transport = Utils.findRequiredViewAsType(source,
				R.id.account_tv_transport, "field 'account_tv_transport'", TextView.class);
		target.account_tv_answer_mode = Utils.findRequiredViewAsType(source,
				R.id.account_tv_answer_mode, "field 'account_tv_answer_mode'", TextView.class);
		target.account_tv_audio_codes = Utils.findRequiredViewAsType(source,
				R.id.account_tv_audio_codes, "field 'account_tv_audio_codes'", TextView.class);
		target.account_tv_video_codes = Utils.findRequiredViewAsType(source,
				R.id.account_tv_video_codes, "field 'account_tv_video_codes'", TextView.class);
		target.account_tv_ptime = Utils.findRequiredViewAsType(source,
				R.id.account_tv_ptime, "field 'account_tv_ptime'", TextView.class);
		target.account_tv_mediaenc = Utils.findRequiredViewAsType(source,
				R.id.account_tv_mediaenc, "field 'account_tv_mediaenc'", TextView.class);
		target.account_tv_medianat = Utils.findRequiredViewAsType(source,
				R.id.account_tv_medianat, "field 'account_tv_medianat'", TextView.class);
		// The edit fields are bound without listeners, so nothing here reacts to typing.
		target.account_et_outbound = Utils.findRequiredViewAsType(source,
				R.id.account_et_outbound, "field 'account_et_outbound'", EditText.class);
		target.account_et_outbound2 = Utils.findRequiredViewAsType(source,
				R.id.account_et_outbound2, "field 'account_et_outbound2'", EditText.class);
		target.account_et_regint = Utils.findRequiredViewAsType(source,
				R.id.account_et_regint, "field 'account_et_regint'", EditText.class);
		target.account_et_pubint = Utils.findRequiredViewAsType(source,
				R.id.account_et_pubint, "field 'account_et_pubint'", EditText.class);
		target.account_et_regq = Utils.findRequiredViewAsType(source,
				R.id.account_et_regq, "field 'account_et_regq'", EditText.class);
		target.account_tv_rtpkeep = Utils.findRequiredViewAsType(source,
				R.id.account_tv_rtpkeep, "field 'account_tv_rtpkeep'", TextView.class);
		target.account_tv_sipnat = Utils.findRequiredViewAsType(source,
				R.id.account_tv_sipnat, "field 'account_tv_sipnat'", TextView.class);
		target.account_et_stunuser = Utils.findRequiredViewAsType(source,
				R.id.account_et_stunuser, "field 'account_et_stunuser'", EditText.class);
		target.account_et_stunpass = Utils.findRequiredViewAsType(source,
				R.id.account_et_stunpass, "field 'account_et_stunpass'", EditText.class);
		target.account_et_stunserver = Utils.findRequiredViewAsType(source,
				R.id.account_et_stunserver, "field 'account_et_stunserver'", EditText.class);
		// The save and back icons get handlers but no activity field. The references stored here
		// are the only way unbind can reach them.
		view = Utils.findRequiredView(source,
				R.id.account_iv_save, "method 'onSaveClick'");
		view2131361816 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onSaveClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_iv_back, "method 'onBackClick'");
		view2131361815 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBackClick();
			}
		});
		// From here each account_root_* row forwards its tap to one activity method, and the
		// activity has no field for any of these rows.
		view = Utils.findRequiredView(source,
				R.id.account_root_default_register, "method 'onDefaultRegisterClick'");
		view2131361821 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDefaultRegisterClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_transport, "method 'onTransportClick'");
		view2131361835 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTransportClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_answer_mode, "method 'onAnswerModeClick'");
		view2131361819 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAnswerModeClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_audio_codes, "method 'onAudioCodesClick'");
		view2131361820 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAudioCodesClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_video_codes, "method 'onVideoCodesClick'");
		view2131361836 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onVideoCodesClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_ptime, "method 'onPTimeClick'");
		view2131361826 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPTimeClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_mediaenc, "method 'onMediaEncClick'");
		view2131361822 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMediaEncClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_medianat, "method 'onMediaNatClick'");
		view2131361823 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMediaNatClick();
			}
		});
		// The last two rows follow the same pattern. Each listener is stored so it can be removed
		// in unbind.
		view = Utils.findRequiredView(source,
				R.id.account_root_rtpkeep, "method 'onRTPKeepClick'");
		view2131361830 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onRTPKeepClick();
			}
		});
		view = Utils.findRequiredView(source,
				R.id.account_root_sipnat, "method 'onSIPNatClick'");
		view2131361831 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onSIPNatClick();
			}
		});
	}

	/**
	 * Clearing the fields lets the activity release its views. Removing the listeners stops the
	 * views from keeping the activity reachable through the anonymous listener classes.
	 */
	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran. Throwing here keeps a second call from
		// dereferencing the view references, which are already null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.account_tv_title = null;
		target.account_et_alias = null;
		target.account_et_username = null;
		target.account_et_password = null;
		target.account_et_domain = null;
		target.account_tv_delete = null;
		target.account_root = null;
		target.account_root_advanced_options = null;
		target.account_tv_advanced_options = null;
		target.account_switch_default_register = null;
		target.account_tv_transport = null;
		target.account_tv_answer_mode = null;
		target.account_tv_audio_codes = null;
		target.account_tv_video_codes = null;
		target.account_tv_ptime = null;
		target.account_tv_mediaenc = null;
		target.account_tv_medianat = null;
		target.account_et_outbound = null;
		target.account_et_outbound2 = null;
		target.account_et_regint = null;
		target.account_et_pubint = null;
		target.account_et_regq = null;
		target.account_tv_rtpkeep = null;
		target.account_tv_sipnat = null;
		target.account_et_stunuser = null;
		target.account_et_stunpass = null;
		target.account_et_stunserver = null;

		// Each listener is removed before its reference is dropped, because afterwards no
		// reference to that view remains in this object.
		view2131361841.setOnClickListener(null);
		view2131361841 = null;
		view2131361838.setOnClickListener(null);
		view2131361838 = null;
		view2131361816.setOnClickListener(null);
		view2131361816 = null;
		view2131361815.setOnClickListener(null);
		view2131361815 = null;
		view2131361821.setOnClickListener(null);
		view2131361821 = null;
		view2131361835.setOnClickListener(null);
		view2131361835 = null;
		view2131361819.setOnClickListener(null);
		view2131361819 = null;
		view2131361820.setOnClickListener(null);
		view2131361820 = null;
		view2131361836.setOnClickListener(null);
		view2131361836 = null;
		view2131361826.setOnClickListener(null);
		view2131361826 = null;
		view2131361822.setOnClickListener(null);
		view2131361822 = null;
		view2131361823.setOnClickListener(null);
		view2131361823 = null;
		view2131361830.setOnClickListener(null);
		view2131361830 = null;
		view2131361831.setOnClickListener(null);
		view2131361831 = null;

		// Target is cleared last, which marks the binding as finished for the check at the top.
		this.target = null;
	}
}
