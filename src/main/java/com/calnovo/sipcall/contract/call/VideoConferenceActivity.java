/*
 * Runs the full-screen video screen for one SIP call. onCreate sets the window flags, then init
 * registers the activity as call-state, call-timer and video-parameter listener on
 * SIPModel.getSIP(this) and applies the saved screen split. Depending on the call state and intent
 * extras, onCreate then shows the incoming-call panel, starts a video dial, or closes the screen
 * after one second. A menu overlay hides itself five seconds after the last touch through
 * mHideMenuTimer. State callbacks update the name and status text and close the screen on
 * DISCONNECTED. onDestroy cancels the timer and removes the three listeners that init added.
 */
package com.calnovo.sipcall.contract.call;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.SIPCallManager;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.utils.AudioUtil;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The three listener interfaces are registered in init and removed in onDestroy, so callbacks
 * arrive only between those two points.
 */
public class VideoConferenceActivity extends AppCompatActivity implements ISIP.CallStateListener, ISIP.CallTimerListener, ISIP.VideoParameterListener {

    /**
     * Intent extra keys: VIDEO_CONFERENCE_NUMBER is read into mNumber by init, and VIDEO_DIAL is a
     * boolean read by onCreate that defaults to false when absent.
     */
    public static final String VIDEO_CONFERENCE_NUMBER = "video_conference_number";
    public static final String VIDEO_DIAL = "video_dial";

    View conference_root_incoming;
    View conference_root_top_menu;
    View conference_root_bottom_menu;
    /**
     * Overlay shown by the first touch-down while hidden, and hidden by mHideMenuTimer or
     * hideConferenceMenu.
     */
    View conference_root_menu; //会议菜单
    View conference_root_video;
    View conference_root_more_menu_list;
    /**
     * Panel toggled by onConferenceMenuVideoParameterClick and filled by onUpdate; the menu-hide
     * countdown does not touch it.
     */
    View conference_root_video_parameter;

    /**
     * Both containers are passed to videoDial or videoAnswer and are resized by the screen-split
     * methods below.
     */
    FrameLayout conference_root_local_container;
    FrameLayout conference_root_remote_container;

    TextView conference_tv_call_name;
    TextView conference_tv_call_status;
    TextView conference_tv_incoming_title;
    TextView conference_tv_camera_menu;
    TextView conference_tv_mute_menu;
    TextView conference_tv_switch_camera_menu;
    TextView conference_tv_camera_disable;
    TextView conference_tv_menu_mute_all; //静音
    TextView conference_tv_menu_more; //更多
    TextView conference_tv_menu_video_parameter; // 视频参数
    TextView conference_tv_vp_send_bit_rate; // 发送码率
    TextView conference_tv_vp_send_frame_rate; // 发送帧率
    TextView conference_tv_vp_send_lost_packet; // 发送丢包
    TextView conference_tv_vp_rec_bit_rate; // 接收码率
    TextView conference_tv_vp_rec_frame_rate; // 接收帧率
    TextView conference_tv_vp_rec_lost_packet; // 接收丢包

    ImageView conference_iv_camera_menu;
    ImageView conference_iv_mute_menu;
    ImageView conference_iv_switch_camera_menu;

    /**
     * 5000 ms between the last touch and the automatic hide of the menu overlay.
     */
    private static final int MENU_SHOW_PERIOD = 1000 * 5;

    /**
     * Each flag is flipped by its click handler together with its icon or label. mute starts false
     * to match the AudioUtil.setMute(this, false) call in init.
     */
    private boolean cameraOnOff = true;
    private boolean mute = false;
    private boolean muteAll = false;
    private boolean moreMenu = false;
    private boolean showVideoParameter = false;
    private String mNumber;
    /**
     * At most one pending hide countdown: refreshHideMenuTimer replaces it, hideConferenceMenu
     * cancels and nulls it, and onDestroy cancels it.
     */
    private Timer mHideMenuTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on, shows the activity over the lock screen, and turns the display on
        // when it starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video_conference);
        // Views must be bound before init, because refreshScreenSplit inside init sets layout
        // params on the video containers.
        ButterKnife.bind(this);
        init();
        // The menu starts visible and the five-second hide countdown starts right away.
        conference_root_menu.setVisibility(View.VISIBLE);
        refreshHideMenuTimer();
        // An incoming call shows the answer panel with mNumber in its title; the call itself is
        // answered later in onAnswerClick.
        if (SIPModel.getSIP(this).getCallState() == ISIP.CallStateListener.CallState.INCOMING) {
            conference_root_incoming.setVisibility(View.VISIBLE);
            conference_tv_incoming_title.setText(getString(R.string.conference_incoming_title, mNumber));
        } else {
            boolean dial = getIntent().getBooleanExtra(VIDEO_DIAL, false);
            if (dial) {
                conference_root_incoming.setVisibility(View.GONE);
                // The local and remote containers are passed so the call can render video into
                // them; the last argument is passed as null.
                SIPModel.getSIP(this).videoDial(mNumber, conference_root_local_container, conference_root_remote_container, null);
            } else {
                // When there is neither an incoming call nor a dial request, the screen closes
                // after 1000 ms. TimerTask runs on the timer's own thread, so finish is posted to
                // the UI thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending hide countdown would touch views that are gone.
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
        }
        // Matches the three registrations in init, so the listener set does not keep a reference
        // to this destroyed activity.
        SIPModel.getSIP(this).removeCallStateListener(this);
        SIPModel.getSIP(this).removeCallTimeListener(this);
        SIPModel.getSIP(this).removeVideoParameterListener(this);
    }

    /**
     * super is not called, so Back never finishes the activity. The screen instead closes through
     * the DISCONNECTED callback, for example after a hangup.
     */
    @Override
    public void onBackPressed() {
        // back key is ignored during a conference
    }

    private void init() {
        // mNumber is null when the extra is absent; it is used in the incoming title and in
        // videoDial.
        mNumber = getIntent().getStringExtra(VIDEO_CONFERENCE_NUMBER);
        SIPModel.getSIP(this).addCallStateListener(this);
        SIPModel.getSIP(this).addCallTimeListener(this);
        SIPModel.getSIP(this).addVideoParameterListener(this);
        // Starts with the microphone unmuted, so the mute menu state and the audio state agree.
        AudioUtil.setMute(this, false);
        refreshScreenSplit();
    }

    /**
     * DIALING, ALERTING and CONNECTING set the name and a connecting status. ACTIVE sets only the
     * name, and onCallTimeChanged then fills the status line. DISCONNECTING changes the status
     * text, and DISCONNECTED closes the screen. Any other state is only logged.
     */
    @Override
    public void onCallStateChanged(CallState state, Bundle bundle) {
        Log.d(Const.LOG_TAG, "[VideoConferenceActivity]onCallStateChanged " + state);
        switch (state) {
            case DIALING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case ALERTING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case CONNECTING:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(this).getCurrentCall().getName()));
                conference_tv_call_status.setText(R.string.conference_status_text_connecting);
                break;
            case ACTIVE:
                conference_tv_call_name.setText(getString(R.string.conference_name, SIPModel.getSIP(this).getCurrentCall().getName()));
                // Switches audio to hands-free once the call is active.
                AudioUtil.setHF(this, true);
                break;
            case DISCONNECTING:
                conference_tv_call_status.setText(R.string.conference_status_text_disconnecting);
                break;
            case DISCONNECTED:
                finish();
                break;
        }
    }

    @Override
    public void onCallTimeChanged(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conference_tv_call_status.setText(SIPCallManager.formatConferenceTime(time));
            }
        });
    }

    /**
     * Asks for confirmation first. hangup runs only on the positive button, and the screen then
     * closes when the DISCONNECTED state arrives.
     */
    public void onHangupMenuClick() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.conference_dialog_hang_up_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SIPModel.getSIP(VideoConferenceActivity.this).hangup();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Cancels any pending countdown first so only one hide task exists. After MENU_SHOW_PERIOD, on
     * the UI thread, it hides the menu and collapses the more-menu list, resetting moreMenu and
     * its label like hideConferenceMenu does.
     */
    private void refreshHideMenuTimer() {
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
            mHideMenuTimer.purge();
        }
        mHideMenuTimer = new Timer();
        mHideMenuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conference_root_menu.setVisibility(View.GONE);
                        moreMenu = false;
                        conference_tv_menu_more.setText(R.string.conference_bottom_button_show_more_menu);
                        conference_root_more_menu_list.setVisibility(View.GONE);
                    }
                });
            }
        }, MENU_SHOW_PERIOD);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down while the menu is hidden only reveals it and is consumed, so the tap does
        // not reach a button underneath. For example, the ACTION_UP of that same gesture is not
        // consumed, so it falls through to refreshHideMenuTimer and restarts the five-second
        // countdown.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && conference_root_menu.getVisibility() == View.GONE) {
            conference_root_menu.setVisibility(View.VISIBLE);
            return true;
        }
        // Any event that reaches this point, including every move and up event while the menu is
        // visible, postpones the hide by another five seconds.
        refreshHideMenuTimer();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hangs up immediately, without the confirmation dialog used by onHangupMenuClick.
     */
    public void onHangupClick() {
        SIPModel.getSIP(this).hangup();
    }

    /**
     * Hides the incoming panel, then answers with video rendered into the same two containers used
     * for dialing.
     */
    public void onAnswerClick() {
        conference_root_incoming.setVisibility(View.GONE);
        SIPModel.getSIP(this).videoAnswer(conference_root_local_container, conference_root_remote_container);
    }

    /**
     * Turning the camera off pauses outgoing video and shows the camera-disabled text; turning it
     * back on resumes video and hides the text. cameraOnOff tracks which action comes next.
     */
    public void onCameraMenuClick() {
        if (cameraOnOff) {
            conference_tv_camera_disable.setVisibility(View.VISIBLE);
            conference_iv_camera_menu.setImageResource(R.drawable.conference_camera_disable);
            conference_tv_camera_menu.setText(R.string.conference_bottom_button_camera_disable);
            cameraOnOff = false;
            SIPModel.getSIP(this).pauseVideo();
        } else {
            conference_tv_camera_disable.setVisibility(View.GONE);
            conference_iv_camera_menu.setImageResource(R.drawable.conference_camera_enable);
            conference_tv_camera_menu.setText(R.string.conference_bottom_button_camera_enable);
            cameraOnOff = true;
            SIPModel.getSIP(this).resumeVideo();
        }
    }

    /**
     * Toggles microphone mute through AudioUtil and flips the icon and label to match; mute holds
     * the current state.
     */
    public void onMuteMenuClick() {
        if (mute) {
            conference_iv_mute_menu.setImageResource(R.drawable.conference_mute_enable);
            conference_tv_mute_menu.setText(R.string.conference_bottom_button_mute_enable);
            mute = false;
            AudioUtil.setMute(this, false);
        } else {
            conference_iv_mute_menu.setImageResource(R.drawable.conference_mute_disable);
            conference_tv_mute_menu.setText(R.string.conference_bottom_button_mute_disable);
            mute = true;
            AudioUtil.setMute(this, true);
        }
    }

    /**
     * No local flag tracks which camera is active; the SIP layer handles the switch.
     */
    public void onSwitchCameraMenuClick() {
        SIPModel.getSIP(this).switchCamera();
    }

    /**
     * The stored split index preselects the dialog item. A choice is saved and applied at once, so
     * the order of the conference_screen_split array must match the Const.VIDEO_SCREEN_SPLIT_*
     * values that refreshScreenSplit compares against.
     */
    public void onScreenSplitClick() {
        UIUtils.showSingleChoiceDialog(this, getString(R.string.conference_screen_split_title),
                getResources().getStringArray(R.array.conference_screen_split), Model.getLocal().getVideoScreenSplit(this),
                new UIUtils.OnSingleChoiceClickListener() {
                    @Override
                    public void onClick(int position) {
                        Model.getLocal().setVideoScreenSplit(VideoConferenceActivity.this, position);
                        refreshScreenSplit();
                    }
                });
    }

    /**
     * Hides the menu at once and drops the timer. The next touch-down reveals the menu again, and
     * the following event starts a new countdown.
     */
    public void hideConferenceMenu() {
        if (mHideMenuTimer != null) {
            mHideMenuTimer.cancel();
            mHideMenuTimer.purge();
            mHideMenuTimer = null;
        }
        conference_root_menu.setVisibility(View.GONE);
        moreMenu = false;
        conference_tv_menu_more.setText(R.string.conference_bottom_button_show_more_menu);
        conference_root_more_menu_list.setVisibility(View.GONE);
    }

    /**
     * Toggles the extra menu list and its label; the hide countdown always leaves it collapsed.
     */
    public void onConferenceMenuMoreClick() {
        if (moreMenu) {
            moreMenu = false;
            conference_tv_menu_more.setText(R.string.conference_bottom_button_show_more_menu);
            conference_root_more_menu_list.setVisibility(View.GONE);
        } else {
            moreMenu = true;
            conference_tv_menu_more.setText(R.string.conference_bottom_button_hide_more_menu);
            conference_root_more_menu_list.setVisibility(View.VISIBLE);
        }
    }

    public void onConferenceMenuVideoParameterClick() {
        if (showVideoParameter) {
            showVideoParameter = false;
            conference_tv_menu_video_parameter.setText(R.string.conference_bottom_button_show_video_parameter);
            conference_root_video_parameter.setVisibility(View.GONE);
        } else {
            showVideoParameter = true;
            conference_tv_menu_video_parameter.setText(R.string.conference_bottom_button_hide_video_parameter);
            conference_root_video_parameter.setVisibility(View.VISIBLE);
        }
    }

    public void onMenuMuteAllClick() {
        if (muteAll) {
            muteAll = false;
            conference_tv_menu_mute_all.setText(R.string.conference_bottom_button_mute_all_enable);
        } else {
            muteAll = true;
            conference_tv_menu_mute_all.setText(R.string.conference_bottom_button_mute_all_disable);
        }
    }

    /**
     * Maps the stored split preference to a layout. A value that matches none of the four
     * constants leaves the current layout params unchanged.
     */
    private void refreshScreenSplit() {
        switch (Model.getLocal().getVideoScreenSplit(this)) {
            case Const.VIDEO_SCREEN_SPLIT_PIP:
                setScreenSplitPIP();
                break;
            case Const.VIDEO_SCREEN_SPLIT_LOCAL:
                setScreenSplitLocal();
                break;
            case Const.VIDEO_SCREEN_SPLIT_REMOTE:
                setScreenSplitRemote();
                break;
            case Const.VIDEO_SCREEN_SPLIT_MIDDLE_DIVIDE:
                setScreenSplitMiddleDivide();
                break;
        }
    }

    /**
     * Picture-in-picture: the remote view takes the largest centered 16:9 box, and the local view
     * is an x128 by x72 dimension box at the bottom, aligned with the remote view's right edge.
     */
    private void setScreenSplitPIP() {
        RelativeLayout.LayoutParams paramsLocal = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.x128), getResources().getDimensionPixelSize(R.dimen.x72));
        RelativeLayout.LayoutParams paramsRemote = new RelativeLayout.LayoutParams(getMaxVideoSize()[0], getMaxVideoSize()[1]);
        paramsLocal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramsLocal.addRule(RelativeLayout.ALIGN_RIGHT, R.id.conference_root_remote_container);
        paramsRemote.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        conference_root_local_container.setLayoutParams(paramsLocal);
        conference_root_remote_container.setLayoutParams(paramsRemote);
        conference_root_video.requestLayout();
    }

    /**
     * Local only: the local view fills the largest centered 16:9 box, and the remote view is
     * shrunk to 1 by 1 pixel so its container still exists.
     */
    private void setScreenSplitLocal() {
        RelativeLayout.LayoutParams paramsRemote = new RelativeLayout.LayoutParams(1, 1);
        RelativeLayout.LayoutParams paramsLocal = new RelativeLayout.LayoutParams(getMaxVideoSize()[0], getMaxVideoSize()[1]);
        paramsLocal.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        paramsRemote.addRule(RelativeLayout.RIGHT_OF, conference_root_local_container.getId());
        conference_root_local_container.setLayoutParams(paramsLocal);
        conference_root_remote_container.setLayoutParams(paramsRemote);
    }

    /**
     * Remote only: the remote view fills the largest centered 16:9 box, and the local view is
     * shrunk to 1 by 1 pixel.
     */
    private void setScreenSplitRemote() {
        RelativeLayout.LayoutParams paramsRemote = new RelativeLayout.LayoutParams(getMaxVideoSize()[0], getMaxVideoSize()[1]);
        RelativeLayout.LayoutParams paramsLocal = new RelativeLayout.LayoutParams(1, 1);
        paramsRemote.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        paramsLocal.addRule(RelativeLayout.RIGHT_OF, conference_root_local_container.getId());
        conference_root_local_container.setLayoutParams(paramsLocal);
        conference_root_remote_container.setLayoutParams(paramsRemote);
    }

    /**
     * Side by side: each view is half the screen width with a 16:9 height. Integer math runs left
     * to right, so for a width of 1920 each view is 960 wide and 960 * 720 / 1280 = 540 high.
     */
    private void setScreenSplitMiddleDivide() {
        int w = CommonUtils.getScreenResolutions(VideoConferenceActivity.this)[0];
        RelativeLayout.LayoutParams paramsLocal = new RelativeLayout.LayoutParams(w / 2, w / 2 * 720 / 1280);
        RelativeLayout.LayoutParams paramsRemote = new RelativeLayout.LayoutParams(w / 2, w / 2 * 720 / 1280);
        paramsLocal.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsRemote.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramsRemote.addRule(RelativeLayout.RIGHT_OF, conference_root_local_container.getId());
        conference_root_local_container.setLayoutParams(paramsLocal);
        conference_root_remote_container.setLayoutParams(paramsRemote);
        conference_root_video.requestLayout();
    }

    /**
     * Returns the largest 1280:720 box that fits the screen, as {width, height}, with index 0
     * taken as width and 1 as height. For 2340x1080 the ratio 2.17 exceeds 1.78, so the width
     * becomes 1080 * 1280 / 720 = 1920, giving 1920x1080. For 1280x800 the ratio is 1.6, so the
     * height becomes 720, giving 1280x720.
     */
    private int[] getMaxVideoSize() {
        int w = CommonUtils.getScreenResolutions(VideoConferenceActivity.this)[0];
        int h = CommonUtils.getScreenResolutions(VideoConferenceActivity.this)[1];
        if ((double)w / h > (double)1280/720) {
            w = h * 1280 / 720;
        } else {
            h = w * 720 / 1280;
        }
        return new int[]{w, h};
    }

    @Override
    public void onUpdate(float sendLostPackets, int sendBitRate, int sendFrameRate, float recLostPackets, int recBitRate, int recFrameRate) {
        conference_tv_vp_send_bit_rate.setText(getString(R.string.conference_vp_send_bit_rate, getFormatBitRate(sendBitRate)));
        conference_tv_vp_send_lost_packet.setText(getString(R.string.conference_vp_send_lost_packet, String.valueOf(sendLostPackets) + "%"));
        conference_tv_vp_send_frame_rate.setText(getString(R.string.conference_vp_send_frame_rate, String.valueOf(sendFrameRate)));
        conference_tv_vp_rec_bit_rate.setText(getString(R.string.conference_vp_rec_bit_rate, getFormatBitRate(recBitRate)));
        conference_tv_vp_rec_lost_packet.setText(getString(R.string.conference_vp_rec_lost_packet, String.valueOf(recLostPackets) + "%"));
        conference_tv_vp_rec_frame_rate.setText(getString(R.string.conference_vp_rec_frame_rate, String.valueOf(recFrameRate)));
    }

    /**
     * Uses 1024-based steps with two decimals. For example, 500 gives "500 bps", 1536 gives "1.50
     * kbps", and 2621440 gives "2.50 mbps". Just below a step the rounding can show the next
     * unit's boundary: 1048575 gives "1024.00 kbps".
     */
    private String getFormatBitRate(int bitRate) {
        String result = null;
        if (bitRate < 1024) {
            result = bitRate + " bps";
        } else if (bitRate < 1024 * 1024) {
            result = new DecimalFormat("#.00").format((double) bitRate / 1024) + " kbps";
        } else {
            result = new DecimalFormat("#.00").format((double) bitRate / 1024 / 1024) + " mbps";
        }
        return result;
    }
}
