package com.evvonia.baresip;

import android.content.Context;

import com.evvonia.SipManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The native library's configuration directory: the baresip files shipped in assets/baresip are
 * copied into the app's files dir, where Jni.init reads them.
 */
public class Util {
    private static final String SIP_ASSETS_DIR = "baresip";

    /**
     * Copies every file of assets/baresip into the configuration directory once: a file that is
     * already there is kept.
     */
    public static void ensureSipAssets(Context ctx, JniCallback cb) {
        File dir = new File(getSipConfigPath(ctx));
        dir.mkdirs();
        try {
            for (String name : ctx.getAssets().list(SIP_ASSETS_DIR)) {
                File file = new File(dir, name);
                if (file.exists()) {
                    continue;
                }
                try (InputStream in = ctx.getAssets().open(SIP_ASSETS_DIR + "/" + name);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            SipManager.loge("copy sip assets error", e);
        }
    }

    /**
     * @return the directory that holds the baresip configuration
     */
    public static String getSipConfigPath(Context ctx) {
        return new File(ctx.getFilesDir(), SIP_ASSETS_DIR).getAbsolutePath();
    }
}
