package com.calnovo.sipcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnovo.sipcall.contract.login.LoginActivity;
import com.calnovo.sipcall.testing.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs the app in Robolectric as a device would start it. It starts the API
 * stand-in, boots the Application of the manifest and the activity of its launch intent, grants
 * the permissions the app asks for as a user would, then prints the screen shown and saves it as
 * target/start-screen.png. Run it with: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /** the app as in a new process, on a phone with default sounds */
    @Rule
    public final TestApp testApp = new TestApp();

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void startShowsTheLoginScreen() throws Exception {
        System.out.println("API stand-in on http://127.0.0.1:" + testApp.api().getPort());
        Application app = testApp.app();
        ActivityController<? extends Activity> launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity shown = launcher.get();

        // the permission screen asks, and the user allows all it asks for
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            Activity asking = launch(next).get();
            ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            assertTrue(asking.isFinishing());
            launcher.pause().resume();
        }
        ShadowLooper.idleMainLooper();

        File png = new File("target/start-screen.png");
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + shown.getClass().getName() + ", saved as " + png.getAbsolutePath());
        assertEquals(LoginActivity.class, shown.getClass());
    }
}
