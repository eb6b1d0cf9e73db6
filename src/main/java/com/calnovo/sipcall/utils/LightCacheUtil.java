package com.calnovo.sipcall.utils;

import android.content.Context;
import android.util.Log;

import com.calnovo.sipcall.common.Const;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A small time-limited cache: one file per key in a folder under the app's cache dir, holding the
 * time it runs out and the value (text or a serialized object). A value that has run out reads as
 * absent and its file is removed. All instances share one lock.
 */
public class LightCacheUtil {

    private static final String CACHE_DIR = "LightCache";

    private static final Object LOCK = new Object();

    private final File mDir;

    private LightCacheUtil(File dir) {
        mDir = dir;
    }

    public static LightCacheUtil get(Context context) {
        return new LightCacheUtil(new File(context.getCacheDir(), CACHE_DIR));
    }

    /**
     * Keeps the text for the given number of seconds.
     */
    public void put(String key, String value, int saveTime) {
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
    }

    /**
     * Keeps the object for the given number of seconds.
     */
    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[LightCacheUtil]put " + key, e);
            return;
        }
        write(key, bytes.toByteArray(), saveTime);
    }

    /**
     * The text kept under the key, or null when absent or run out.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The object kept under the key, or null when absent, run out or not an object.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[LightCacheUtil]getAsObject " + key, e);
            return null;
        }
    }

    /**
     * Removes every kept value.
     */
    public void clear() {
        synchronized (LOCK) {
            File[] files = mDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private void write(String key, byte[] data, int saveTime) {
        synchronized (LOCK) {
            mDir.mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(mDir, key)))) {
                out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
                out.write(data);
            } catch (Exception e) {
                Log.e(Const.LOG_TAG, "[LightCacheUtil]write " + key, e);
            }
        }
    }

    private byte[] read(String key) {
        synchronized (LOCK) {
            File file = new File(mDir, key);
            if (!file.exists()) {
                return null;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                long deadline = in.readLong();
                if (System.currentTimeMillis() > deadline) {
                    file.delete();
                    return null;
                }
                byte[] data = new byte[(int) file.length() - 8];
                in.readFully(data);
                return data;
            } catch (Exception e) {
                Log.e(Const.LOG_TAG, "[LightCacheUtil]read " + key, e);
                return null;
            }
        }
    }
}
