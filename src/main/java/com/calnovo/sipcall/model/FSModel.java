/*
 * Drives a FreeSwitch server's HTTP API to transfer or record the phone's current SIP call, using
 * blocking OkHttp execute calls, so callers must run these methods off the main thread. Every
 * request goes to the logged-in account's API URL prefix and carries the application's token in
 * the X-XTRA-AUTH-ID header. Each operation first fetches the server's channel list and picks the
 * channel whose caller-id number matches the current call: the remote number for incoming calls,
 * the local account for outgoing ones. transferCall then posts that uuid with a target number.
 * startRecord and stopRecord post it with on or off and a file name that startRecord stores, so
 * stopRecord sends the same name.
 */
package com.calnovo.sipcall.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.param.CallTransferParam;
import com.calnovo.sipcall.bean.param.RecordParam;
import com.calnovo.sipcall.bean.result.CallTransferResult;
import com.calnovo.sipcall.bean.result.ChannelResult;
import com.calnovo.sipcall.bean.result.RecordResult;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.sip.Call;
import com.calnovo.sipcall.sip.SIPModel;
import com.calnovo.sipcall.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装和FreeSwitch交互的相关操作
 */

class FSModel implements Model.IFSModel
{
    /**
     * Static client shared by all requests; read and write timeouts come from integer resources in
     * milliseconds, and the connect timeout is fixed at 5000 ms.
     */
    private static OkHttpClient mClient;
    private SIPApplication sipApplication;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile FSModel mInstance;

    /**
     * 当前录音的文件名字
     */
    private String recordFileName = "";

    private FSModel(SIPApplication sipApplication)
    {
        this.sipApplication = sipApplication;
    }

    /**
     * The application context must be the SIPApplication because it is cast to it; only the first
     * call's context is kept.
     */
    static FSModel getInstance(Context context)
    {
        // Built only once, before the instance, so every later call reuses the same client and its
        // timeouts.
        if (mClient == null)
        {
            mClient = new OkHttpClient.Builder()
                    .readTimeout(context.getResources().getInteger(R.integer.config_http_read_timeout),
                            TimeUnit.MILLISECONDS)
                    .writeTimeout(context.getResources().getInteger(R.integer.config_http_write_timeout),
                            TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }

        if (mInstance == null)
        {
            synchronized (FSModel.class)
            {
                if (mInstance == null)
                {
                    mInstance = new FSModel((SIPApplication) context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public boolean transferCall(String destNumber)
    {
        // Without a logged-in account there is no API prefix to call, so the transfer fails at
        // once.
        LoginAccount account = sipApplication.getAccount();
        if (account == null)
        {
            return false;
        }

        //获取Channel
        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_GET_CHANNELS)
                .get()
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        try
        {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null)
            {
                String body = response.body().string();
                // Parses the body as a JSON array of channels; the anonymous TypeToken subclass
                // keeps the generic element type available to Gson at runtime.
                ArrayList<ChannelResult> channelInfoResults = CommonUtils.getGson().fromJson(body,
                        new TypeToken<ArrayList<ChannelResult>>()
                        {
                        }.getType());

                //获取当前的通话
                Call call = SIPModel.getSIP(sipApplication).getCurrentCall();
                // No current call or no channels on the server leaves nothing to transfer.
                if (call == null || channelInfoResults.isEmpty())
                {
                    return false;
                }
                // An empty uuid means no matching channel; it is checked before any transfer
                // request is built.
                String uuid = "";
                //是否是呼入的
                if (call.isIncoming())
                {
                    // Incoming call: take the first inbound channel whose caller-id number equals
                    // the remote party's number.
                    for (int i = 0; i < channelInfoResults.size(); i++)
                    {
                        if (channelInfoResults.get(i).getCid_num().equals(call.getNumber())
                                && channelInfoResults.get(i).getDirection().equals("inbound"))
                        {
                            uuid = channelInfoResults.get(i).getUuid();
                            break;
                        }
                    }
                }
                else
                {
                    // Outgoing call: take the first outbound channel whose caller-id number equals
                    // this phone's own account.
                    for (int i = 0; i < channelInfoResults.size(); i++)
                    {
                        if (channelInfoResults.get(i).getCid_num().equals(call.getLocalAccount())
                                && channelInfoResults.get(i).getDirection().equals("outbound"))
                        {
                            uuid = channelInfoResults.get(i).getUuid();
                            break;
                        }
                    }
                }

                if (!uuid.isEmpty())
                {
                    // The channel uuid and target number go into the parameter object, which Gson
                    // serializes as the JSON request body.
                    CallTransferParam callTransferParam = new CallTransferParam();
                    callTransferParam.setUuid(uuid);
                    callTransferParam.setTransfer_number(destNumber);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                            CommonUtils.getGson().toJson(callTransferParam));
                    request = new Request.Builder()
                            .url(account.getApiUrlPrefix() + Const.URL_CALL_TRANSFER)
                            .post(requestBody)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                            .build();
                    response = mClient.newCall(request).execute();
                    if (response.isSuccessful() && response.body() != null)
                    {
                        body = response.body().string();
                        CallTransferResult result = CommonUtils.getGson().fromJson(body, CallTransferResult.class);
                        // Only a result equal to "success" returns true; any other value, a failed
                        // HTTP status or an empty body falls through to false.
                        if (result.getResult().equals("success"))
                        {
                            return true;
                        }
                    }
                }
            }
            // Closes the transfer response, or the channel response where no transfer was sent
            response.close();
        }
        catch (Exception e)
        {
            // Network, parse or null errors all end here, and the method reports false instead of
            // throwing.
            e.printStackTrace();
            Log.d(Const.LOG_TAG, "[FSModel]transferCall fail", e);
        }
        return false;
    }

    @Override
    public RecordResult startRecord()
    {
        // The result starts as "fail", so every early return and failed request reports failure;
        // only a parsed server reply replaces it.
        RecordResult result = new RecordResult();
        result.setResult("fail");
        LoginAccount account = sipApplication.getAccount();
        if (account == null)
        {
            return result;
        }
        // Recording is keyed by the current call's channel uuid; an empty value means no channel
        // matched, so nothing is sent.
        String uuid = getCurrentCallUuid();
        if (uuid == null || uuid.isEmpty())
        {
            return result;
        }

        RecordParam recordParam = new RecordParam();
        recordParam.setUuid(uuid);
        recordParam.setRecord("on");
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss_SSS");
        // Kept in the field so the later stopRecord sends the same name; a second startRecord
        // overwrites it with a newer timestamped name.
        recordFileName = "Record_" + account.getName() + "_" + df.format(new Date(System.currentTimeMillis())) + ".wav";
        recordParam.setFilename(recordFileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                CommonUtils.getGson().toJson(recordParam));
        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_RECORD)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        // try-with-resources closes the response whether parsing succeeds or throws.
        try (Response response = mClient.newCall(request).execute())
        {
            if (response.isSuccessful() && response.body() != null)
            {
                String body = response.body().string();
                // The server's JSON reply replaces the default "fail" result as a whole.
                result = CommonUtils.getGson().fromJson(body, RecordResult.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(Const.LOG_TAG, "[FSModel]startRecord fail", e);
        }

        return result;
    }

    @Override
    public RecordResult stopRecord()
    {
        // Same "fail" default as startRecord, returned unchanged on any early exit or failed
        // request.
        RecordResult result = new RecordResult();
        result.setResult("fail");
        LoginAccount account = sipApplication.getAccount();
        if (account == null)
        {
            return result;
        }
        String uuid = getCurrentCallUuid();
        if (uuid == null || uuid.isEmpty())
        {
            return result;
        }

        RecordParam recordParam = new RecordParam();
        recordParam.setUuid(uuid);
        recordParam.setRecord("off");
        // Sends the name stored by the last startRecord; if recording was never started, it is
        // still the initial empty string.
        recordParam.setFilename(recordFileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                CommonUtils.getGson().toJson(recordParam));
        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_RECORD)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        // The response is closed by try-with-resources on every path, including exceptions.
        try (Response response = mClient.newCall(request).execute())
        {
            if (response.isSuccessful() && response.body() != null)
            {
                String body = response.body().string();
                result = CommonUtils.getGson().fromJson(body, RecordResult.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(Const.LOG_TAG, "[FSModel]stopRecord fail", e);
        }

        return result;
    }

    /**
     * Finds the current call's channel uuid as transferCall does, but without checking channel
     * direction, so the first channel with a matching caller-id number wins; an empty string is
     * returned on any failure.
     */
    private String getCurrentCallUuid()
    {
        String uuid = "";
        LoginAccount account = sipApplication.getAccount();
        if (account == null)
        {
            return uuid;
        }

        //获取Channel
        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_GET_CHANNELS)
                .get()
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        // Errors while fetching or parsing are logged and leave uuid empty rather than
        // propagating.
        try (Response response = mClient.newCall(request).execute())
        {
            if (response.isSuccessful() && response.body() != null)
            {
                String body = response.body().string();
                ArrayList<ChannelResult> channelInfoResults = CommonUtils.getGson().fromJson(body,
                        new TypeToken<ArrayList<ChannelResult>>()
                        {
                        }.getType());

                //获取当前的通话
                Call call = SIPModel.getSIP(sipApplication).getCurrentCall();
                // Returning here still closes the response through the enclosing
                // try-with-resources.
                if (call == null || channelInfoResults.isEmpty())
                {
                    return uuid;
                }

                //是否是呼入的
                if (call.isIncoming())
                {
                    for (int i = 0; i < channelInfoResults.size(); i++)
                    {
                        // Incoming call: match on the remote party's number only.
                        if (channelInfoResults.get(i).getCid_num().equals(call.getNumber()))
                        {
                            uuid = channelInfoResults.get(i).getUuid();
                            break;
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < channelInfoResults.size(); i++)
                    {
                        // Outgoing call: match on this phone's account number only.
                        if (channelInfoResults.get(i).getCid_num().equals(call.getLocalAccount()))
                        {
                            uuid = channelInfoResults.get(i).getUuid();
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(Const.LOG_TAG, "[FSModel]getCurrentCallUuid fail", e);
        }
        // Empty when no account, call or channel matched, or when the request failed.
        return uuid;
    }
}
