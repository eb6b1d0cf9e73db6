/*
 * Plays a short DTMF tone for one key press, at a volume scaled from the device's DTMF stream, and
 * frees the ToneGenerator once the tone has run. The tone starts synchronously on the caller's
 * thread. An Rx chain then carries the same generator through a delay of matching length and
 * releases it on the main thread. The caller owns the returned Disposable: disposing it before the
 * delay ends cancels the release, so the generator is never freed.
 */
package com.calnovo.sipcall.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DTMFToneUtil {
    /**
     * Top of ToneGenerator's volume range (0 to 100), used as the target scale for the stream's
     * current level.
     */
    private static final int MAX_DTMF_TONE_VOLUME = 100;
    /**
     * One value sets both the tone length and the release delay, so the generator is released only
     * after its tone has ended.
     */
    private static final int TONE_DURATION_MS = 200;

    public static Disposable playDTMFTone(Context context, String key){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF);
        // Rescales the stream level to 0..100 by integer division, multiplying first so small
        // levels keep precision: level 5 of max 15 gives 5*100/15 = 33, and a muted stream gives
        // 0.
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
                audioManager.getStreamVolume(AudioManager.STREAM_DTMF) * MAX_DTMF_TONE_VOLUME / max);
        // Only the single-character strings "0" to "9" map to digit tones; anything else,
        // including "*" and "#", plays the dial tone. A null key throws
        // NullPointerException in the switch.
        switch (key) {
            case "0":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, TONE_DURATION_MS);
                break;
            case "1":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, TONE_DURATION_MS);
                break;
            case "2":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, TONE_DURATION_MS);
                break;
            case "3":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, TONE_DURATION_MS);
                break;
            case "4":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, TONE_DURATION_MS);
                break;
            case "5":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, TONE_DURATION_MS);
                break;
            case "6":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, TONE_DURATION_MS);
                break;
            case "7":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, TONE_DURATION_MS);
                break;
            case "8":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, TONE_DURATION_MS);
                break;
            case "9":
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, TONE_DURATION_MS);
                break;
            default:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL, TONE_DURATION_MS);
                break;
        }
        // The delay uses the Rx default timer scheduler, not the caller's thread, so this method
        // returns at once. observeOn then hops back to the main thread, where release runs about
        // 200 ms after the tone started.
        return Observable.just(toneGenerator)
                .delay(TONE_DURATION_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ToneGenerator>() {
                    @Override
                    public void accept(ToneGenerator toneGenerator) throws Exception {
                        if(toneGenerator != null) {
                            toneGenerator.release();
                        }
                    }
                });
    }
}
