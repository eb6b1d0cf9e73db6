package com.calnovo.sipcall.testing;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.calnovo.sipcall.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shows a tab page as MainActivity does: added to a resumed AppCompat activity of the app's theme.
 * The returned controller pauses and resumes that activity (leaving for and coming back from
 * another screen).
 */
public final class Host {
    private Host() {
    }

    public static ActivityController<AppCompatActivity> show(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return controller;
    }
}
