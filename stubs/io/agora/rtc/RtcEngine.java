package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Agora RTC SDK's engine (a cloud media service that can't be had here). It
 * keeps the handler and its settings, joins and leaves one channel at a time and calls the handler
 * back from its own thread after a round trip to the media servers, as the SDK does. It carries no
 * media: the video statistics it reports every 2 s while in a channel are all zero.
 */
public class RtcEngine {
    /** How long a join or leave takes to reach the media servers and come back. */
    private static final long ROUND_TRIP_MS = 200;
    /** How often the engine reports the figures of its streams while in a channel. */
    private static final long STATS_INTERVAL_MS = 2000;
    /** The uid of the far user, who joins the channel as the answering party does. */
    private static final int FAR_UID = 2;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngine");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;

    private String channel;
    private ScheduledFuture<?> stats;
    private boolean localVideoMuted;
    private int channelProfile;
    private int clientRole;
    private boolean video = true;
    private boolean webSdkInteroperability;
    private boolean dualStream;
    private boolean frontCamera = true;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        return new RtcEngine(context, appId, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, final int uid) {
        final long start = System.currentTimeMillis();
        worker.schedule(() -> {
            channel = channelName;
            handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - start));
            stats = worker.scheduleAtFixedRate(this::reportStats, STATS_INTERVAL_MS, STATS_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    public int leaveChannel() {
        worker.schedule(() -> {
            if (channel == null) {
                handler.onError(Constants.ERR_LEAVE_CHANNEL_REJECTED);
                return;
            }
            channel = null;
            remoteCanvas = null;
            stats.cancel(false);
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    /** The figures of what it carries: no media, so every rate and loss is zero. */
    private void reportStats() {
        handler.onLocalVideoStats(new IRtcEngineEventHandler.LocalVideoStats());
        IRtcEngineEventHandler.RemoteVideoStats remote = new IRtcEngineEventHandler.RemoteVideoStats();
        remote.uid = FAR_UID;
        handler.onRemoteVideoStats(remote);
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    /** Whether the local video stream is muted (not sent), as muteLocalVideoStream left it. */
    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        webSdkInteroperability = enabled;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    public int disableVideo() {
        video = false;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
