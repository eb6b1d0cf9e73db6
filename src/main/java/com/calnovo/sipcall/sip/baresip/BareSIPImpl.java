/*
 * Adapts the SipManager library to the app's ISIP interface as one process-wide instance. init
 * attaches one bridge listener per SipManager event kind, and each bridge passes its events on to
 * the matching list of app listeners. register must run after init because it reads mContext, and
 * the dial methods read the kept account, so they need register first. mCall holds the current
 * call record: it is created on dial or on an incoming number not in the blacklist, updated by
 * active and timer events, and cleared on idle. Video dial and answer build a fresh VideoConfig
 * from local settings each time.
 */
package com.calnovo.sipcall.sip.baresip;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evvonia.SipAccount;
import com.evvonia.SipManager;
import com.evvonia.VideoConfig;
import com.evvonia.VideoParameter;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.model.Model;
import com.calnovo.sipcall.sip.Call;
import com.calnovo.sipcall.sip.ISIP;
import com.calnovo.sipcall.sip.VideoCallConfig;

import java.util.ArrayList;
import java.util.List;

public class BareSIPImpl implements ISIP
{
	/**
	 * volatile makes sure a thread that skips the lock in getInstance sees a fully built instance,
	 * not a half-published reference.
	 */
	private static volatile BareSIPImpl mInstance;
	private Context mContext;
	private Account mAccount;
	private Call mCall;
	/**
	 * Listeners are called in the order they were added. Adding one twice gets it notified twice,
	 * and remove drops only its first occurrence.
	 */
	private ArrayList<RegisterListener> mRegisterListenerList = new ArrayList<>();
	private ArrayList<CallStateListener> mCallStateListenerList = new ArrayList<>();
	private ArrayList<CallTimerListener> mCallTimerListenerList = new ArrayList<>();
	private ArrayList<VideoParameterListener> mVideoParameterListenerList = new ArrayList<>();

	private BareSIPImpl()
	{

	}

	public static BareSIPImpl getInstance()
	{
		// The first check skips the lock once the instance exists. The second check inside the
		// lock stops two racing threads from each creating one.
		if (mInstance == null)
		{
			synchronized (BareSIPImpl.class)
			{
				if (mInstance == null)
				{
					mInstance = new BareSIPImpl();
				}
			}
		}
		return mInstance;
	}

	@Override
	public void init(Context context)
	{
		mContext = context;
		// Nothing waits for onReady, so the listener registrations below run straight after init
		// returns.
		SipManager.init(context, new SipManager.OnInitListener()
		{
			@Override
			public void onReady()
			{
			}
		});

		// Each register event is turned into the RegisterState of the same name and sent to every
		// register listener.
		SipManager.getInstance().addRegisterStateListener(new SipManager.OnRegisterStateListener()
		{
			@Override
			public void onUnRegister()
			{
				for (int i = 0; i < mRegisterListenerList.size(); i++)
				{
					mRegisterListenerList.get(i).onRegisterStateChanged(RegisterListener.RegisterState.UNREGISTER);
				}
			}

			@Override
			public void onRegistering()
			{
				for (int i = 0; i < mRegisterListenerList.size(); i++)
				{
					mRegisterListenerList.get(i).onRegisterStateChanged(RegisterListener.RegisterState.REGISTERING);
				}
			}

			@Override
			public void onRegisterSuccess()
			{
				for (int i = 0; i < mRegisterListenerList.size(); i++)
				{
					mRegisterListenerList.get(i).onRegisterStateChanged(RegisterListener.RegisterState.REGISTER_SUCCESS);
				}
			}

			@Override
			public void onRegisterFail()
			{
				for (int i = 0; i < mRegisterListenerList.size(); i++)
				{
					mRegisterListenerList.get(i).onRegisterStateChanged(RegisterListener.RegisterState.REGISTER_FAIL);
				}
			}
		});
		SipManager.getInstance().addCallStateListener(new SipManager.OnCallStateListener()
		{
			@Override
			public void onIdle()
			{
				for (int i = 0; i < mCallStateListenerList.size(); i++)
				{
					mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.IDLE, null);
				}
				// The record is cleared only after listeners have been told IDLE, so they can
				// still read the ending call through getCurrentCall.
				mCall = null;
			}

			@Override
			public void onActive()
			{
				// ACTIVE is forwarded only when a call record exists. Clearing missed here is what
				// marks an answered incoming call as not missed.
				if (mCall != null)
				{
					for (int i = 0; i < mCallStateListenerList.size(); i++)
					{
						mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.ACTIVE, null);
					}
					mCall.setMissed(false);
				}
			}

			@Override
			public void onIncoming(String number, boolean isVideo)
			{
				// A blacklisted caller is hung up before any record is made, so listeners never
				// see INCOMING for it and mCall keeps whatever it held.
				if (isBlacklistNumber(number)) {
					// 来电号码在黑名单中
					hangup();
					return ;
				}

				mCall = new Call();
				// This reads the account kept by register.
				mCall.setLocalAccount(mAccount.getUsername());
				mCall.setIncoming(true);
				mCall.setVideo(isVideo);
				// Incoming calls start out missed, and onActive clears the flag. A call that ends
				// without becoming active therefore stays missed.
				mCall.setMissed(true);
				mCall.setNumber(mContext,number);
				for (int i = 0; i < mCallStateListenerList.size(); i++)
				{
					mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.INCOMING, null);
				}
			}

			@Override
			public void onConnecting()
			{
				if (mCall != null)
				{
					for (int i = 0; i < mCallStateListenerList.size(); i++)
					{
						mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.CONNECTING, null);
					}
				}
			}

			@Override
			public void onDialing()
			{
				// Unlike connecting, active and the disconnect events, DIALING is forwarded even
				// when there is no call record.
				for (int i = 0; i < mCallStateListenerList.size(); i++)
				{
					mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.DIALING, null);
				}
			}

			@Override
			public void onDisconnecting()
			{
				if (mCall != null)
				{
					for (int i = 0; i < mCallStateListenerList.size(); i++)
					{
						mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.DISCONNECTING, null);
					}
				}
			}

			@Override
			public void onDisconnected()
			{
				if (mCall != null)
				{
					for (int i = 0; i < mCallStateListenerList.size(); i++)
					{
						mCallStateListenerList.get(i).onCallStateChanged(CallStateListener.CallState.DISCONNECTED, null);
					}
				}
			}
		});

		SipManager.getInstance().addCallTimerListener(new SipManager.OnCallTimerListener()
		{
			@Override
			public void onTimer(int time)
			{
				// The elapsed time is stored on the current record, then the same value goes to
				// every timer listener. This expects mCall to be set whenever timer events arrive.
				mCall.setPeriod(time);
				for (int i = 0; i < mCallTimerListenerList.size(); i++)
				{
					mCallTimerListenerList.get(i).onCallTimeChanged(time);
				}
			}
		});

		SipManager.getInstance().addVideoParameterListener(new SipManager.OnVideoParameterListener()
		{
			@Override
			public void onUpdate(VideoParameter videoParameter)
			{
				for (int i = 0; i < mVideoParameterListenerList.size(); i++)
				{
					// The six statistics are unpacked in a fixed order: lost packets, bit rate and
					// frame rate for sending, then the same three for receiving.
					mVideoParameterListenerList.get(i).onUpdate(videoParameter.getSendLostPackets(),
							videoParameter.getSendBitRate(),
							videoParameter.getSendFrameRate(),
							videoParameter.getRecLostPackets(),
							videoParameter.getRecBitRate(),
							videoParameter.getRecFrameRate());
				}
			}
		});
	}

	@Override
	public Account getCurrentAccount()
	{
		return mAccount;
	}

	@Override
	public void register(Account account)
	{
		// The certificate verification setting is read from local settings and pushed to
		// SipManager on every register, before the account is sent.
		SipManager.getInstance().setTlsCerVerify(Model.getLocal().getTlsCerVerify(mContext));
		// The account is kept before SipManager is asked to register. isRegister and the dial
		// methods therefore see it even while registration is pending or if it fails.
		mAccount = account;
		// Each field is copied one to one into the library's own account type.
		SipAccount sipAccount = new SipAccount();
		sipAccount.setUsername(account.getUsername());
		sipAccount.setPassword(account.getPassword());
		sipAccount.setDomain(account.getDomain());
		sipAccount.setAudioCodes(account.getAudioCodes());
		sipAccount.setVideoCodes(account.getVideoCodes());
		sipAccount.setRegInt(account.getRegInt());
		sipAccount.setpTime(account.getpTime());
		sipAccount.setAnswerMode(account.getAnswerMode());
		sipAccount.setMediaEnc(account.getMediaEnc());
		sipAccount.setMediaNat(account.getMediaNat());
		sipAccount.setOutbound(account.getOutbound());
		sipAccount.setOutbound2(account.getOutbound2());
		sipAccount.setPubInt(account.getPubInt());
		sipAccount.setRegQ(account.getRegQ());
		sipAccount.setRtpKeep(account.getRtpKeep());
		sipAccount.setSipNat(account.getSipNat());
		sipAccount.setStunPass(account.getStunPass());
		sipAccount.setStunServer(account.getStunServer());
		sipAccount.setStunUser(account.getStunUser());
		sipAccount.setTransport(account.getTransport());
		SipManager.getInstance().register(sipAccount);
	}

	@Override
	public void unRegister(Account account)
	{
		// The account argument is not used here. Whatever SipManager has registered is
		// unregistered, and the kept account is dropped so isRegister no longer matches it.
		SipManager.getInstance().unRegister();
		mAccount = null;
	}

	@Override
	public boolean isRegister(Account account)
	{
		// This reflects the last account passed to register, not SipManager's real state. Only
		// username, password and domain are compared, so an account that differs only in codecs or
		// NAT settings still counts as registered.
		if (mAccount == null)
		{
			return false;
		}
		else
		{
			return (mAccount.getUsername().equals(account.getUsername())
					&& mAccount.getPassword().equals(account.getPassword())
					&& mAccount.getDomain().equals(account.getDomain()));
		}
	}

	@Override
	public void addRegisterListener(RegisterListener listener)
	{
		mRegisterListenerList.add(listener);
	}

	@Override
	public void removeRegisterListener(RegisterListener listener)
	{
		mRegisterListenerList.remove(listener);
	}

	@Override
	public RegisterListener.RegisterState getRegisterState()
	{
		// The library state is mapped to the app state of the same name. Any value not listed
		// falls through to UNREGISTER below.
		switch (SipManager.getInstance().getRegisterState())
		{
			case UNREGISTER:
				return RegisterListener.RegisterState.UNREGISTER;
			case REGISTERING:
				return RegisterListener.RegisterState.REGISTERING;
			case REGISTER_SUCCESS:
				return RegisterListener.RegisterState.REGISTER_SUCCESS;
			case REGISTER_FAIL:
				return RegisterListener.RegisterState.REGISTER_FAIL;
		}
		return RegisterListener.RegisterState.UNREGISTER;
	}

	@Override
	public void audioCall(String number)
	{
		// The record is replaced without checking for an existing call, unlike videoDial. Outgoing
		// records get the current time as their date, while incoming records get none here.
		mCall = new Call();
		mCall.setLocalAccount(mAccount.getUsername());
		mCall.setNumber(mContext,number);
		mCall.setIncoming(false);
		mCall.setVideo(false);
		mCall.setDate(System.currentTimeMillis());
		SipManager.getInstance().audioDial(number);
	}

	@Override
	public void videoDial(String number, FrameLayout localContainer, FrameLayout remoteContainer, VideoCallConfig config)
	{
		// While any call record exists, a video dial returns silently and nothing is sent to
		// SipManager.
		if (mCall != null)
		{
			return;
		}
		mCall = new Call();
		mCall.setLocalAccount(mAccount.getUsername());
		mCall.setNumber(mContext,number);
		mCall.setIncoming(false);
		mCall.setVideo(true);
		mCall.setDate(System.currentTimeMillis());
		SipManager.getInstance().videoDial(number, mContext, localContainer, remoteContainer, getVideoConfig());
	}

	@Override
	public void audioAnswer()
	{
		SipManager.getInstance().audioAnswer();
	}


	@Override
	public void videoAnswer(FrameLayout localContainer, FrameLayout remoteContainer)
	{
		// The record made by onIncoming is left as it is, so its video flag stays as the incoming
		// event reported it.
		SipManager.getInstance().videoAnswer(mContext, localContainer, remoteContainer, getVideoConfig());
	}


	@Override
	public void hangup()
	{
		SipManager.getInstance().hangupCall();
	}

	@Override
	public void addCallStateListener(CallStateListener listener)
	{
		mCallStateListenerList.add(listener);
	}

	@Override
	public void removeCallStateListener(CallStateListener listener)
	{
		mCallStateListenerList.remove(listener);
	}

	@Override
	public void addCallTimeListener(CallTimerListener listener)
	{
		mCallTimerListenerList.add(listener);
	}

	@Override
	public void removeCallTimeListener(CallTimerListener listener)
	{
		mCallTimerListenerList.remove(listener);
	}

	@Override
	public void addVideoParameterListener(VideoParameterListener listener)
	{
		mVideoParameterListenerList.add(listener);
	}

	@Override
	public void removeVideoParameterListener(VideoParameterListener listener)
	{
		mVideoParameterListenerList.remove(listener);
	}

	@Override
	public CallStateListener.CallState getCallState()
	{
		// Same mapping as getRegisterState. An unlisted state falls back to IDLE.
		switch (SipManager.getInstance().getCallState())
		{
			case IDLE:
				return CallStateListener.CallState.IDLE;
			case INCOMING:
				return CallStateListener.CallState.INCOMING;
			case DIALING:
				return CallStateListener.CallState.DIALING;
			case CONNECTING:
				return CallStateListener.CallState.CONNECTING;
			case ACTIVE:
				return CallStateListener.CallState.ACTIVE;
			case DISCONNECTING:
				return CallStateListener.CallState.DISCONNECTING;
			case DISCONNECTED:
				return CallStateListener.CallState.DISCONNECTED;
		}
		return CallStateListener.CallState.IDLE;
	}

	@Override
	public Call getCurrentCall()
	{
		return mCall;
	}

	@Override
	public void sendDTMF(char dtmf)
	{
		SipManager.getInstance().sendDTMF(dtmf);
	}

	@Override
	public void pauseVideo() {
		// Both directions are paused together, and resumeVideo restarts both.
		SipManager.getInstance().pauseVideoEncode();
		SipManager.getInstance().pauseVideoDecode();
	}

	@Override
	public void resumeVideo() {
		SipManager.getInstance().resumeVideoEncode();
		SipManager.getInstance().resumeVideoDecode();
	}

	@Override
	public Bundle getCallStateBundle() {
		// No state bundle is built in this implementation.
		return null;
	}

	@Override
	public void switchCamera() {
		SipManager.getInstance().switchCamera();
	}

	private VideoConfig getVideoConfig() {
		// The stored resolution has the form width*height, so "1280*720" gives width 1280 and
		// height 720. The asterisk is escaped because split takes a regular expression. A value
		// without the asterisk makes index 1 throw.
		VideoConfig videoConfig = new VideoConfig(
				Integer.parseInt(Model.getLocal().getVideoResolution(mContext).split("\\*")[0]),
				Integer.parseInt(Model.getLocal().getVideoResolution(mContext).split("\\*")[1]));
		// The stored bit rate is a decimal string scaled by 1024 twice, so "2" gives 2097152 and
		// "0.5" gives 524288 after the int cast.
		videoConfig.setEncodeBitRate((int) (Float.parseFloat(Model.getLocal().getVideoBitRate(mContext)) * 1024.0F * 1024.0F));
		videoConfig.setEncodeFrameInterval(Model.getLocal().getVideoEncodeKeyInterval(mContext));
		videoConfig.setEncodeFrameRate(Model.getLocal().getVideoEncodeFrameRate(mContext));
		videoConfig.setDecodeFrameRate(Model.getLocal().getVideoDecodeFrameRate(mContext));
		return videoConfig;
	}

	private boolean isBlacklistNumber(String number) {
		// The blacklist lives in the application's DAO session. A number counts as blocked if any
		// record has exactly the same number string.
		BlackListRecordDao blackListRecordDao = ((SIPApplication) mContext.getApplicationContext()).getDaoSession()
				.getBlackListRecordDao();

		List<BlackListRecord> blackListRecords = blackListRecordDao.queryBuilder()
				.where(BlackListRecordDao.Properties.Number.eq(number)).list();
		return !blackListRecords.isEmpty();
	}
}
