/*
 * Tests the local settings store from Model.getLocal under Robolectric, with a new application for
 * each test. Before anything is stored, reads give resource defaults that appear in the choice
 * arrays and fit the formats the SIP core parses. Values that are set read back unchanged. The
 * login account is read back as a separate object with its API URL built from its parts, and the
 * ringtone URIs start empty.
 */
package com.calnovo.sipcall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.LoginAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Model.ILocalDataModel local = Model.getLocal();

    /**
     * Turns a string array resource into a list for contains checks.
     */
    private List<String> array(int id) {
        return Arrays.asList(context.getResources().getStringArray(id));
    }

    @Test
    public void settingsStartFromResourceDefaultsThatTheirChoicesHold() {
        // With nothing stored, the flags read false and the core type and line number read 0,
        // while TLS verification follows its bool resource.
        assertFalse(local.isRememberLoginInfo(context));
        assertFalse(local.isDialVibrate(context));
        assertFalse(local.isDialDtmf(context));
        assertEquals(0, local.getSIPCoreType(context));
        assertEquals(0, local.getLineNumber(context));
        assertEquals(context.getResources().getBoolean(R.bool.tls_certificate_verify_default),
                local.getTlsCerVerify(context));

        // BareSIPImpl reads the resolution as "W*H" and the bit rate as a float
        String resolution = local.getVideoResolution(context);
        assertTrue(array(R.array.video_resolution_list).contains(resolution));
        // Splitting on the escaped "*" must give exactly two parts. For example "640*480" gives
        // 640 and 480, and parseInt fails the test by throwing if either part is not an integer.
        assertEquals(2, resolution.split("\\*").length);
        Integer.parseInt(resolution.split("\\*")[0]);
        Integer.parseInt(resolution.split("\\*")[1]);
        assertTrue(array(R.array.video_bit_rate).contains(local.getVideoBitRate(context)));
        // The bit rate must parse as a positive float, not only appear in the array.
        assertTrue(Float.parseFloat(local.getVideoBitRate(context)) > 0);
        assertTrue(array(R.array.video_frame_rate).contains(String.valueOf(local.getVideoEncodeFrameRate(context))));
        assertEquals(local.getVideoEncodeFrameRate(context), local.getVideoDecodeFrameRate(context));
        assertTrue(array(R.array.video_encode_key_interval)
                .contains(String.valueOf(local.getVideoEncodeKeyInterval(context))));
        // Every frame rate choice must be an integer, because the getter returns an int that is
        // matched against the array through String.valueOf.
        for (String frameRate : array(R.array.video_frame_rate)) {
            Integer.parseInt(frameRate);
        }
    }

    @Test
    public void settingsKeepWhatWasChosen() {
        local.setVideoResolution(context, "640*480");
        local.setVideoBitRate(context, "2");
        local.setVideoEncodeFrameRate(context, 30);
        // Encode and decode frame rates get different values, so a getter that read the other key
        // would fail.
        local.setVideoDecodeFrameRate(context, 15);
        local.setVideoEncodeKeyInterval(context, 5);
        local.setTlsCerVerify(context, false);
        local.setSIPCoreType(context, 1);
        local.setDialDtmf(context, true);
        local.saveRememberLoginInfo(context, true);

        assertEquals("640*480", local.getVideoResolution(context));
        assertEquals("2", local.getVideoBitRate(context));
        assertEquals(30, local.getVideoEncodeFrameRate(context));
        assertEquals(15, local.getVideoDecodeFrameRate(context));
        assertEquals(5, local.getVideoEncodeKeyInterval(context));
        assertFalse(local.getTlsCerVerify(context));
        assertEquals(1, local.getSIPCoreType(context));
        assertTrue(local.isDialDtmf(context));
        assertTrue(local.isRememberLoginInfo(context));
    }

    @Test
    public void loginAccountIsSavedReadAsACopyAndCleared() {
        assertNull(local.getLoginAccount(context));
        LoginAccount account = new LoginAccount();
        account.setName("1001");
        account.setPassword("1234");
        account.setDomain("127.0.0.1");
        account.setTp("http");
        account.setApiPort("8080");
        local.saveLoginAccount(context, account);

        LoginAccount saved = local.getLoginAccount(context);
        // The read builds a new object rather than returning the saved reference.
        assertNotSame(account, saved);
        assertEquals("http://127.0.0.1:8080", saved.getApiUrlPrefix());
        assertEquals("1234", saved.getPassword());

        local.clearLoginAccount(context);
        assertNull(local.getLoginAccount(context));
    }

    @Test
    public void ringtonesWithoutADeviceDefaultAreEmptyUntilChosen() {
        // This test stores no system ringtone or notification sound, and both URIs read as empty
        // strings until one is saved.
        assertEquals("", local.getMessageRingtoneUri(context));
        assertEquals("", local.getIncomingRingtoneUri(context));
        local.saveIncomingRingtoneUri(context, "content://media/internal/audio/media/7");
        assertEquals("content://media/internal/audio/media/7", local.getIncomingRingtoneUri(context));
    }
}
