/*
 * Contract that each SIP backend implements, so that SIPModel can hand out either backend behind
 * one type. It covers account registration, placing and answering audio and video calls, in-call
 * controls such as DTMF and camera switching, and hangup. Callers drive a call through these
 * methods, and progress comes back through the listener interfaces, above all CallStateListener,
 * which SIPCallManager uses to run screens, notifications and call records.
 */
package com.calnovo.sipcall.sip;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.calnovo.sipcall.bean.Account;

public interface ISIP {
  /**
   * 初始化
   *
   * @param context context
   */
  void init(Context context);

  /**
   * 注册账号
   *
   * @param account account
   */
  void register(Account account);

  /** 是否已注册 */
  boolean isRegister(Account account);

  /**
   * 取消注册
   *
   * @param account account
   */
  void unRegister(Account account);

  /** 获取注册状态 */
  RegisterListener.RegisterState getRegisterState();

  /**
   * 添加注册监听
   *
   * @param listener RegisterListener
   */
  void addRegisterListener(RegisterListener listener);

  /**
   * 移除注册监听
   *
   * @param listener RegisterListener
   */
  void removeRegisterListener(RegisterListener listener);

  /**
   * 音频呼出
   *
   * @param callee callee
   */
  void audioCall(String callee);

  /**
   * 音频接听
   *
   * <p>接听当前call
   */
  void audioAnswer();

  /**
   * 视频呼出
   *
   * @param callee callee
   */
  void videoDial(
      String callee, FrameLayout localView, FrameLayout remoteView, VideoCallConfig config);

  /** 视频接听 */
  void videoAnswer(FrameLayout localView, FrameLayout remoteView);

  /**
   * 添加通话状态监听器
   *
   * @param statusListener CallStateListener
   */
  void addCallStateListener(CallStateListener statusListener);

  /**
   * 移除通话状态监听器
   *
   * @param statusListener CallStateListener
   */
  void removeCallStateListener(CallStateListener statusListener);

  /**
   * 获取call status
   *
   * @return call status
   */
  CallStateListener.CallState getCallState();

  /**
   * SIPCallManager treats null as no call in progress when deciding whether to open a call screen,
   * and reads this call in every state handler.
   */
  Call getCurrentCall();

  void resumeVideo();

  void pauseVideo();

  void sendDTMF(char key);

  void switchCamera();

  /**
   * 挂断电话
   *
   * <p>可以hangup 正在呼出的call 也可以hangup 正在进行的call
   */
  void hangup();

  Account getCurrentAccount();

  void addCallTimeListener(CallTimerListener listener);

  void removeCallTimeListener(CallTimerListener listener);

  interface CallTimerListener {
    /**
     * time is in seconds, as SIPCallManager passes it to formatCallTime, which splits it by 3600
     * and 60.
     */
    void onCallTimeChanged(int time);
  }

  void addVideoParameterListener(VideoParameterListener listener);

  void removeVideoParameterListener(VideoParameterListener listener);

  interface VideoParameterListener {
    /**
     * Send and receive statistics are reported side by side: lost packets, bit rate and frame rate
     * for each direction.
     */
    void onUpdate(
        float sendLostPackets, int sendBitRate, int sendFrameRate,
        float recLostPackets, int recBitRate, int recFrameRate);
  }

  interface RegisterListener {
    enum RegisterState {
      REGISTERING,
      REGISTER_SUCCESS,
      REGISTER_FAIL,
      UNREGISTER,
    }

    void onRegisterStateChanged(RegisterState state);
  }

  interface CallStateListener {
    /**
     * SIPCallManager handles every state except IDLE, which only stops a ringing tone there.
     */
    enum CallState {
      IDLE,
      INCOMING,
      DIALING,
      ALERTING,
      ACTIVE,
      CONNECTING,
      DISCONNECTING,
      DISCONNECTED,
    }

    void onCallStateChanged(CallState status, Bundle bundle);
  }

  Bundle getCallStateBundle();
}
