/*
 * Singleton that turns call state changes from both SIP backends into call screens, one status-bar
 * notification, an incoming ringtone and a stored call record. init must run before getInstance
 * returns an instance. The constructor registers the manager as a call state listener on
 * BareSIPImpl and AgoraImpl and creates the notification channel. audioCall, videoCall and
 * videoConference are the outgoing entry points; they check registration, and a camera for video,
 * then open the call screen only when no call is current. Each state event first stops the
 * incoming ringtone unless the state is INCOMING, then goes to a handler that rewrites the one
 * shared notification id. DISCONNECTED cancels it and saves a record.
 */
package com.calnovo.sipcall.sip;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.call.AudioCallActivity;
import com.calnovo.sipcall.contract.call.VideoConferenceActivity;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.agora.AgoraImpl;
import com.calnovo.sipcall.sip.baresip.BareSIPImpl;
import com.calnovo.sipcall.utils.AudioUtil;
import com.calnovo.sipcall.utils.UIUtils;

public class SIPCallManager implements ISIP.CallStateListener {
  /**
   * Written by init and read by getInstance; volatile makes the written instance visible across
   * threads. init builds a fresh instance each time it is called, and getInstance returns null
   * before the first call.
   */
  private static volatile SIPCallManager mInstance;
  private NotificationManager mNotificationManager;
  private Context mContext;
  /**
   * Set when an INCOMING event arrives, and stopped by onCallStateChanged at the next state that
   * is not INCOMING.
   */
  private Ringtone mIncomingRingtone;
  /** The notification's timer listener of the active call, removed when the call ends. */
  private ISIP.CallTimerListener mActiveCallTimerListener;

  private SIPCallManager(Context context) {
    // Kept for the manager's lifetime and used to start activities, which is why every intent
    // carries FLAG_ACTIVITY_NEW_TASK.
    mContext = context;
    // Listens to both backends, so calls still reach this manager after the core type changes.
    BareSIPImpl.getInstance().addCallStateListener(this);
    AgoraImpl.getInstance().addCallStateListener(this);
    mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    createNotificationChannel();
  }

  public static void init(Context context) {
    mInstance = new SIPCallManager(context);
  }

  public static SIPCallManager getInstance() {
    return mInstance;
  }

  @Override
  public void onCallStateChanged(CallState callStatus, Bundle bundle) {
    Log.d(Const.LOG_TAG, "[SIPCallManager]onCallStateChanged " + callStatus);
    // Stopping before dispatch silences the ring whether the call was answered, rejected or ended
    // by the far side; stop failures are printed and ignored.
    if (callStatus != CallState.INCOMING) {
      if (mIncomingRingtone != null && mIncomingRingtone.isPlaying()) {
        try {
          mIncomingRingtone.stop();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    switch (callStatus) {
      case INCOMING:
        handelIncomingStatus(bundle);
        break;
      case DIALING:
        handelDialingStatus(bundle);
        break;
      case ALERTING:
        handleAlertingStatus(bundle);
        break;
      case CONNECTING:
        handleConnectingStatus(bundle);
        break;
      case ACTIVE:
        handleActiveStatus(bundle);
        break;
      case DISCONNECTING:
        handleDisconnectingStatus(bundle);
        break;
      case DISCONNECTED:
        handleDisconnectedStatus(bundle);
        break;
    }
  }

  /**
   * Returns true only when the call screen was launched. It returns false after a 1000 ms dialog
   * when the account is not registered, and false with no message when a call already exists. The
   * activity serves only as the dialog host, and the screen is started from mContext.
   */
  public boolean audioCall(Activity activity, String number) {

    if (SIPModel.getSIP(mContext).getRegisterState()
        != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
      UIUtils.showToastDialog(
          activity, mContext.getString(R.string.error_dial_fail_no_account), 1000);
      return false;
    }
    // Only opens AudioCallActivity with the number and incoming set to false; this method places
    // no call itself.
    if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
      Intent intent = new Intent(mContext, AudioCallActivity.class);
      intent.putExtra(AudioCallActivity.AUDIO_CALL_NUMBER, number);
      intent.putExtra(AudioCallActivity.AUDIO_CALL_INCOMING, false);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
      return true;
    }
    return false;
  }

  /**
   * Same checks as audioCall plus a camera count check. VIDEO_DIAL set to true is what separates
   * this launch from videoConference, which opens the same activity without that extra.
   */
  public boolean videoCall(Activity activity, String number) {
    if (SIPModel.getSIP(mContext).getRegisterState()
        != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
      UIUtils.showToastDialog(
          activity, mContext.getString(R.string.error_dial_fail_no_account), 1000);
      return false;
    }
    if (Camera.getNumberOfCameras() == 0) {
      UIUtils.showToastDialog(activity, mContext.getString(R.string.error_dial_no_camera), UIUtils.TOAST_DELAY_SHORT);
      return false;
    }
    if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
      Intent intent = new Intent(mContext, VideoConferenceActivity.class);
      intent.putExtra(VideoConferenceActivity.VIDEO_CONFERENCE_NUMBER, number);
      intent.putExtra(VideoConferenceActivity.VIDEO_DIAL, true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
      return true;
    }
    return false;
  }

  /**
   * Differs from videoCall only in the no-account message and in leaving VIDEO_DIAL unset.
   */
  public boolean videoConference(Activity activity, String number) {
    if (SIPModel.getSIP(mContext).getRegisterState()
        != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
      UIUtils.showToastDialog(
          activity, mContext.getString(R.string.error_dial_conference_fail_no_account), 1000);
      return false;
    }
    if (Camera.getNumberOfCameras() == 0) {
      UIUtils.showToastDialog(activity, mContext.getString(R.string.error_dial_no_camera), UIUtils.TOAST_DELAY_SHORT);
      return false;
    }
    if (SIPModel.getSIP(mContext).getCurrentCall() == null) {
      Intent intent = new Intent(mContext, VideoConferenceActivity.class);
      intent.putExtra(VideoConferenceActivity.VIDEO_CONFERENCE_NUMBER, number);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
      return true;
    }
    return false;
  }

  /**
   * Relies on the backend already holding the current call when INCOMING fires, since its video
   * flag picks the screen, and its number and name fill the extras and the notification.
   */
  private void handelIncomingStatus(Bundle bundle) {
    Intent intent;
    if (!SIPModel.getSIP(mContext).getCurrentCall().isVideo()) {
      intent = new Intent(mContext, AudioCallActivity.class);
    } else {
      intent = new Intent(mContext, VideoConferenceActivity.class);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String number = SIPModel.getSIP(mContext).getCurrentCall().getNumber();
    // The video screen reads the number under this key, the audio screen under its own keys.
    intent.putExtra(VideoConferenceActivity.VIDEO_CONFERENCE_NUMBER, number);
    intent.putExtra(AudioCallActivity.AUDIO_CALL_NUMBER, number);
    intent.putExtra(AudioCallActivity.AUDIO_CALL_INCOMING, true);
    mContext.startActivity(intent);
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_incoming), SIPModel.getSIP(mContext).getCurrentCall().getName(), true));
    // A new Ringtone is built from the stored URI for each incoming call and replaces the previous
    // reference. A play failure is printed and ignored, leaving the screen and notification in
    // place.
    mIncomingRingtone = RingtoneManager.getRingtone(mContext, Uri.parse(Model.getLocal().getIncomingRingtoneUri(mContext)));
    try {
      mIncomingRingtone.play();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only audio dials get a screen opened here; video dials get just the notification update.
   */
  private void handelDialingStatus(Bundle bundle) {
    if (!SIPModel.getSIP(mContext).getCurrentCall().isVideo()) {
      Intent intent = new Intent(mContext, AudioCallActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    }
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_dialing), SIPModel.getSIP(mContext).getCurrentCall().getName(), false));
  }

  /**
   * Posting under the same id replaces the previous notification instead of adding a new one, so
   * the status bar always shows the latest state with the caller's name.
   */
  private void handleAlertingStatus(Bundle bundle) {
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_alerting), SIPModel.getSIP(mContext).getCurrentCall().getName(), false));
  }

  private void handleConnectingStatus(Bundle bundle) {
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_connecting), SIPModel.getSIP(mContext).getCurrentCall().getName(), false));
  }

  private void handleActiveStatus(Bundle bundle) {
    // Each tick rewrites the notification with the elapsed time. A new listener is added on every
    // ACTIVE transition and removed at DISCONNECTED.
    SIPModel.getSIP(mContext).addCallTimeListener(mActiveCallTimerListener = new ISIP.CallTimerListener() {
      @Override
      public void onCallTimeChanged(int time) {
        // The text changes from the caller's name to the elapsed time, so a tick of 75 shows
        // "01:15".
        mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_active), formatCallTime(time), false));
      }
    });
  }

  private void handleDisconnectingStatus(Bundle bundle) {
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_disconnecting), SIPModel.getSIP(mContext).getCurrentCall().getName(), false));
  }

  /**
   * The order matters. The final text is posted first, then the timer listener is removed, so no
   * later tick can post again after the cancel. saveCallRecord reads getCurrentCall, so the
   * backend must still hold the ended call when DISCONNECTED fires.
   */
  private void handleDisconnectedStatus(Bundle bundle) {
    mNotificationManager.notify(Const.SIP_CALL_SERVICE_NOTIFICATION_ID, getCallNotification(mContext.getString(R.string.call_status_text_disconnected), SIPModel.getSIP(mContext).getCurrentCall().getName(), false));
    SIPModel.getSIP(mContext).removeCallTimeListener(mActiveCallTimerListener);
    mNotificationManager.cancel(Const.SIP_CALL_SERVICE_NOTIFICATION_ID);
    saveCallRecord();
    AudioUtil.setNormal(mContext);
  }

  /**
   * Tapping opens the screen that matches the current call's video flag. Request code 0 with
   * FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its intent on each rebuild.
   */
  private Notification getCallNotification(String title, String text, boolean incoming) {
    Notification.Builder builder = new Notification.Builder(mContext);
    Intent intent;
    if (SIPModel.getSIP(mContext).getCurrentCall().isVideo()) {
      intent = new Intent(mContext, VideoConferenceActivity.class);
    } else {
      intent = new Intent(mContext, AudioCallActivity.class);
    }
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setSmallIcon(R.drawable.dialer_ic_audio_call).setContentTitle(title).setContentText(text).setAutoCancel(false).setContentIntent(pendingIntent);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      builder.setChannelId(Const.SIP_FOREGROUND_SERVICE_CHANNEL);
    }else {
      // Below API 26 there are no channels, so vibration, sound and lights are turned off on the
      // notification itself to keep repeated updates silent.
      builder.setVibrate(null).setVibrate(new long[]{0}).setSound(null).setLights(0, 0, 0);
    }
    Notification notification = builder.build();
    // Ongoing plus no-clear, together with setAutoCancel(false), keeps the user from dismissing
    // the notification while a call exists; only the cancel at DISCONNECTED removes it.
    notification.flags |= Notification.FLAG_ONGOING_EVENT;
    notification.flags |= Notification.FLAG_NO_CLEAR;
    return notification;
  }

  private void createNotificationChannel() {
    // NotificationChannel exists only from API 26, so older devices skip this step. The channel is
    // created with minimal importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = mContext.getString(R.string.foreground_service_channel_name);
      String description = mContext.getString(R.string.foreground_service_channel_description);
      NotificationChannel channel = new NotificationChannel(Const.SIP_CALL_SERVICE_CHANNEL, name, NotificationManager.IMPORTANCE_MIN);
      channel.setDescription(description);
      NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Turns seconds into [h:]mm:ss. Minutes are padded to two digits, and hours are left unpadded
   * and dropped when zero. For 3725: 1 hour, 125 seconds left, 2 minutes and 5 seconds, built
   * right to left as ":05", then "02:05", then "1:02:05". An input of 0 gives "00:00".
   */
  public static String formatCallTime(int timestamp) {
    StringBuilder sb = new StringBuilder();
    int time = timestamp;
    int hours = time / 3600;
    time =time - hours * 3600;
    int minuties = time / 60;
    time = time - minuties * 60;
    int seconds = time;
    if (timestamp != 0) {
      if (seconds < 10) {
        sb.append(":0").append(seconds);
      } else {
        sb.append(":").append(seconds);
      }
      if (minuties < 10) {
        sb.insert(0, "0" + minuties);
      } else {
        sb.insert(0, minuties);
      }
      if (hours != 0) {
        sb.insert(0, hours + ":");
      }
    } else {
      sb.append("00:00");
    }
    return sb.toString();
  }


  /**
   * Like formatCallTime but always shows hours padded to two digits, with spaces around the
   * colons: 3725 gives "01 : 02 : 05" and 0 gives "00 : 00 : 00".
   */
  public static String formatConferenceTime(int timestamp) {
    StringBuilder sb = new StringBuilder();
    int time = timestamp;
    int hours = time / 3600;
    time =time - hours * 3600;
    int minuties = time / 60;
    time = time - minuties * 60;
    int seconds = time;
    if (timestamp != 0) {
      if (seconds < 10) {
        sb.append(" : 0").append(seconds);
      } else {
        sb.append(" : ").append(seconds);
      }
      if (minuties < 10) {
        sb.insert(0, "0" + minuties);
      } else {
        sb.insert(0, minuties);
      }
      if (hours < 10) {
        sb.insert(0, "0"+hours +" : ");
      }else {
        sb.insert(0, hours +" : ");
      }
    } else {
      sb.append("00 : 00 : 00");
    }
    return sb.toString();
  }

  /**
   * Copies the ending call into a CallRecord and inserts it through the application's DAO session.
   */
  private void saveCallRecord(){
    Call call = SIPModel.getSIP(mContext).getCurrentCall();
    CallRecord record = new CallRecord();
    // Back-dates from now by the call length, so a 90-second call ending now is stored with a
    // start 90000 ms earlier. The product is int arithmetic before it is subtracted from the long.
    record.setDate(System.currentTimeMillis() - (call.getPeriod() * 1000));
    record.setPeriod(call.getPeriod());
    record.setIncoming(call.isIncoming());
    record.setMissed(call.isMissed());
    record.setNumber(call.getNumber());
    record.setVideo(call.isVideo());
    record.setLocal(call.getLocalAccount());
    record.setName(call.getName());
    ((SIPApplication) mContext.getApplicationContext()).getDaoSession().getCallRecordDao().insert(record);
  }
}
