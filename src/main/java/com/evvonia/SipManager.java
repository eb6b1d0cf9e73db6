package com.evvonia;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvonia.baresip.Event;
import com.evvonia.baresip.Jni;
import com.evvonia.baresip.JniCallback;
import com.evvonia.baresip.Util;
import com.evvonia.codec.VideoDecoder;
import com.evvonia.codec.VideoEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Sip Manager
 */
public class SipManager implements JniCallback {
    private final static String TAG = "SipManagerImpl";
    private static boolean debug = true;
    private static volatile SipManager mInstance;
    private static ArrayList<OnRegisterStateListener> mRegisterListenerList = new ArrayList<>();
    private static ArrayList<OnCallStateListener> mCallListenerList = new ArrayList<>();
    private static ArrayList<OnCallTimerListener> mCallTimerList = new ArrayList<>();
    private static ArrayList<OnVideoParameterListener> mVideoParameterListenerList = new ArrayList<>();
    private static ArrayList<OnDTMFListener> mDTMFListener = new ArrayList<>();
    private Context mContext;
    private SipCall sipCall;
    private boolean responseRTCP = true;
    private volatile boolean ready = false;
    private static final int VP_REC_LOST_PACKET_INDEX = 0;
    private static final int VP_REC_BIT_RATE_INDEX = 1;
    private static final int VP_REC_FRAME_RATE_INDEX = 2;
    private static final int VP_SEND_LOST_PACKET_INDEX = 3;
    private static final int VP_SEND_BIT_RATE_INDEX = 4;
    private static final int VP_SEND_FRAME_RATE_INDEX = 5;
    private static SipAccount mAccount;
    private int heartBeatInterval = 30;
    private int reRegisterInterval = 120;
    private int reRegisterCountMax = 5;
    private int registerCount = 5;
    private Timer mReRegisterTimer;
    private Timer mCallTimer;
    private RegisterState mRegisterState = RegisterState.UNREGISTER;
    private CallState mCallState = CallState.IDLE;
    private VideoConfig videoConfig;
    private OnInitListener mOnInitListener;

    private SipManager(Context context, OnInitListener listener) {
        mContext = context.getApplicationContext();
        SipThread sipThread = new SipThread(mContext, this);
        sipThread.start();
        this.mOnInitListener = listener;
        Timer readyTimer = new Timer();
        readyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Observable.empty()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                mOnInitListener.onReady();
                                ready = true;
                            }
                        })
                        .subscribe();
            }
        }, 2000);
    }

    /**
     * init sip manager
     *
     * @param context
     * @param listener
     */
    public static void init(Context context, OnInitListener listener) {
        if (mInstance == null) {
            synchronized (SipManager.class) {
                if (mInstance == null) {
                    mInstance = new SipManager(context, listener);
                }
            }
        } else {
            loge("SipManager can not be initial repeatedly");
        }
    }

    /**
     * get SipManager instance, can only be used after calling {@link #init(Context, OnInitListener)}
     *
     * @return SipManager instance
     */
    public static SipManager getInstance() {
        return mInstance;
    }

    /**
     * @param debug true to print debug logs
     */
    public void setDebug(boolean debug) {
        SipManager.debug = debug;
    }

    /**
     * register sip account
     *
     * @param account
     */
    public void register(final SipAccount account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ready) {
                }
                if (account == null) {
                    loge("sip account is null, can not register");
                    return;
                }
                if (null == account.getUsername() || account.getUsername().isEmpty()) {
                    loge("sip username is null, can not register");
                    return;
                }
                if (null == account.getPassword() || account.getPassword().isEmpty()) {
                    loge("sip password is null, can not register");
                    return;
                }
                if (null == account.getDomain() || account.getDomain().isEmpty()) {
                    loge("sip domain is null, can not register");
                    return;
                }
                if (null == account.getRegInt() || account.getRegInt().isEmpty()) {
                    account.setRegInt(String.valueOf(heartBeatInterval));
                }
                if (null == account.getTransport() || account.getTransport().isEmpty()) {
                    account.setTransport("udp");
                }
                if (null == account.getAudioCodes() || account.getAudioCodes().isEmpty()) {
                    account.setAudioCodes("pcma");
                }
                if (null == account.getVideoCodes() || account.getVideoCodes().isEmpty()) {
                    account.setVideoCodes("h264");
                }
                logd("start register account " + account.generateBareSIPAor());
                updateRegisterState(RegisterState.REGISTERING);
                if (null != mReRegisterTimer) {
                    mReRegisterTimer.cancel();
                    mReRegisterTimer.purge();
                    mReRegisterTimer = null;
                }
                registerCount = reRegisterCountMax;
                mAccount = account;
                Jni.reg(mAccount.generateBareSIPAor(), mAccount.getPassword(), "alias");
            }
        }).start();
    }

    /**
     * unRegister account, if the sip client register again, should register again
     */
    public void unRegister() {
        logd("unRegister current account");
        if (null != mReRegisterTimer) {
            mReRegisterTimer.cancel();
            mReRegisterTimer.purge();
            mReRegisterTimer = null;
        }
        if (mAccount != null) {
            String aor = "sip:" + mAccount.getUsername() + "@" + mAccount.getDomain();
            mAccount = null;
            Jni.unreg(aor);
        }
        updateRegisterState(RegisterState.UNREGISTER);
    }

    /**
     * while register account succeeded, the sip client will send some heart beat messages to the server, the method set the heart beat time interval.
     *
     * @param heartBeatInterval heart beat interval
     */
    public void setHeartBeatInterval(int heartBeatInterval) {
        if (heartBeatInterval < 0) {
            loge("invalid heartBeat interval");
            return;
        }
        logd("setHeartBeatInterval " + heartBeatInterval);
        this.heartBeatInterval = heartBeatInterval;
    }

    /**
     * set re register interval seconds after register fail. at least 30s
     *
     * @param reRegisterInterval interval seconds
     */
    public void setReRegisterInterval(int reRegisterInterval) {
        if (reRegisterInterval < 30) {
            loge("invalid reRegister interval");
            return;
        }
        logd("setReRegisterInterval " + reRegisterInterval);
        this.reRegisterInterval = reRegisterInterval;
    }

    /**
     * set re register count max
     *
     * @param countMax count
     */
    public void setReRegisterCountMax(int countMax) {
        if (countMax < 0) {
            loge("invalid reRegister count");
            return;
        }
        logd("setReRegisterCountMax " + countMax);
        this.reRegisterCountMax = countMax;
    }


    @Override
    public void handleEvent(final Event event) {
        logd("handleEvent " + event);
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        switch (event.event) {
                            case Event.UA_EVENT_REGISTER_OK:
                                /*register succeeded*/
                                updateRegisterState(RegisterState.REGISTER_SUCCESS);
                                break;
                            case Event.UA_EVENT_REGISTER_FAIL:
                            case Event.UA_EVENT_UNREGISTERING:
                                if (--registerCount >= 0) {
                                    /*re register*/
                                    if (mReRegisterTimer != null) {
                                        mReRegisterTimer.cancel();
                                        mReRegisterTimer.purge();
                                    }
                                    mReRegisterTimer = new Timer();
                                    mReRegisterTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            logd("try to reRegister, residue degree = " + registerCount);
                                            if (mAccount != null) {
                                                Jni.reg(mAccount.generateBareSIPAor(), mAccount.getPassword(), "alias");
                                            }
                                        }
                                    }, reRegisterInterval * 1000);
                                } else {
                                    updateRegisterState(RegisterState.REGISTER_FAIL);
                                }
                                break;
                            case Event.UA_EVENT_CALL_INCOMING:
                                /*incoming call, a further call while one exists is hung up*/
                                if (sipCall == null) {
                                    String number = peerNumber(event.peer_url);
                                    sipCall = new SipCall();
                                    sipCall.setIncoming(true);
                                    sipCall.setNumber(number);
                                    sipCall.setVideo(event.has_video != 0);
                                    updateCallState(CallState.INCOMING);
                                } else {
                                    logd("hangup third call " + event.peer_url);
                                    Jni.hangup(event.peer_url);
                                }
                                break;
                            case Event.UA_EVENT_CALL_ESTABLISHED:
                                /*call established*/
                                sipCall.setStartDate(System.currentTimeMillis());
                                mCallTimer = new Timer();
                                mCallTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Read once: a hangup on another thread may clear sipCall
                                        // while the listeners are told.
                                        SipCall call = sipCall;
                                        if (call != null) {
                                            for (int i = 0; i < mCallTimerList.size(); i++) {
                                                mCallTimerList.get(i).onTimer(call.getSeconds());
                                            }
                                            // One second a tick, however many listeners there are
                                            call.setSeconds(call.getSeconds() + 1);
                                        }
                                    }
                                }, 0, 1000);
                                updateCallState(CallState.ACTIVE);
                                break;
                            case Event.UA_EVENT_CALL_CLOSED:
                                /*call closed by the peer of the current call*/
                                if (sipCall != null) {
                                    String number = peerNumber(event.peer_url);
                                    if (!sipCall.getNumber().equals(number)) {
                                        return;
                                    }
                                    if (sipCall.getEndDate() == 0) {
                                        sipCall.setEndDate(System.currentTimeMillis());
                                    }
                                    if (mCallTimer != null) {
                                        mCallTimer.cancel();
                                        mCallTimer.purge();
                                    }
                                    updateCallState(CallState.DISCONNECTED);
                                    if (sipCall.isVideo()) {
                                        CameraManager.getInstance().stopPreview();
                                        if (videoConfig != null) {
                                            VideoDecoder.getInstance(videoConfig.getDecoderType()).stop();
                                        }
                                    }
                                    sipCall = null;
                                    updateCallState(CallState.IDLE);
                                }
                                break;
                            case Event.UA_EVENT_CALL_DTMF_START:
                                /*DTMF start*/
                                for (OnDTMFListener listener : mDTMFListener) {
                                    listener.onDTMF(event.dtmf);
                                }
                                break;
                            case Event.UA_EVENT_CALL_DTMF_END:
                                Log.d("qzw", "UA_EVENT_CALL_DTMF_END " + event.dtmf);
                                break;
                            case Event.UA_EVENT_CALL_RTCP:
                                /*key frame request, answered at most once every 2 seconds*/
                                if (responseRTCP) {
                                    responseRTCP = false;
                                    if (videoConfig != null) {
                                        VideoEncoder.getInstance(videoConfig.getEncoderType()).requestKeyFrame();
                                    }
                                    final Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            responseRTCP = true;
                                            timer.cancel();
                                        }
                                    }, 2000);
                                }
                                break;
                            case Event.UA_EVENT_CALL_INFO: {
                                /*video parameters separated by ';'*/
                                String[] args = event.call_info.split(";");
                                if (args.length < 6) {
                                    return;
                                }
                                VideoParameter videoParameter = new VideoParameter();
                                try {
                                    videoParameter.setRecLostPackets(Float.parseFloat(args[VP_REC_LOST_PACKET_INDEX]));
                                    videoParameter.setRecFrameRate(Integer.parseInt(args[VP_REC_FRAME_RATE_INDEX]));
                                    videoParameter.setRecBitRate(Integer.parseInt(args[VP_REC_BIT_RATE_INDEX]));
                                    videoParameter.setSendLostPackets(Float.parseFloat(args[VP_SEND_LOST_PACKET_INDEX]));
                                    videoParameter.setSendFrameRate(Integer.parseInt(args[VP_SEND_FRAME_RATE_INDEX]));
                                    videoParameter.setSendBitRate(Integer.parseInt(args[VP_SEND_BIT_RATE_INDEX]));
                                } catch (Exception e) {
                                    loge("Parse video parameter error");
                                }
                                for (int i = 0; i < mVideoParameterListenerList.size(); i++) {
                                    mVideoParameterListenerList.get(i).onUpdate(videoParameter);
                                }
                                break;
                            }
                            case Event.UA_EVENT_MESSAGE:
                                logd("recv------------------------------------message ");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .subscribe();
    }

    private static String peerNumber(String peerUrl) {
        if (peerUrl == null) {
            return "";
        }
        int start = Math.min(4, peerUrl.length());
        int end = peerUrl.indexOf('@', start);
        if (end < 0) {
            end = peerUrl.length();
        }
        return peerUrl.substring(start, end);
    }

    @Override
    public int handleVideo(byte[] bytes) {
        VideoDecoder.getInstance(videoConfig.getDecoderType()).decode(bytes);
        return 0;
    }

    /**
     * audio dial a phone number
     *
     * @param number phone number
     */
    public void audioDial(final String number) {
        if (mCallState != CallState.IDLE || mRegisterState != RegisterState.REGISTER_SUCCESS) {
            loge("current call state is " + mCallState + " and register state is "
                    + mRegisterState + ", dial is available only in IDLE call state and REGISTER_SUCCESS register state");
            return;
        }
        logd("audioDial " + number);
        sipCall = new SipCall();
        sipCall.setIncoming(false);
        sipCall.setNumber(number);
        sipCall.setVideo(false);
        updateCallState(CallState.DIALING);
        Jni.audioCall(number);
        Jni.setMuted(false);
    }

    /**
     * audio answer
     */
    public void audioAnswer() {
        updateCallState(CallState.CONNECTING);
        Jni.answer();
    }

    /**
     * video dial a phone number
     *
     * @param number  number
     * @param context context
     * @param local   local video surface view frame layout
     * @param remote  remote video surface view frame layout
     * @param config  video config
     */
    public void videoDial(final String number, Context context, final FrameLayout local, final FrameLayout remote, final VideoConfig config) {
        if (mCallState != CallState.IDLE || mRegisterState != RegisterState.REGISTER_SUCCESS) {
            loge("current call state is " + mCallState + " and register state is "
                    + mRegisterState + ", dial is available only in IDLE call state and REGISTER_SUCCESS register state");
            return;
        }
        logd("videoDial " + number + " " + context.getClass().getName() + "  " + config);
        videoConfig = config;
        SurfaceView surfaceViewLocal = new SurfaceView(context);
        local.addView(surfaceViewLocal);
        ViewGroup.LayoutParams localLayoutParams = surfaceViewLocal.getLayoutParams();
        localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceViewLocal.setLayoutParams(localLayoutParams);
        SurfaceView surfaceViewRemote = new SurfaceView(context);
        remote.addView(surfaceViewRemote);
        ViewGroup.LayoutParams remoteLayoutParams = surfaceViewRemote.getLayoutParams();
        remoteLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceViewRemote.setLayoutParams(remoteLayoutParams);
        if (config.isLocalSurfaceZTop()) {
            surfaceViewLocal.setZOrderMediaOverlay(true);
        }
        surfaceViewLocal.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CameraManager.getInstance().startCameraPreview(holder, config, mContext);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CameraManager.getInstance().stopPreview();
            }
        });
        surfaceViewRemote.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoDecoder.getInstance(videoConfig.getDecoderType()).start(config, holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoDecoder.getInstance(videoConfig.getDecoderType()).stop();
                CameraManager.getInstance().stopPreview();
            }
        });
        sipCall = new SipCall();
        sipCall.setIncoming(false);
        sipCall.setNumber(number);
        sipCall.setVideo(true);
        updateCallState(CallState.DIALING);
        Jni.videoCall(number);
        Jni.setMuted(false);
    }

    /**
     * video answer
     */
    public void videoAnswer(Context context, final FrameLayout local, final FrameLayout remote, final VideoConfig config) {
        logd("videoAnswer " + context.getClass().getName() + "  " + config.toString());
        videoConfig = config;
        SurfaceView surfaceViewLocal = new SurfaceView(context);
        local.addView(surfaceViewLocal);
        ViewGroup.LayoutParams localLayoutParams = surfaceViewLocal.getLayoutParams();
        localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceViewLocal.setLayoutParams(localLayoutParams);
        SurfaceView surfaceViewRemote = new SurfaceView(context);
        remote.addView(surfaceViewRemote);
        ViewGroup.LayoutParams remoteLayoutParams = surfaceViewRemote.getLayoutParams();
        remoteLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceViewRemote.setLayoutParams(remoteLayoutParams);
        if (config.isLocalSurfaceZTop()) {
            surfaceViewLocal.setZOrderMediaOverlay(true);
        }
        surfaceViewLocal.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CameraManager.getInstance().startCameraPreview(holder, config, mContext);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                holder.removeCallback(this);
                CameraManager.getInstance().stopPreview();
            }
        });
        surfaceViewRemote.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoDecoder.getInstance(videoConfig.getDecoderType()).start(config, holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                holder.removeCallback(this);
                VideoDecoder.getInstance(videoConfig.getDecoderType()).stop();
                CameraManager.getInstance().stopPreview();
            }
        });

        Jni.answer();
    }

    /**
     * hangup call
     */
    public void hangupCall() {
        if (mCallState == CallState.DISCONNECTING || mCallState == CallState.DISCONNECTED || mCallState == CallState.IDLE) {
            loge("current callState is " + mCallState + ", hangupCall is not available only in DISCONNECTING or DISCONNECTED state");
            return;
        }
        logd("hangup call");
        if (sipCall != null) {
            if (sipCall.getEndDate() == 0) {
                sipCall.setEndDate(System.currentTimeMillis());
            }
            if (mCallTimer != null) {
                mCallTimer.cancel();
                mCallTimer.purge();
            }
            updateCallState(CallState.DISCONNECTED);
            if (sipCall.isVideo()) {
                CameraManager.getInstance().stopPreview();
                if (videoConfig != null) {
                    VideoDecoder.getInstance(videoConfig.getDecoderType()).stop();
                }
            }
            sipCall = null;
            updateCallState(CallState.IDLE);
        }
        Jni.hangup(null);
    }

    /**
     * add register state listener
     *
     * @param listener
     */
    public void addRegisterStateListener(OnRegisterStateListener listener) {
        logd("addRegisterStateListener " + listener.getClass().getName());
        mRegisterListenerList.add(listener);
    }

    /**
     * remove register state listener
     *
     * @param listener
     */
    public void removeRegisterStateListener(OnRegisterStateListener listener) {
        logd("removeRegisterStateListener " + listener.getClass().getName());
        mRegisterListenerList.remove(listener);
    }

    /**
     * add call state listener
     *
     * @param listener
     */
    public void addCallStateListener(OnCallStateListener listener) {
        logd("addCallStateListener " + listener.getClass().getName());
        mCallListenerList.add(listener);
    }

    /**
     * remove call state listener
     *
     * @param listener
     */
    public void removeCallStateListener(OnCallStateListener listener) {
        logd("removeCallStateListener " + listener.getClass().getName());
        mCallListenerList.remove(listener);
    }

    /**
     * add call timer listener, the listener will get call timer every second after call connected
     *
     * @param listener
     */
    public void addCallTimerListener(OnCallTimerListener listener) {
        mCallTimerList.add(listener);
    }

    /**
     * remove call timer listener
     *
     * @param listener
     */
    public void removeCallTimerListener(OnCallTimerListener listener) {
        mCallTimerList.remove(listener);
    }

    /**
     * add video parameter listener
     *
     * @param listener
     */
    public void addVideoParameterListener(OnVideoParameterListener listener) {
        mVideoParameterListenerList.add(listener);
    }

    /**
     * remove video parameter listener
     *
     * @param listener
     */
    public void removeVideoParameterListener(OnVideoParameterListener listener) {
        mVideoParameterListenerList.remove(listener);
    }

    /**
     * add DTMF listener
     *
     * @param listener
     */
    public void addDTMFListener(OnDTMFListener listener) {
        mDTMFListener.add(listener);
    }

    /**
     * remove DTMF listener
     *
     * @param listener
     */
    public void removeDTMFListener(OnDTMFListener listener) {
        mDTMFListener.remove(listener);
    }

    /**
     * get register state
     *
     * @return register state
     */
    public RegisterState getRegisterState() {
        return mRegisterState;
    }

    /**
     * get call state
     *
     * @return call state
     */
    public CallState getCallState() {
        return mCallState;
    }

    /**
     * switch camera while in video call. if call is not video, camera can not be switched.
     */
    public void switchCamera() {
        if (sipCall == null || !sipCall.isVideo()) {
            loge("can not switch camera because call is null or call is not video");
            return;
        }
        CameraManager.getInstance().switchCamera();
    }

    /**
     * pause video encode while in video call
     */
    public void pauseVideoEncode() {
        VideoEncoder.getInstance(videoConfig.getEncoderType()).pause();
    }

    /**
     * resume video encode while in video call
     */
    public void resumeVideoEncode() {
        VideoEncoder.getInstance(videoConfig.getEncoderType()).resume();
    }

    /**
     * pause video decode while in video call
     */
    public void pauseVideoDecode() {
        VideoDecoder.getInstance(videoConfig.getDecoderType()).pause();
    }

    /**
     * resume video decode while in video call
     */
    public void resumeVideoDecode() {
        VideoDecoder.getInstance(videoConfig.getDecoderType()).resume();
    }

    /**
     * send DTMF in call
     *
     * @param dtmf dtmf
     */
    public void sendDTMF(final char dtmf) {
        Log.d(TAG, "[SipManager]sendDTMF " + dtmf);
        Jni.sendDTMF(dtmf);
        Observable.empty()
                .delay(120, TimeUnit.MILLISECONDS)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        Jni.sendDTMF('\u0004');
                    }
                }).subscribe();

    }

    /**
     * set tls certificate verify
     *
     * @param verify
     */
    public void setTlsCerVerify(boolean verify) {
        Jni.setTlsCertificateVerify(verify);
    }

    /**
     * print debug log
     *
     * @param message message
     */
    public static void logd(String message) {
        if (debug) {
            Log.d(TAG, "[SipManager] " + message);
        }
    }

    /**
     * print error log
     *
     * @param message message
     */
    public static void loge(String message) {
        Log.e(TAG, "[SipManager] " + message);
    }

    /**
     * print error log with exception
     *
     * @param message message
     * @param throwable
     */
    public static void loge(String message, Throwable throwable) {
        Log.e(TAG, "[SipManager] " + message, throwable);
    }


    private void updateRegisterState(final RegisterState state) {
        logd("updateRegisterState " + state);
        mRegisterState = state;

        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        switch (state) {
                            case UNREGISTER:
                                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                                    mRegisterListenerList.get(i).onUnRegister();
                                }
                                break;
                            case REGISTERING:
                                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                                    mRegisterListenerList.get(i).onRegistering();
                                }
                                break;
                            case REGISTER_FAIL:
                                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                                    mRegisterListenerList.get(i).onRegisterFail();
                                }
                                break;
                            case REGISTER_SUCCESS:
                                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                                    mRegisterListenerList.get(i).onRegisterSuccess();
                                }
                                break;
                        }
                    }
                }).subscribe();
    }

    private void updateCallState(final CallState state) {
        logd("updateCallState " + state);
        mCallState = state;

        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        switch (state) {
                            case IDLE:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onIdle();
                                }
                                break;
                            case INCOMING:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onIncoming(sipCall.getNumber(), sipCall.isVideo());
                                }
                                break;
                            case CONNECTING:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onConnecting();
                                }
                                break;
                            case ACTIVE:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onActive();
                                }
                                break;
                            case DIALING:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onDialing();
                                }
                                break;
                            case DISCONNECTING:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onDisconnecting();
                                }
                                break;
                            case DISCONNECTED:
                                for (int i = 0; i < mCallListenerList.size(); i++) {
                                    mCallListenerList.get(i).onDisconnected();
                                }
                                break;
                        }
                    }
                }).subscribe();
    }

    public enum CallState {
        IDLE/*init or call idle*/, INCOMING/*has incoming call*/, CONNECTING/*waiting connect incoming call*/, DIALING/*waiting connect dial call*/, ACTIVE/*has established call*/, DISCONNECTING/*waiting end current call*/, DISCONNECTED/*current call ended*/
    }

    public enum RegisterState {
        UNREGISTER/*not register account or register accout is unregister*/, REGISTERING/*waiting register account complete*/, REGISTER_SUCCESS/*current register account is register success*/, REGISTER_FAIL/*current register account is register fail*/
    }

    public interface OnRegisterStateListener {
        void onUnRegister();

        void onRegistering();

        void onRegisterFail();

        void onRegisterSuccess();
    }

    public interface OnCallStateListener {
        void onIdle();

        void onIncoming(String number, boolean isVideo);

        void onDialing();

        void onDisconnecting();

        void onDisconnected();

        void onConnecting();

        void onActive();

    }

    public interface OnInitListener {
        void onReady();
    }

    public interface OnCallTimerListener {
        void onTimer(int seconds);
    }

    public interface OnVideoParameterListener {
        void onUpdate(VideoParameter videoParameter);
    }

    public interface OnDTMFListener {
        void onDTMF(String dtmf);
    }

    private class SipThread extends Thread {
        private Context mContext;
        private JniCallback mCallback;

        SipThread(Context context, JniCallback callback) {
            super("SipThread");
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void run() {
            logd("SipThread start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Util.ensureSipAssets(mContext, mCallback);
            Jni.init(Util.getSipConfigPath(mContext));
            Jni.sCallback = mCallback;
            Jni.run();
            Jni.sCallback = null;
            logd("SipThread stop");
        }
    }

    public static final int DEFAULT_ENCODE_BIT_RATE = 2 * 1024 * 1024;
    public static final int DEFAULT_ENCODE_FRAME_INTERVAL = 5;
    public static final int DEFAULT_ENCODE_FRAME_RATE = 15;
    public static final int DEFAULT_DECODE_FRAME_RATE = 15;
    public static final boolean DEFAULT_ENCODE_NV21TONV12 = true;
    public static final boolean DEFAULT_LOCAL_SURFACE_Z_TOP = true;//local render view is default in top

    /**
     * @return true when camera frames (NV21) are converted to NV12 before encoding
     */
    public static boolean isEncodeNV21ToNV12() {
        return DEFAULT_ENCODE_NV21TONV12;
    }
}
