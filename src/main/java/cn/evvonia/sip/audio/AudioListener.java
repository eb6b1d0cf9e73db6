/*
 * Keeps a static set of IAudioListener objects in registration order and forwards each local or
 * remote audio buffer to every registered listener. Registering the same listener twice adds it
 * only once.
 */
package cn.evvonia.sip.audio;

import java.util.LinkedHashSet;
import java.util.Set;

public class AudioListener {
    static Set<IAudioListener> mListeners = new LinkedHashSet<>();

    public static void registListener(IAudioListener listener){
        mListeners.add(listener);
    }

    public static void unregistListener(IAudioListener listener){
        mListeners.remove(listener);
    }

    public static void onLocalData(byte[] buf){
        for(IAudioListener listener: mListeners){
            listener.onLocalData(buf);
        }
    }

    public static void onRemoteData(byte[] buf) {
        for(IAudioListener listener: mListeners){
            listener.onRemoteData(buf);
        }
    }

}
