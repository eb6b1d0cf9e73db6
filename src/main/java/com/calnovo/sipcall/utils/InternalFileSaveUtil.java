package com.calnovo.sipcall.utils;

import android.content.Context;
import android.util.Log;

import com.calnovo.sipcall.common.Const;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects in the app's internal files, one file per key. Every get reads the
 * file again, so callers get a fresh copy they may change freely. All instances share one lock.
 */
public class InternalFileSaveUtil {

    private static final Object LOCK = new Object();

    private Context mContext;

    private InternalFileSaveUtil(Context context) {
        mContext = context;
    }

    public static InternalFileSaveUtil getInstance(Context context) {
        return new InternalFileSaveUtil(context.getApplicationContext());
    }

    public void put(String key, Serializable value) {
        synchronized (LOCK) {
            try (ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(key, Context.MODE_PRIVATE))) {
                out.writeObject(value);
            } catch (Exception e) {
                Log.e(Const.LOG_TAG, "[InternalFileSaveUtil]put " + key, e);
            }
        }
    }

    /**
     * Returns null when nothing is stored under the key or the file can't be read.
     */
    public Object get(String key) {
        synchronized (LOCK) {
            if (!mContext.getFileStreamPath(key).exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(mContext.openFileInput(key))) {
                return in.readObject();
            } catch (Exception e) {
                Log.e(Const.LOG_TAG, "[InternalFileSaveUtil]get " + key, e);
                return null;
            }
        }
    }

    public boolean deleteFile(String key) {
        synchronized (LOCK) {
            return mContext.deleteFile(key);
        }
    }
}
