package com.calnovo.sipcall.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.sipcall.R;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dialogs of utils/UIUtils as a user sees and taps them.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /** Taps a view and lets the main thread run what the tap posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest toast dialog, or null when the latest dialog is another kind. */
    public static String toastText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_toast_tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps row index of the showing single-click or single-choice list dialog. */
    public static void pick(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup rows = dialog.findViewById(R.id.common_root_single_click_item);
        if (rows == null) {
            rows = dialog.findViewById(R.id.common_root_single_choice_item);
        }
        click(rows.getChildAt(index));
    }

    /** The title of the showing single-choice list dialog. */
    public static String choiceTitle() {
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_tv_single_choice_title);
        return title.getText().toString();
    }
}
