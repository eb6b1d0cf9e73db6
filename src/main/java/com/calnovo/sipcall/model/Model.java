/*
 * Acts as the entry point that hands out the app's data models as interfaces, so callers depend on
 * the contracts rather than on the implementing classes. Each static getter forwards to
 * getInstance on its model class. The nested interfaces split the work into four areas:
 * device-local storage and settings, server requests, saved accounts, and call control.
 */
package com.calnovo.sipcall.model;

import android.content.Context;

import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.bean.LoginResult;
import com.calnovo.sipcall.bean.VersionMessage;
import com.calnovo.sipcall.bean.result.RecordResult;
import com.calnovo.sipcall.bean.result.Session;
import com.calnovo.sipcall.bean.result.WorkOrderListResult;

import java.util.ArrayList;
import java.util.List;

public class Model {

    /**
     * This getter takes no Context, because every ILocalDataModel method receives one per call;
     * the other getters pass their Context into getInstance instead.
     */
    public static ILocalDataModel getLocal() {
        return LocalDataModel.getInstance();
    }

    public static IRemoteDataModel getRemote(Context context) {
        return RemoteDataModel.getInstance(context);
    }

    public static IAccountDataModel getAccountModel(Context context) {
        return AccountModel.getInstance(context);
    }

    public static IFSModel getFSModel(Context context) {
        return FSModel.getInstance(context);
    }

    /**
     * Each settings getter pairs with a setter that shares its key, and the getters return a
     * default until the setter has been called.
     */
    public interface ILocalDataModel {
        void saveLoginAccount(Context context, LoginAccount account);
        void clearLoginAccount(Context context);
        LoginAccount getLoginAccount(Context context);

        void saveRememberLoginInfo(Context context, boolean remember);
        boolean isRememberLoginInfo(Context context);

        /**
         * With refresh false, a cached list may be returned. Entries carry only an id, a name and
         * a group letter until getLocalContactCompleteInfo is called on them.
         */
        ArrayList<Contact> getLocalContacts(Context context, boolean refresh);
        void getLocalContactCompleteInfo(Context context, Contact contact);
        void saveNewLocalContact(Context context, Contact contact);
        void saveEditLocalContact(Context context, Contact contact);
        /**
         * Returns false only when the delete throws, as LocalDataModel shows.
         */
        boolean deleteLocalContact(Context context, String id);

        void setLineNumber(Context context, int line);
        int getLineNumber(Context context);
        String queryContactByNumber(Context context, String number);
        void setSIPCoreType(Context context, int type);
        int getSIPCoreType(Context context);
        void setVideoScreenSplit(Context context, int type);
        int getVideoScreenSplit(Context context);

        void setDialVibrate(Context context, boolean enable);
        boolean isDialVibrate(Context context);
        void setDialDtmf(Context context, boolean enable);
        boolean isDialDtmf(Context context);

        void setVideoResolution(Context context, String resolution);
        String getVideoResolution(Context context);
        void setVideoBitRate(Context context, String bitRate);
        String getVideoBitRate(Context context);
        void setVideoEncodeFrameRate(Context context, int frameRate);
        int getVideoEncodeFrameRate(Context context);
        void setVideoDecodeFrameRate(Context context, int frameRate);
        int getVideoDecodeFrameRate(Context context);
        void setVideoEncodeKeyInterval(Context context, int interval);
        int getVideoEncodeKeyInterval(Context context);

        void setTlsCerVerify(Context context, boolean verify);
        boolean getTlsCerVerify(Context context);

        void saveMessageRingtoneUri(Context context, String uri);
        String getMessageRingtoneUri(Context context);
        void saveIncomingRingtoneUri(Context context, String uri);
        String getIncomingRingtoneUri(Context context);
    }

    /**
     * These calls take no Context, so any context the implementation needs is supplied once
     * through getRemote.
     */
    public interface IRemoteDataModel {
        LoginResult login(LoginAccount loginAccount);
        void logout();
        Session getSession(LoginAccount loginAccount);
        ArrayList<Contact> getRemoteContacts(boolean refresh);
        VersionMessage getAppVersionMessage();
        List<WorkOrderListResult.WorkOrder> getWorkOrderList(boolean refresh);
        String queryContactByNumber(String phoneNum);
    }

    public interface IAccountDataModel {
        void saveAccount(Account account);
        ArrayList<Account> getAccountList();
        void deleteAccount(Account account);
    }

    /**
     * Its members move the current call to destNumber and start or stop recording, with each
     * recording step reporting a RecordResult.
     */
    public interface IFSModel {
        boolean transferCall(String destNumber);
        RecordResult startRecord();
        RecordResult stopRecord();
    }
}
