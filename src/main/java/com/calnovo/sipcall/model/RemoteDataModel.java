/*
 * Wraps a remote JSON HTTP API behind one shared OkHttp client. login posts the credentials to
 * open a session, then keeps the returned token and the account on the application object. Later
 * contact, work order and logout calls send that token in an X-XTRA-AUTH-ID header, so login has
 * to succeed before a forced refresh can return anything. Contact and work order lists are cached
 * through LightCacheUtil for a day, and queryContactByNumber reads only that cache. Every call
 * uses the blocking execute(), so callers must run them off the Android main thread.
 */
package com.calnovo.sipcall.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.SIPApplication;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.LoginResult;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.bean.param.SessionParam;
import com.calnovo.sipcall.bean.result.CompanyContacts;
import com.calnovo.sipcall.bean.result.Session;
import com.calnovo.sipcall.bean.result.VersionResult;
import com.calnovo.sipcall.bean.result.WorkOrderListResult;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.LightCacheUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * Singleton model that is reachable only through getInstance, because the constructor is private.
 */
class RemoteDataModel implements Model.IRemoteDataModel {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RemoteDataModel mInstance;
    /**
     * Shared by every method and built once, so the timeout resources are read only on the first
     * getInstance call.
     */
    private static OkHttpClient mClient;
    private static LightCacheUtil mCache;
    /**
     * Application object holding the session token and the logged-in account that the request
     * methods read and write.
     */
    private SIPApplication sipApplication;

    private RemoteDataModel(SIPApplication sipApplication) {
        this.sipApplication = sipApplication;
    }

    /**
     * The context's application context must be a SIPApplication, or the cast below throws
     * ClassCastException. Contexts passed on later calls are ignored once the statics are set.
     */
    public static RemoteDataModel getInstance(Context context) {
        if (mClient == null) {
            // Read and write timeouts come from integer resources in milliseconds, while the
            // connect timeout is fixed at 5000 ms.
            mClient = new OkHttpClient.Builder()
                    .readTimeout(context.getResources().getInteger(R.integer.config_http_read_timeout), TimeUnit.MILLISECONDS)
                    .writeTimeout(context.getResources().getInteger(R.integer.config_http_write_timeout), TimeUnit.MILLISECONDS)
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
        if (mCache == null) {
            mCache = LightCacheUtil.get(context);
        }
        if (mInstance == null) {
            synchronized (RemoteDataModel.class) {
                if (mInstance == null) {
                    mInstance = new RemoteDataModel((SIPApplication) context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public LoginResult login(LoginAccount account) {
        Log.d(Const.LOG_TAG, "[RemoteDataModel] login " + account.getName() + " " + account.getSipDomain());
        Session session = getSession(account);
        LoginResult result = new LoginResult();
        if (session != null) {
            if (session.getCode() == Const.LOGIN_SUCCESS) {
                Log.d("dbg", "session " + session.getSip_port());
                // The session's SIP port is copied onto the account before the account is stored,
                // so the saved account carries the port.
                sipApplication.setXuiToken(session.getToken());
                account.setSipPort(session.getSip_port());
                sipApplication.setAccount(account);
                result.setSuccess(true);
                result.setMessage(sipApplication.getString(R.string.login_success_message));
            }
            if (session.getCode() == Const.LOGIN_FAIL) {
                sipApplication.setXuiToken("");
                result.setSuccess(false);
                result.setMessage(sipApplication.getString(R.string.login_fail_error_username_password_message));
            }
        } else {
            result.setSuccess(false);
            result.setMessage(sipApplication.getString(R.string.login_fail_error_domain));
        }
        return result;
    }

    @Override
    public void logout() {
        // The request URL prefix comes from the stored account, so without one there is nothing to
        // call.
        if (sipApplication.getAccount() == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(sipApplication.getAccount().getApiUrlPrefix() + Const.URL_GET_SESSION)
                .delete()
                .addHeader("Accept", "application/json")
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken()).build();
        // The response is only closed; a failed DELETE still falls through to clearing the local
        // account.
        try {
            mClient.newCall(request).execute().close();
        } catch (Exception e) {
            Log.d(Const.LOG_TAG, "[RemoteDataModel] logout error " + e);
        }
        // Once the account is null, forced refreshes of contacts and work orders return empty
        // lists.
        sipApplication.setAccount(null);
    }

    @Nullable
    @Override
    public Session getSession(LoginAccount account) {
        Log.d(Const.LOG_TAG, "[RemoteDataModel]getSession " + account.getName() + " " + account.getSipDomain());
        SessionParam param = new SessionParam();
        param.setLogin(account.getName());
        param.setPassword(account.getPassword());
        String jsonParam = CommonUtils.getGson().toJson(param);
        Log.d(Const.LOG_TAG, "[RemoteDataModel]getSession login = " + account.getName());
        MediaType jsonContentType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(jsonContentType, jsonParam);
        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_GET_SESSION)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();
        // try-with-resources closes the response on every return path, including the 403 and
        // fall-through cases.
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                return CommonUtils.getGson().fromJson(result, Session.class);
            } else {
                if (response.code() == 403) {
                    Session session = new Session();
                    session.setCode(Const.LOGIN_FAIL);
                    return session;
                }
            }
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[RemoteDataModel]getSession error", e);
            return null;
        }
        Log.e(Const.LOG_TAG, "getSession return null");
        return null;
    }

    @Override
    public ArrayList<Contact> getRemoteContacts(boolean forceRefresh) {

        ArrayList<Contact> cachedContacts=(ArrayList<Contact>) mCache.getAsObject(Const.CACHE_KEY_REMOTE_CONTACTS);

        if(cachedContacts!=null&&!forceRefresh)
        {

            return cachedContacts;

        }


        ArrayList<Contact> contacts = new ArrayList<>();

        if (sipApplication.getXuiToken().isEmpty() || (sipApplication.getAccount() == null)) {
            return contacts;
        }

        Request request = new Request.Builder()
                .url(sipApplication.getAccount().getApiUrlPrefix() + Const.URL_GET_CONTACTS)
                .get()
                .addHeader("Accept", "application/json")
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                CompanyContacts companyContacts = CommonUtils.getGson().fromJson(result, CompanyContacts.class);
                for (int i = 0; i < companyContacts.getData().size(); i++) {
                    // An entry with no name falls back to its extension, which then also feeds the
                    // pinyin sort key.
                    String name = TextUtils.isEmpty(companyContacts.getData().get(i).getName()) ? companyContacts.getData().get(i).getExtn() : companyContacts.getData().get(i).getName();

                    ArrayList<String> numbers = new ArrayList<>();
                    ArrayList<Integer> labels = new ArrayList<>();

                    // Only the extension becomes a number, labelled as SIP. Entries without one
                    // keep empty numbers and labels lists, which stay parallel by index.
                    if (!TextUtils.isEmpty(companyContacts.getData().get(i).getExtn())) {
                        numbers.add(companyContacts.getData().get(i).getExtn());
                        labels.add(Const.PHONE_TYPE_SIP);
                    }

                    Contact contact = new Contact(
                            companyContacts.getData().get(i).getId(),
                            name, numbers, PinyinHelper.getShortPinyin(name).toLowerCase(),
                            companyContacts.getData().get(i).getEmail());
                    contact.setLabels(labels);
                    contacts.add(contact);
                }

                // Sorting runs on the full key before it is cut down to one character, so entries
                // under one letter stay ordered by their later initials. Digits sort before 'a' in
                // String.compareTo, so digit-led entries come first.
                Collections.sort(contacts, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact o1, Contact o2) {
                        return o1.getSortKey().compareTo(o2.getSortKey());
                    }
                });


                // Reduce each sort key to its upper-case initial letter, or "#" when it is not a letter
                Pattern pattern = Pattern.compile("[a-z]");
                // For example, a key "zs" becomes "Z" and a key "1001" becomes "#".
                for (int i = 0; i < contacts.size(); i++) {
                    String initial = contacts.get(i).getSortKey().substring(0, 1);
                    if (!pattern.matcher(initial).matches()) {
                        contacts.get(i).setSortKey("#");
                    } else {
                        contacts.get(i).setSortKey(initial.toUpperCase());
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only logged, and the contacts collected before it are still
            // returned.
            Log.e(Const.LOG_TAG, "[RemoteDataModel]getRemoteContacts error", e);
        }


        // Only a non-empty list is cached, with a lifetime of REMOTE_CONTACT_CACHE_PERIOD (86400).
        if(!contacts.isEmpty()) {

            mCache.put(Const.CACHE_KEY_REMOTE_CONTACTS,contacts,Const.REMOTE_CONTACT_CACHE_PERIOD);

        }

        // An empty result is not cached, so the previous cache entry stays in place and the next
        // call asks the server again.
        return contacts;
    }

    @Override
    public String queryContactByNumber(String number) {
        ArrayList<Contact> remoteContacts = (ArrayList<Contact>) mCache.getAsObject(Const.CACHE_KEY_REMOTE_CONTACTS);

        if (remoteContacts == null) {
            return "";
        }


        for(int i=0;i<remoteContacts.size();i++)
        {
            if(remoteContacts.get(i).getNumbers().contains(number)){
                return remoteContacts.get(i).getName();
            }
        }
        return "";
    }


    @Override
    public VersionMessage getAppVersionMessage() {
        Log.d(Const.LOG_TAG, "getAppVersionMessage");

        SessionParam param = new SessionParam();
        param.setLogin("admin");
        param.setPassword("YOUR_PASSWORD");
        String jsonParam = CommonUtils.getGson().toJson(param);
        MediaType jsonContentType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(jsonContentType, jsonParam);
        Request request = new Request.Builder()
                .url("https://updates.example/api/sessions")
                .post(body)
                .build();
        // Only this first response is closed by try-with-resources.
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                Session session = CommonUtils.getGson().fromJson(result, Session.class);
                if (session.getCode() == Const.LOGIN_SUCCESS) {
                    Request requestVersion = new Request.Builder()
                            .url("https://updates.example/api/xytsipapp/versions")
                            .addHeader("X-XTRA-AUTH-ID", session.getToken())
                            .build();
                    Response responseVersion = mClient.newCall(requestVersion).execute();
                    if (responseVersion.isSuccessful() && responseVersion.body() != null) {
                        String version = responseVersion.body().string();
                        VersionResult versionResult = CommonUtils.getGson().fromJson(version, VersionResult.class);

                        // An empty or missing version list means there is nothing to offer, so
                        // null is returned.
                        if (versionResult.getData() == null || versionResult.getData().isEmpty()) {
                            return null;
                        }

                        int versionCode = 0;
                        int versionNumber = 0;

                        // Pick the entry with the highest version code
                        for (int i = 0; i < versionResult.getData().size(); i++) {
                            // For codes "3", "7", "5" this ends with versionNumber 1 and
                            // versionCode 7. A tie keeps the earlier entry because the test is
                            // strict. A non-numeric code throws NumberFormatException, which the
                            // catch below turns into null.
                            if (Integer.parseInt(versionResult.getData().get(i).getVersion_code()) > versionCode) {
                                versionNumber = i;
                                versionCode = Integer.parseInt(versionResult.getData().get(i).getVersion_code());
                            }
                        }
                        VersionMessage versionMessage = new VersionMessage();
                        versionMessage.setVersionCode(versionResult.getData().get(versionNumber).getVersion_code());
                        versionMessage.setVersionMessage(versionResult.getData().get(versionNumber).getDescription());
                        versionMessage.setVersionName(versionResult.getData().get(versionNumber).getVersion_name());
                        versionMessage.setLink(versionResult.getData().get(versionNumber).getLink());

                        return versionMessage;
                    }
                    responseVersion.close();
                }
            }
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[RemoteDataModel]getAppVersionMessage", e);
        }

        return null;
    }

    @Override
    public List<WorkOrderListResult.WorkOrder> getWorkOrderList(boolean forceRefresh) {
        List<WorkOrderListResult.WorkOrder> workOrders = new ArrayList<>();

        if(!forceRefresh){
            String localWorkOrderList =  mCache.getAsString(Const.CACHE_KEY_WORK_ORDER_LIST);
            if(localWorkOrderList!=null){
                WorkOrderListResult workOrderListResult = CommonUtils.getGson().fromJson(localWorkOrderList, WorkOrderListResult.class);
                if(workOrderListResult.getData()!=null){
                    return workOrderListResult.getData();
                }
            }
        }


        // With no logged-in account there is no URL prefix, so an empty list is returned without a
        // request.
        LoginAccount account = sipApplication.getAccount();
        if (account == null) {
            return workOrders;
        }

        Request request = new Request.Builder()
                .url(account.getApiUrlPrefix() + Const.URL_TICKETS)
                .get()
                .addHeader("X-XTRA-AUTH-ID", sipApplication.getXuiToken())
                .build();

        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String result = response.body().string();
                WorkOrderListResult workOrderListResult = CommonUtils.getGson()
                        .fromJson(result, WorkOrderListResult.class);
                if (workOrderListResult.getData() != null) {

                    if (workOrderListResult.getData().size() > 0) {
                        // The raw body is cached for one day (60 * 60 * 24 = 86400 seconds), and
                        // only when it holds at least one order. An empty list is returned but
                        // never overwrites an earlier cached one.
                        mCache.put(Const.CACHE_KEY_WORK_ORDER_LIST, result, 60 * 60 * 24);
                    }

                    return workOrderListResult.getData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(Const.LOG_TAG, "[RemoteDataModel]getWorkOrderList fail", e);
        }
        // Reached on a failed status, a null data field or an exception, and returns the empty
        // list built at the start.
        return workOrders;
    }
}
