package com.calnovo.sipcall.testing;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.stub.CompanyApiServer;
import com.evvonia.SipManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;

/**
 * The setup that tests of the whole app share, as a rule: {@code @Rule public final TestApp app =
 * new TestApp();}. Before each test the app starts afresh on a phone with a default ringtone and
 * notification sound; the test may then use the company API stand-in (started on first use), log
 * in and register a BareSIP account through the native-library stand-in (ShadowJni). After it,
 * the call SDK is left without the app's listeners, call or registration, as other tests expect.
 */
public class TestApp extends ExternalResource {
    public static final String USER = "1001";
    public static final String PASSWORD = "1234";

    private SIPApplication app;
    private CompanyApiServer api;
    private LoginAccount login;

    /**
     * The app's singletons live as long as the JVM, while Robolectric makes a new SIPApplication
     * (and runs its onCreate) for every test: this drops what earlier tests left (singletons bound
     * to their application) and runs onCreate again, so the app starts as in a new process.
     */
    @Override
    protected void before() throws Exception {
        app = (SIPApplication) RuntimeEnvironment.getApplication();
        defaultSounds(app);
        // Const keeps the external storage of the first test that loaded it; a process has one
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Const.EXTERNAL_FILE_PATH).getParent());
        release();
        app.onCreate();
        stackReady();
    }

    /**
     * SipManager reports ready through the main looper 2 s after it is made, and registers only
     * then. Robolectric drops what a finished test left on that looper, so a stack made in a short
     * earlier test never hears it: after those 2 s this sets what the message would have set.
     */
    private static void stackReady() throws ReflectiveOperationException, InterruptedException {
        Field ready = field(SipManager.class, "ready");
        long end = System.currentTimeMillis() + 3000;
        while (!ready.getBoolean(SipManager.getInstance()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ready.setBoolean(SipManager.getInstance(), true);
    }

    /** A phone's default ringtone and notification sound, which the app reads (runs need them too). */
    public static void defaultSounds(Context context) {
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE,
                "content://media/internal/audio/media/1");
        Settings.System.putString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "content://media/internal/audio/media/2");
    }

    @Override
    protected void after() {
        if (api != null) {
            api.stop();
        }
        try {
            release();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends any call and registration, takes every listener off the SDK's lists and forgets the
     * app's singletons, as in a new process (the SDK's own stack goes on running).
     */
    private static void release() throws ReflectiveOperationException {
        SipManager sipManager = SipManager.getInstance();
        if (sipManager != null) {
            for (String list : new String[]{"mRegisterListenerList", "mCallListenerList",
                    "mCallTimerList", "mVideoParameterListenerList", "mDTMFListener"}) {
                ((List<?>) field(SipManager.class, list).get(null)).clear();
            }
            sipManager.hangupCall();
            sipManager.unRegister();
            ShadowLooper.idleMainLooper();
        }
        field(SIPModel.class, "init").set(null, false);
        for (String singleton : new String[]{"sip.baresip.BareSIPImpl", "sip.agora.AgoraImpl",
                "model.RemoteDataModel", "model.FSModel", "model.AccountModel"}) {
            field(Class.forName("com.calnovo.sipcall." + singleton), "mInstance").set(null, null);
        }
        field(Class.forName("com.calnovo.sipcall.model.RemoteDataModel"), "mCache").set(null, null);
        // screens of earlier tests stay registered and would take the sticky events meant for new ones
        field(EventBus.class, "defaultInstance").set(null, null);
    }

    public SIPApplication app() {
        return app;
    }

    /** The company API stand-in on a free port, started on first use. */
    public CompanyApiServer api() throws IOException {
        if (api == null) {
            api = CompanyApiServer.start(0);
        }
        return api;
    }

    /** Logs USER in on the stand-in as LoginActivity does: domain 127.0.0.1, http, its port. */
    public LoginAccount login() throws IOException {
        login = new LoginAccount();
        login.setName(USER);
        login.setPassword(PASSWORD);
        login.setDomain("127.0.0.1");
        login.setTp("http");
        login.setApiPort(String.valueOf(api().getPort()));
        assertTrue(Model.getRemote(app).login(login).isSuccess());
        return login;
    }

    /**
     * Registers the login's SIP account (as the main screen makes it) with the BareSIP core,
     * logging in first if the test has not.
     */
    public Account register() throws IOException {
        if (login == null) {
            login();
        }
        final ISIP sip = SIPModel.getSIP(app);
        Account account = new Account();
        account.setUsername(login.getName());
        account.setPassword(login.getPassword());
        account.setDomain(login.getSipDomain());
        account.setDefaultRegister(true);
        sip.register(account);
        Wait.until("registration", () -> sip.getRegisterState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS);
        return account;
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
