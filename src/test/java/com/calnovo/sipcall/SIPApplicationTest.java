/*
 * Boots the app in Robolectric and checks that its startup left SipManager, the Agora engine and
 * SIPCallManager in place, and that the greenDAO session writes into the sipcall.db file.
 */
package com.calnovo.sipcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.agora.AgoraImpl;
import com.calnovo.sipcall.testing.TestApp;
import com.evvonia.SipManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SIPApplicationTest {
    @Rule
    public final TestApp testApp = new TestApp();

    @Test
    public void startsBothCoresAndOpensTheDatabase() throws Exception {
        SIPApplication app = testApp.app();
        assertNotNull(SipManager.getInstance());
        // mRtcEngine is private, so it is read by reflection on the AgoraImpl singleton after
        // setAccessible.
        Field engine = AgoraImpl.class.getDeclaredField("mRtcEngine");
        engine.setAccessible(true);
        assertNotNull(engine.get(AgoraImpl.getInstance()));
        assertNotNull(SIPCallManager.getInstance());
        app.getDaoSession().getCallRecordDao().insert(new CallRecord());
        // Exactly 1, so the call-record table must start empty in each fresh app.
        assertEquals(1, app.getDaoSession().getCallRecordDao().count());
        assertTrue(app.getDatabasePath("sipcall.db").exists());
    }
}
