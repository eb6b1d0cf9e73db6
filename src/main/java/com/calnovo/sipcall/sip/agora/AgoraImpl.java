/*
 * Runs calls behind the ISIP interface, using an Agora RTC engine for media and a JSON-RPC
 * WebSocket for signalling, through one shared instance. Registering opens a socket for the
 * account. When it opens, login() is sent; a good login reply leads to subscribe(), and the
 * subscribe reply sets the register state. An outgoing call joins a new Agora channel and sends
 * its invite only after the join succeeds. An incoming invite stores its channels and waits for an
 * answer call, which joins that channel before the answer is sent. Server events such as ring,
 * answer and bye move currentCallState, and every change is told to listeners on the main thread.
 */
package com.calnovo.sipcall.sip.agora;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.sip.Call;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.ISIP.CallStateListener.CallState;
import com.calnovo.sipcall.sip.ISIP.RegisterListener.RegisterState;
import com.calnovo.sipcall.sip.VideoCallConfig;
import com.calnovo.sipcall.utils.CommonUtils;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Callers must run init before any media method, and register before any method that sends over
 * the socket. These read mRtcEngine, mAccount and the account's client without checking them
 * first.
 */
public class AgoraImpl implements ISIP {
    /**
     * Passed to RtcEngine.create as the app id, and also sent as agoraKey in the dial, answer and
     * hangup data.
     */
    private static final String AGORA_KEY = "YOUR_AGORA_APP_ID";

    /**
     * These ids are echoed in replies and tell the replies apart in handleMessage and
     * getEventStringFromId.
     */
    private static final int REQUEST_ID_LOGIN = 0x100000;
    private static final int REQUEST_ID_SUBSCRIBE = 0x100002;
    private static final int REQUEST_ID_UNSUBSCRIBE = 0x100004;
    private static final int REQUEST_ID_DIAL = 0x100006;
    private static final int REQUEST_ID_HANGUP = 0x100008;
    private static final int REQUEST_ID_ANSWER = 0x100010;
    /**
     * A reply carrying this id has no case of its own in handleMessage. It falls to the default
     * branch and is ignored unless it carries params.data.func.
     */
    private static final int REQUEST_ID_DTMF = 0x100012;

    /** 单例模式 */
    private static volatile AgoraImpl mInstance;
    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * volatile field makes the fully built instance visible to other threads.
     */
    public static AgoraImpl getInstance(){
        if(mInstance == null){
            synchronized(AgoraImpl.class) {
                if(mInstance == null) {
                    mInstance = new AgoraImpl();
                }
            }
        }

        return mInstance;
    }
    /**
     * Private, so getInstance is the only way to get an instance; the engine itself is built later
     * in init.
     */
    private AgoraImpl() { }

    /* -------------------------------------------------
     *
     *   一些必要的对象的声明
     *
     */
    private Context mContext;

    /**
     * The account being registered or already registered. register sets it, and unRegister clears
     * it only for the same id. The socket callbacks, login, subscribe and every request read it,
     * and the callbacks treat null as unregistered.
     */
    private Account mAccount;
    /**
     * The listener lists are walked by index on the main thread, while add and remove run on the
     * caller's thread with no lock.
     */
    private ArrayList<RegisterListener> mRegisterListenerList = new ArrayList<>();
    private ArrayList<CallStateListener> mCallStateListenerList = new ArrayList<>();
    private ArrayList<CallTimerListener> mCallTimerListenerList = new ArrayList<>();
    private ArrayList<VideoParameterListener> mVideoParameterListenerList = new ArrayList<>();
    /**
     * Changed only through setCurrentRegisterStateAndCallback. register checks for
     * REGISTER_SUCCESS so it can skip re-registering the same account.
     */
    private RegisterState currentRegisterState = RegisterState.UNREGISTER;

    /* -------------------------------------------------
     *
     *  WebSocket
     */
    private HashMap<Integer, WebSocketClient> mClientMap = new HashMap<>();

    /* -------------------------------------------------
     *
     *  RtcEngine
     */
    private RtcEngine mRtcEngine;

    /** 远端视频的容器 */
    private FrameLayout remoteContainer;
    /** The last local video statistics, told to listeners with the remote ones that follow. */
    private IRtcEngineEventHandler.LocalVideoStats mLocalVideoStats;

    /* -------------------------------------------------
     *
     *  SessionId
     */
    private HashMap<Integer, String> mSessionIdMap = new HashMap<>();
    /* -------------------------------------------------
     *
     *  CallState
     */
    private CallState currentCallState = CallState.IDLE;
    /* -------------------------------------------------
     *
     *  当前通话的信息
     */
    private Call currentCall;
    /** Agora 的 channel 值，agora 加入通话之后获得 */
    private String currentAgoraChannel = "";
    /** FS 的 channel，拨号时本地生成，来电时由服务器下发 */
    private String currentFSChannel = "";

    @Override
    public void init(Context context) {
        // The engine is built on the application context, so this long-lived singleton holds no
        // Activity. If create throws, the error is only logged and mRtcEngine stays null.
        mContext = context.getApplicationContext();
        try {
            // The handler's callbacks run on the engine's thread and drive the call flow. A
            // successful join sends the invite or the answer, a finished leave ends the call, and
            // the stats and first remote frame feed the listeners and the remote view.
            mRtcEngine = RtcEngine.create(mContext, AGORA_KEY, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]onJoinChannelSuccess " + channel);

                    // The state set before joinChannel decides what follows. audioCall and
                    // videoDial set DIALING, so the invite is sent with this channel. An invite
                    // event set INCOMING, so the answer is sent. Any other state sends nothing.
                    switch (currentCallState) {
                        case DIALING: {
                            requestDial(channel);
                            break;
                        }
                        case INCOMING: {
                            requestAnswer();
                            break;
                        }
                    }
                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    // A refused leave still ends the call, but only while a call exists.
                    // DISCONNECTED is then set directly, without passing through DISCONNECTING.
                    if (err == Constants.ERR_LEAVE_CHANNEL_REJECTED) {
                        if (currentCall != null) {
                            setCurrentCallStateAndCallback(CallState.DISCONNECTED);
                        }
                    }
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]onLeaveChannel");

                    // Only a leave started by handleCallDisconnected, which set DISCONNECTING
                    // beforehand, produces DISCONNECTED. Any other leave changes no state.
                    switch (currentCallState) {
                        case DISCONNECTING: {
                            setCurrentCallStateAndCallback(CallState.DISCONNECTED);
                            break;
                        }
                    }
                }

                @Override
                public void onLocalVideoStats(LocalVideoStats stats) {
                    mLocalVideoStats = stats;
                }

                @Override
                public void onRemoteVideoStats(final RemoteVideoStats stats) {
                    // Copied into a local so the posted action uses the stats seen now, even if a
                    // newer report replaces the field first. Remote reports are dropped until the
                    // first local report has arrived.
                    final LocalVideoStats local = mLocalVideoStats;
                    if (local == null) {
                        return;
                    }
                    // Called on the engine's thread, so listeners hear it on the main thread. The
                    // engine gives Kbps and listeners take bits per second.
                    Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            for (int i = 0; i < mVideoParameterListenerList.size(); i++) {
                                // For example, a sentBitrate of 500 is reported as 512000, and a
                                // receivedBitrate of 300 as 307200.
                                mVideoParameterListenerList.get(i).onUpdate(local.txPacketLossRate,
                                        local.sentBitrate * 1024,
                                        local.sentFrameRate,
                                        stats.packetLossRate,
                                        stats.receivedBitrate * 1024,
                                        stats.rendererOutputFrameRate);
                            }
                        }
                    }).subscribe();
                }

                @Override
                public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
                    super.onFirstLocalVideoFrame(width, height, elapsed);
                }

                @Override
                public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                    // The id of the remote user whose first frame was decoded picks the stream
                    // that the new view shows.
                    setupRemoteVideo(uid);
                }
            });

            // Lets users of the Agora web SDK in the same channel exchange media with this client.
            mRtcEngine.enableWebSdkInteroperability(true);
        } catch (Exception e){
            Log.e(Const.LOG_TAG, "[AgoraImpl]init error", e);
        }
    }

    @Override
    public Account getCurrentAccount() {
        return mAccount;
    }

    @Override
    public void register(final Account account) {
        Log.d(Const.LOG_TAG, "[AgoraImpl]register " + account.generateBareSIPAor());

        // Registering the same account id again while it is already registered does nothing. In
        // any other state, including REGISTERING and REGISTER_FAIL, the old socket is torn down
        // and a new one is built.
        if (mAccount != null && mAccount.getId() == account.getId() && currentRegisterState == RegisterState.REGISTER_SUCCESS) {
            return;
        }

        // unRegister takes this same lock again from inside it. Java monitors are reentrant, so
        // the nested call does not block.
        synchronized (AgoraImpl.this) {
            setCurrentRegisterStateAndCallback(RegisterState.REGISTERING);

            // Any previous account is unregistered first, even when its id matches the new one.
            // This closes its socket and drops its session id.
            if (mAccount != null) {
                final Account oldAccount = mAccount.copy();

                unRegister(oldAccount);
            }

            mAccount = account;

            // Each registration gets a new random session id. It is sent as sessid in every
            // request and forms the subscribe event channel name. An incoming invite later
            // replaces it with the server's value.
            mSessionIdMap.put(account.getId(), UUID.randomUUID().toString());

            Log.d(Const.LOG_TAG, "[AgoraImpl]register ws://" + mAccount.getDomain());
            Log.d(Const.LOG_TAG, "[AgoraImpl]account " + mAccount.getUsername());

            try{
                // Each callback first checks that the map still holds this client for the current
                // account. A client replaced by a later register then returns without touching any
                // state. When the map has no entry for that id, the check passes.
                WebSocketClient client = new WebSocketClient(new URI("wss://" + mAccount.getDomain() + "/ws")) {
                    @Override
                    public void onOpen(ServerHandshake handShakeData) {
                        Log.d(Const.LOG_TAG, "[AgoraImpl]WebSocketClient onOpen");

                        if (mAccount != null) {
                            if (mClientMap.get(mAccount.getId()) != null && !mClientMap.get(mAccount.getId()).equals(this)) {
                                return;
                            }

                            login();
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (mAccount != null) {
                            if (mClientMap.get(mAccount.getId()) != null && !mClientMap.get(mAccount.getId()).equals(this)) {
                                return;
                            }

                            handleMessage(message);
                        }
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.d(Const.LOG_TAG, "[AgoraImpl]WebSocketClient onClose " + reason);

                        // With no account, a close counts as a finished unregister and reports
                        // UNREGISTER. With an account, it reports REGISTER_FAIL. onError below
                        // follows the same rule.
                        if (mAccount != null) {
                            if (mClientMap.get(mAccount.getId()) != null && !mClientMap.get(mAccount.getId()).equals(this)) {
                                return;
                            }

                            setCurrentRegisterStateAndCallback(RegisterState.REGISTER_FAIL);
                        } else {
                            setCurrentRegisterStateAndCallback(RegisterState.UNREGISTER);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.d(Const.LOG_TAG, "[AgoraImpl]WebSocketClient onError ", ex);

                        if (mAccount != null) {
                            if (mClientMap.get(mAccount.getId()) != null && !mClientMap.get(mAccount.getId()).equals(this)) {
                                return;
                            }

                            setCurrentRegisterStateAndCallback(RegisterState.REGISTER_FAIL);
                        } else {
                            setCurrentRegisterStateAndCallback(RegisterState.UNREGISTER);
                        }
                    }
                };

                // A value of zero or below turns off the library's periodic lost-connection check.
                client.setConnectionLostTimeout(-1);

                // Stored before connecting, so the callbacks' ownership check matches this client.
                // If building the URI fails, nothing is stored and the delayed connect below finds
                // no client.
                mClientMap.put(account.getId(), client);
            } catch (Exception e) {
                Log.e(Const.LOG_TAG, "[AgoraImpl]register error", e);
            }

            // The connect starts one second later on the main thread. It runs only if a client is
            // still stored for this account and is not already connecting. An unRegister within
            // that second removes the entry, so nothing connects.
            Observable.empty().delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() {
                    if (mClientMap.get(account.getId()) != null && !mClientMap.get(account.getId()).isConnecting()) {
                        mClientMap.get(account.getId()).connect();
                    }
                }
            }).subscribe();
        }
    }

    @Override
    public void unRegister(Account account) {
        Log.d(Const.LOG_TAG, "[AgoraImpl]logout " + account.generateBareSIPAor());

        synchronized (AgoraImpl.this) {
            Account oldAccount = account.copy();

            // mAccount is cleared only when the ids match, so unregistering a different account
            // leaves the current one in place.
            if (mAccount != null && oldAccount.getId() == mAccount.getId()) {
                mAccount = null;
            }

            if (mClientMap.get(oldAccount.getId()) != null) {
                // Closing the socket leads to its onClose. If mAccount is still null when that
                // runs, it reports UNREGISTER.
                mClientMap.get(oldAccount.getId()).close();
                mClientMap.remove(oldAccount.getId());
            }

            mSessionIdMap.remove(oldAccount.getId());
        }
    }

    @Override
    public boolean isRegister(Account account) {
        if (mAccount == null) {
            return false;
        }

        // Only account ids are compared, not the register state, so this returns true while still
        // REGISTERING or after REGISTER_FAIL.
        return mAccount.getId() == account.getId();
    }

    @Override
    public void addRegisterListener(RegisterListener listener) {
        mRegisterListenerList.add(listener);
    }

    @Override
    public void removeRegisterListener(RegisterListener listener) {
        mRegisterListenerList.remove(listener);
    }

    @Override
    public RegisterState getRegisterState() {
        return currentRegisterState;
    }

    @Override
    public void audioCall(String callee) {
        Log.d(Const.LOG_TAG, "[AgoraImpl]audioCall " + callee);

        // Needs a registered account and an initialised engine. The invite itself waits for
        // onJoinChannelSuccess, which sees DIALING and passes the channel name to requestDial.
        currentCall = new Call();
        currentCall.setLocalAccount(mAccount.getUsername());
        currentCall.setNumber(mContext, callee);
        currentCall.setIncoming(false);
        currentCall.setVideo(false);
        currentCall.setDate(System.currentTimeMillis());

        setCurrentCallStateAndCallback(CallState.DIALING);
        // Each call gets a fresh random channel name. requestDial stores it as currentAgoraChannel
        // and sends it in the invite.
        String channelName = UUID.randomUUID().toString();

        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        mRtcEngine.disableVideo();
        // Joins with no token and no extra info, as user id 1.
        mRtcEngine.joinChannel(null, channelName, null, 1);
    }

    @Override
    public void videoDial(final String callee, final FrameLayout localContainer, final FrameLayout remoteContainer, VideoCallConfig config) {
        Log.d(Const.LOG_TAG, "[AgoraImpl]videoCall " + callee);

        // Kept for setupRemoteVideo, which draws the remote stream into this container once the
        // stream's first frame is decoded.
        this.remoteContainer = remoteContainer;

        currentCall = new Call();
        currentCall.setLocalAccount(mAccount.getUsername());
        currentCall.setNumber(mContext, callee);
        currentCall.setIncoming(false);
        currentCall.setVideo(true);
        currentCall.setDate(System.currentTimeMillis());

        setCurrentCallStateAndCallback(CallState.DIALING);
        String channelName = UUID.randomUUID().toString();

        // The video settings and the local view are applied before the join.
        configVideoCall(localContainer);

        mRtcEngine.joinChannel(null, channelName, null, 1);
    }

    @Override
    public void audioAnswer() {
        Log.d(Const.LOG_TAG, "[AgoraImpl]audioAnswer");

        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        mRtcEngine.disableVideo();

        // Joins the channel the invite named. The answer request goes out only when the join
        // succeeds and onJoinChannelSuccess sees INCOMING.
        mRtcEngine.joinChannel(null, currentAgoraChannel, null, 1);
    }

    @Override
    public void videoAnswer(FrameLayout localContainer, FrameLayout remoteContainer) {
        Log.d(Const.LOG_TAG, "[AgoraImpl]videoAnswer");

        // As in videoDial, the container is kept for setupRemoteVideo, and the video setup runs
        // before joining the invited channel.
        this.remoteContainer = remoteContainer;

        configVideoCall(localContainer);

        mRtcEngine.joinChannel(null, currentAgoraChannel, null, 1);
    }

    /**
     * Puts the engine in live-broadcast mode with this side as broadcaster, turns on video and
     * dual streams, and sets a 720 by 1280 encoder at 15 fps with bitrate 2260 in fixed landscape.
     * It then adds a local view to localContainer and binds it with uid 0. Callers run it before
     * joinChannel.
     */
    private void configVideoCall(FrameLayout localContainer) {
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        mRtcEngine.enableVideo();
        mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        mRtcEngine.enableDualStreamMode(true);

        VideoEncoderConfiguration.ORIENTATION_MODE orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        VideoEncoderConfiguration.VideoDimensions videoDimensions = new VideoEncoderConfiguration.VideoDimensions(720, 1280);
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
            videoDimensions,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            2260,
            orientationMode
        );
        mRtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);

        SurfaceView surfaceV = RtcEngine.CreateRendererView(mContext);
        // The local view is placed over the remote one, whose surface setupRemoteVideo sets with
        // media overlay off.
        surfaceV.setZOrderMediaOverlay(true);
        localContainer.addView(surfaceV);
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    @Override
    public void hangup() {
        Log.d(Const.LOG_TAG, "[AgoraImpl]hangup " + currentCall.getNumber());

        // While DIALING the join has not succeeded and no invite has gone out, so the call ends
        // here with no bye; the join's success then finds it DISCONNECTING and sends nothing.
        if (currentCallState == CallState.DIALING) {
            handleCallDisconnected();
            return;
        }
        // In these states the server is sent a bye request. A successful reply changes nothing
        // here, so the call ends locally only on a bye event or a failed reply. Other states do
        // nothing.
        if (currentCallState == CallState.ALERTING ||
            currentCallState == CallState.ACTIVE ||
            currentCallState == CallState.CONNECTING ||
            currentCallState == CallState.INCOMING) {
            requestHangup();
        }
    }

    @Override
    public void addCallStateListener(CallStateListener listener) {
        mCallStateListenerList.add(listener);
    }

    @Override
    public void removeCallStateListener(CallStateListener listener) {
        mCallStateListenerList.remove(listener);
    }

    @Override
    public void addCallTimeListener(CallTimerListener listener) {
        mCallTimerListenerList.add(listener);
    }

    @Override
    public void removeCallTimeListener(CallTimerListener listener) {
        mCallTimerListenerList.remove(listener);
    }

    /**
     * The key goes over the signalling socket on the current call's channels, in the shape of the
     * server's dtmf events.
     */
    @Override
    public void sendDTMF(char c) {
        DTMFParam param = new DTMFParam();
        param.setId(REQUEST_ID_DTMF);
        param.setJsonrpc("2.0");
        param.setMethod("jsapi");

        DTMFParam.ParamsBean paramsBean = new DTMFParam.ParamsBean();
        paramsBean.setCommand("agora");
        // For an incoming call, this is the session id the invite carried.
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));

        DTMFParam.DataBean dataBean = new DTMFParam.DataBean();
        dataBean.setAgoraChannel(currentAgoraChannel);
        dataBean.setFsChannel(currentFSChannel);
        dataBean.setFunc("dtmf");
        dataBean.setDigit(String.valueOf(c));

        paramsBean.setData(dataBean);
        param.setParams(paramsBean);

        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));
    }

    @Override
    public void addVideoParameterListener(VideoParameterListener listener) {
        mVideoParameterListenerList.add(listener);
    }

    @Override
    public void removeVideoParameterListener(VideoParameterListener listener) {
        mVideoParameterListenerList.remove(listener);
    }

    @Override
    public CallState getCallState() {
        return currentCallState;
    }

    @Override
    public Bundle getCallStateBundle() {
        // Always null here; listeners are also told each state with a null bundle.
        return null;
    }

    @Override
    public Call getCurrentCall() {
        return currentCall;
    }

    @Override
    public void pauseVideo() {
        // Stops sending local video without leaving the channel; resumeVideo starts sending it
        // again.
        mRtcEngine.muteLocalVideoStream(true);
    }

    @Override
    public void resumeVideo() {
        mRtcEngine.muteLocalVideoStream(false);
    }

    @Override
    public void switchCamera() {
        mRtcEngine.switchCamera();
    }

    /**
     * The timer stops first so no more ticks are reported. DISCONNECTING is set before
     * leaveChannel, because onLeaveChannel turns only that state into DISCONNECTED.
     */
    private void handleCallDisconnected() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer.purge();

            mCallTimer = null;
        }

        setCurrentCallStateAndCallback(CallState.DISCONNECTING);
        mRtcEngine.leaveChannel();
    }

    /**
     * The state is stored at once; register listeners hear it on the main thread, as call states.
     */
    private void setCurrentRegisterStateAndCallback(final RegisterState state) {
        currentRegisterState = state;

        // Observable.empty completes at once, and observeOn moves that completion to the main
        // thread, so the action runs there once for each change.
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                for (int i = 0; i < mRegisterListenerList.size(); i++) {
                    mRegisterListenerList.get(i).onRegisterStateChanged(state);
                }
            }
        }).subscribe();
    }

    private void setCurrentCallStateAndCallback(final CallState state) {
        // The state is stored at once, so the engine's callbacks on other threads read it; only
        // the listener calls are posted to the main thread, each with the state it was given.
        currentCallState = state;
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                for (int i = 0; i < mCallStateListenerList.size(); i++) {
                    mCallStateListenerList.get(i).onCallStateChanged(state, null);
                }

                // After every listener has heard DISCONNECTED the call is cleared and the core goes
                // back to IDLE, as BareSIPImpl does, so the next call screen does not read the
                // finished state.
                if (state == CallState.DISCONNECTED) {
                    currentCall = null;
                    currentCallState = CallState.IDLE;
                    for (int i = 0; i < mCallStateListenerList.size(); i++) {
                        mCallStateListenerList.get(i).onCallStateChanged(currentCallState, null);
                    }
                }
            }
        }).subscribe();

        // Only one timer is made per call. ACTIVE can be set both by the server's answer event and
        // by the answer reply, and the null check keeps the second one from starting another
        // timer. handleCallDisconnected clears the field.
        if (state == CallState.ACTIVE && mCallTimer == null) {
            mCallTimer = new Timer();
            // Runs first at once and then every 1000 ms on the Timer's own thread. A tick with no
            // current call does nothing.
            mCallTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (currentCall != null) {
                        // 由于该计时器不在UI线程中，所以会有线程同步问题
                        // 此处使用RxJava, 将代码转换到UI线程中
                        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // A period of 5 becomes 6, is reported to the listeners if the
                                // call is still ACTIVE, and is stored back. The count therefore
                                // moves on even when it is not reported.
                                int period = currentCall.getPeriod();

                                period++;

                                for (int i = 0; i < mCallTimerListenerList.size(); i++) {
                                    if (currentCallState == CallState.ACTIVE) {
                                        mCallTimerListenerList.get(i).onCallTimeChanged(period);
                                    }
                                }

                                currentCall.setPeriod(period);
                            }
                        }).subscribe();
                    }
                }
            }, 0, 1000);
        }
    }

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     *  通话计时器
     */
    private Timer mCallTimer;

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * 获取 Verto 服务器端发来的事件
     */
    private void handleMessage(String message) {
        // Each message is first read as BaseResult to get its id, then read again into the reply
        // type for that id. An id that matches no reply case is handled as a server event keyed by
        // params.data.func.
        final BaseResult baseResult = CommonUtils.getGson().fromJson(message, BaseResult.class);

        Log.d(Const.LOG_TAG, "[AgoraImpl]handleMessage event = " + getEventStringFromId(baseResult) + " message = " + message);

        switch (baseResult.getId()) {
            // 处理登录返回信息, 注册
            case REQUEST_ID_LOGIN: {
                LoginResult result = CommonUtils.getGson().fromJson(message, LoginResult.class);

                // Login succeeds only when the result message is exactly "logged in". subscribe
                // follows, and REGISTER_SUCCESS waits for the subscribe reply.
                if (result.getResult() != null && result.getResult().getMessage().equals("logged in")) {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]handleMessage login success");

                    subscribe();
                } else {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]handleMessage login fail");

                    setCurrentRegisterStateAndCallback(RegisterState.REGISTER_FAIL);
                }

                break;
            }
            // 处理订阅返回的信息
            case REQUEST_ID_SUBSCRIBE: {
                SubscribeResult result = CommonUtils.getGson().fromJson(message, SubscribeResult.class);

                // Any non-null result counts as a successful subscribe.
                if (result.getResult() != null) {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]handleMessage subscribe success");

                    setCurrentRegisterStateAndCallback(RegisterState.REGISTER_SUCCESS);
                } else {
                    Log.d(Const.LOG_TAG, "[AgoraImpl]handleMessage subscribe fail");

                    setCurrentRegisterStateAndCallback(RegisterState.REGISTER_FAIL);
                }

                break;
            }
            // 处理拨号返回的信息, 拨号
            case REQUEST_ID_DIAL: {
                DialResult result = CommonUtils.getGson().fromJson(message, DialResult.class);

                // Only a reply with no result and an error ends the call; any other dial reply
                // leaves the state unchanged.
                if (result.getResult() == null && result.getError() != null) {
                    handleCallDisconnected();
                }
                break;
            }
            // 挂断
            case REQUEST_ID_HANGUP: {
                HangupResult result = CommonUtils.getGson().fromJson(message, HangupResult.class);

                if (result.getResult() == null && result.getError() != null) {
                    Log.e(Const.LOG_TAG, "[AgoraImpl]hangup fail");
                    handleCallDisconnected();
                }
                break;
            }
            // 答复
            case REQUEST_ID_ANSWER: {
                AnswerResult result = CommonUtils.getGson().fromJson(message, AnswerResult.class);

                if (result.getResult() == null && result.getError() != null) {
                    handleCallDisconnected();

                    Log.e(Const.LOG_TAG, "[AgoraImpl]answer fail");
                } else {
                    // An answered call is not missed.
                    currentCall.setMissed(false);
                    setCurrentCallStateAndCallback(CallState.ACTIVE);
                }

                break;
            }
            default: {
                // A message with no params, data or func is ignored.
                if (baseResult.getParams() == null || baseResult.getParams().getData() == null ||
                    baseResult.getParams().getData().getFunc() == null) {
                    return;
                }

                switch (baseResult.getParams().getData().getFunc()) {
                    case "ring": {
                        setCurrentCallStateAndCallback(CallState.ALERTING);
                        break;
                    }
                    case "bye": {
                        // A bye from the server ends the call through the same teardown as a local
                        // end, whatever the current state.
                        handleCallDisconnected();
                        break;
                    }
                    // 被对方主动呼叫
                    case "invite": {
                        // An invite during another call leaves that call as it is.
                        if (currentCallState != CallState.IDLE) {
                            break;
                        }
                        // An incoming call starts as missed. Only a successful answer clears
                        // that flag, so a refused call stays missed.
                        currentCall = new Call();
                        currentCall.setLocalAccount(mAccount.getUsername());
                        currentCall.setIncoming(true);
                        currentCall.setMissed(true);
                        // The video flag arrives as a string; anything other than exactly "true"
                        // gives an audio call.
                        currentCall.setVideo(baseResult.getParams().getData().getVideo().equals("true"));
                        currentCall.setNumber(mContext, baseResult.getParams().getData().getCidNumber());

                        currentAgoraChannel = baseResult.getParams().getData().getAgoraChannel();
                        currentFSChannel = baseResult.getParams().getData().getFsChannel();

                        // The server's session id replaces the one made in register, so the
                        // answer, hangup and dtmf requests for this call carry it.
                        mSessionIdMap.put(mAccount.getId(), baseResult.getParams().getData().getSessid());
                        setCurrentCallStateAndCallback(CallState.INCOMING);
                        break;
                    }
                    // 通话开始
                    case "answer": {
                        setCurrentCallStateAndCallback(CallState.ACTIVE);
                        break;
                    }
                    case "dtmf": {
                        // Received digits are only logged.
                        DTMFBean dtmfBean = CommonUtils.getGson().fromJson(message, DTMFBean.class);
                        Log.d("qzw", dtmfBean.getParams().getData().getDigit() + "");

                        break;
                    }
                }
                break;
            }
        }
    }

    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * 登陆
     */
    private void login() {
        // Runs from onOpen of the stored client, so mAccount and its client are set. The session
        // id sent here is the one made in register.
        LoginParam param = new LoginParam();
        param.setJsonrpc("2.0");
        param.setMethod("login");

        LoginParam.ParamsBean paramsBean = new LoginParam.ParamsBean();
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));
        paramsBean.setLogin(mAccount.getUsername());
        paramsBean.setPasswd(mAccount.getPassword());

        param.setParams(paramsBean);
        param.setId(REQUEST_ID_LOGIN);

        Log.d(Const.LOG_TAG, "[AgoraImpl]login " + mAccount.getUsername());

        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));
    }
    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * 订阅
     */
    private void subscribe() {
        SubscribeParam param = new SubscribeParam();
        param.setJsonrpc("2.0");
        param.setMethod("verto.subscribe");

        SubscribeParam.ParamsBean paramsBean = new SubscribeParam.ParamsBean();
        // The event channel name is "Agora.callstate." followed by the session id; a session id
        // abc gives Agora.callstate.abc.
        paramsBean.setEventChannel("Agora.callstate." + mSessionIdMap.get(mAccount.getId()));
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));

        param.setParams(paramsBean);
        param.setId(REQUEST_ID_SUBSCRIBE);

        Log.d(Const.LOG_TAG, "[AgoraImpl]subscribe " + CommonUtils.getGson().toJson(param));
        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));
    }
    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * Dial
     */
    private void requestDial(String channel) {
        // Runs from onJoinChannelSuccess while DIALING. The FS channel is made here, and both
        // channels are stored as they go into the message, so later hangup and dtmf requests send
        // the same pair.
        DialParam param = new DialParam();
        param.setId(REQUEST_ID_DIAL);
        param.setJsonrpc("2.0");
        param.setMethod("jsapi");

        DialParam.ParamsBean paramsBean = new DialParam.ParamsBean();
        paramsBean.setCommand("agora");
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));

        DialParam.ParamsBean.DataBean dataBean = new DialParam.ParamsBean.DataBean();
        dataBean.setFsChannel(currentFSChannel = UUID.randomUUID().toString());
        dataBean.setAgoraChannel(currentAgoraChannel = channel);
        dataBean.setAgoraKey(AGORA_KEY);
        dataBean.setCidName(mAccount.getUsername());
        dataBean.setCidNumber(mAccount.getUsername());
        dataBean.setDestNumber(currentCall.getNumber());
        dataBean.setFunc("invite");
        dataBean.setVideo(currentCall.isVideo() ? "true" : "false");

        paramsBean.setData(dataBean);

        param.setParams(paramsBean);

        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));

        Log.d(Const.LOG_TAG, "[AgoraImpl]requestDial " + CommonUtils.getGson().toJson(param));
    }
    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * 接听
     */
    private void requestAnswer() {
        // CONNECTING is set before the answer is sent, so a hangup in this window sends a bye.
        // ACTIVE comes later, from the answer reply or an answer event.
        setCurrentCallStateAndCallback(CallState.CONNECTING);

        AnswerParam param = new AnswerParam();
        param.setId(REQUEST_ID_ANSWER);
        param.setJsonrpc("2.0");
        param.setMethod("jsapi");

        AnswerParam.ParamsBean paramsBean = new AnswerParam.ParamsBean();
        paramsBean.setCommand("agora");
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));

        AnswerParam.ParamsBean.DataBean dataBean = new AnswerParam.ParamsBean.DataBean();
        dataBean.setAgoraChannel(currentAgoraChannel);
        dataBean.setAgoraKey(AGORA_KEY);
        dataBean.setCidName(currentCall.getNumber());
        dataBean.setCidNumber(currentCall.getNumber());
        dataBean.setDestNumber(mAccount.getUsername());
        dataBean.setFsChannel(currentFSChannel);
        dataBean.setFunc("answer");

        paramsBean.setData(dataBean);
        param.setParams(paramsBean);

        Log.d(Const.LOG_TAG, "[AgoraImpl]answer " + CommonUtils.getGson().toJson(param));
        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));
    }
    /* - - - - - - - - - - - - - - - - - - - - - - - - - - -
     *
     * 挂断
     */
    private void requestHangup() {
        HangupParam param = new HangupParam();
        param.setId(REQUEST_ID_HANGUP);
        param.setJsonrpc("2.0");
        param.setMethod("jsapi");

        HangupParam.ParamsBean paramsBean = new HangupParam.ParamsBean();
        paramsBean.setCommand("agora");
        paramsBean.setSessid(mSessionIdMap.get(mAccount.getId()));

        HangupParam.ParamsBean.DataBean dataBean = new HangupParam.ParamsBean.DataBean();
        dataBean.setAgoraChannel(currentAgoraChannel);
        dataBean.setAgoraKey(AGORA_KEY);

        // The caller and callee fields follow the call's direction. For an incoming call the
        // remote number is the caller and this account the destination; for an outgoing call it is
        // the other way round.
        if (currentCall.isIncoming()) {
            dataBean.setCidName(currentCall.getNumber());
            dataBean.setCidNumber(currentCall.getNumber());
            dataBean.setDestNumber(mAccount.getUsername());
        } else {
            dataBean.setCidName(mAccount.getUsername());
            dataBean.setCidNumber(mAccount.getUsername());
            dataBean.setDestNumber(currentCall.getNumber());
        }

        dataBean.setFsChannel(currentFSChannel);
        dataBean.setFunc("bye");

        paramsBean.setData(dataBean);
        param.setParams(paramsBean);

        mClientMap.get(mAccount.getId()).send(CommonUtils.getGson().toJson(param));
    }

    /**
     * Called on the engine's thread. The view is built on the UI thread of the Activity that owns
     * remoteContainer, so videoDial or videoAnswer must have set a container whose context is an
     * Activity.
     */
    private void setupRemoteVideo(final int uid){
        Log.d(Const.LOG_TAG, "[AgoraImpl]setupRemoteVideo uid = " + uid);

        ((Activity)remoteContainer.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SurfaceView surfaceV = RtcEngine.CreateRendererView(remoteContainer.getContext());
                surfaceV.setZOrderMediaOverlay(false);
                remoteContainer.addView(surfaceV);
                // Binds the view to the remote user's id, so the engine renders that user's stream
                // into it.
                mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        });
    }

    /**
     * Names a message for the log only: replies by their id and events by their func. The answer
     * reply and the answer event both give ANSWER, and a dtmf event or any unmatched message gives
     * UNKNOWN.
     */
    private String getEventStringFromId(BaseResult message) {
        switch (message.getId()) {
            case REQUEST_ID_LOGIN: {
                return "LOGIN";
            }
            case REQUEST_ID_SUBSCRIBE: {
                return "SUBSCRIBE";
            }
            case REQUEST_ID_UNSUBSCRIBE: {
                return "UNSUBSCRIBE";
            }
            case REQUEST_ID_DIAL: {
                return "DIAL";
            }
            case REQUEST_ID_HANGUP: {
                return "HANGUP";
            }
            case REQUEST_ID_ANSWER: {
                return "ANSWER";
            }
            case REQUEST_ID_DTMF: {
                return "DTMF";
            }
            default: {
                if (message.getParams() == null || message.getParams().getData() == null ||
                    message.getParams().getData().getFunc() == null) {
                    break;
                }

                switch (message.getParams().getData().getFunc()) {
                    case "ring": {
                        return "RING";
                    }
                    case "bye": {
                        return "BYE";
                    }
                    // 被对方主动呼叫
                    case "invite": {
                        return "INVITE";
                    }
                    // 通话开始
                    case "answer": {
                        return "ANSWER";
                    }

                }
                break;
            }
        }

        return "UNKNOWN";
    }
}
