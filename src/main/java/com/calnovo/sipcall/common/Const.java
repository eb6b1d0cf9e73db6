/*
 * Gathers app-wide constants: log tag, API scheme and relative endpoint paths, cache periods in
 * seconds (CACHE_PERIOD 1800 is 30 minutes, 86400 is one day), cache keys, request and result
 * codes, notification and channel ids, and int selectors for video layout and SIP core.
 * EXTERNAL_FILE_PATH and EXTERNAL_FILE_UPDATE_APK_PATH are not compile-time constants; they are
 * computed from the external storage directory when Const is first initialized.
 */
package com.calnovo.sipcall.common;

import android.os.Environment;

/**
 * Fields of primitive or String type set from literals are inlined at compile time, so after
 * changing one, every class that reads it must be recompiled; reading such a field does not run
 * the initializer that builds the storage paths.
 */
public class Const {

    // 调试日志tag
    public static final String LOG_TAG = "SipCall";
    // 默认host类型
    public static final String DEFAULT_API_TP = "https";
    // 默认会话缓存时长（秒）
    public static final int CACHE_PERIOD = 1800;
    // 默认远程联系人缓存时长（秒）
    public static final int REMOTE_CONTACT_CACHE_PERIOD = 86400;
    // 会话url
    public static final String URL_GET_SESSION = "/api/sessions";
    // 通话信息url
    public static final String URL_GET_CHANNELS = "/api/channels";
    /**
     * A relative path with a leading slash, like the other URL_ constants; the scheme is kept
     * separately in DEFAULT_API_TP.
     */
    public static final String URL_TICKETS = "/api/tickets";
    // 云录音请求
    public static final String URL_RECORD = "/api/xytsipapp/record";
    // 呼叫转移
    public static final String URL_CALL_TRANSFER = "/api/xytsipapp/call_transfer";
    // 获取联系人url
    public static final String URL_GET_CONTACTS = "/api/users/app";
    // 话机类型(sip)
    public static final int PHONE_TYPE_SIP = 0;
    // 话机类型(sip)显示的数据
    public static final String PHONE_TYPE_SIP_LABEL = "SIP";
    // 拨号键盘最多能输入number长度
    public static final int MAX_DIAL_NUMBER_LENGTH = 24;
    // 从本地联系人点拨号icon跳转的请求id
    public static final int REQUEST_CODE_FROM_LOCAL_CONTACT = 5;
    // 在远程联系人列表点击跳转到详情页的请求id
    public static final int REQUEST_CODE_REMOTE_CONTACT_ITEM = 6;
    // 在转移呼叫uuid跳转到联系人列表，获取用户选中的转移号码
    public static final int REQUEST_CODE_GET_TRANSFER_NUMBER = 7;
    // 安装未知来源apk
    public static final int REQUEST_CODE_INSTALL_UNKNOWN_APK = 1;
    // 申请通知栏权限
    public static final int REQUEST_CODE_REQUEST_NOTIFICATION_PERMISSION = 2;
    // 消息铃声
    public static final int REQUEST_MESSAGE_RINGTONE_CODE = 3;
    // 来电铃声
    public static final int REQUEST_INCOMING_RINGTONE_CODE = 4;
    // 返回码 刷新联系人
    public static final int RESULT_CODE_REFRESH_CONTACT = 0x100001;
    // 返回码 选定通话转移号码
    public static final int RESULT_CODE_TRANSFER_NUMBER = 0x100002;
    // 呼叫转移号码
    public static final String BUNDLE_KEY_TRANSFER_NUMBER = "bundle_key_transfer_number";
    // 动画时长
    public static final int ANIMATION_DURATION = 400;
    // 外部共享文件目录
    public static final String EXTERNAL_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sipShare";
    // 下载apk路径
    public static final String EXTERNAL_FILE_UPDATE_APK_PATH = EXTERNAL_FILE_PATH + "/sip.apk";

    /** 本地缓存 **/
    // 本地联系人缓存
    public static final String CACHE_KEY_LOCAL_CONTACTS = "cache_key_local_contacts";
    // 远程主叫工单信息缓存
    public static final String CACHE_KEY_WORK_ORDER_LIST = "cache_key_work_order_list";
    // 远程联系人缓存
    public static final String CACHE_KEY_REMOTE_CONTACTS = "cache_key_remote_contacts";

    /**
     * 联系人编辑类型
     */
    public enum CONTACT_EDIT_TYPE {
        /**
         * The enum is a nested type initialized on its own; its ordinals are EDIT 0 and NEW 1, so
         * reordering these constants changes any comparison or storage that relies on ordinals.
         */
        EDIT, // 编辑
        NEW // 新增
    }

    // 登陆成功
    public final static int LOGIN_SUCCESS = 200;
    // 登录失败
    public final static int LOGIN_FAIL = 403;

    /** 缩放画面点击切换 **/
    // 画中画
    public static final int VIDEO_SCREEN_SPLIT_PIP = 0;
    // 本地
    public static final int VIDEO_SCREEN_SPLIT_LOCAL = 1;
    // 远端
    public static final int VIDEO_SCREEN_SPLIT_REMOTE = 2;
    // 分屏
    public static final int VIDEO_SCREEN_SPLIT_MIDDLE_DIVIDE = 3;

    // SIP前台显示Notification的id
    public static final int SIP_FOREGROUND_SERVICE_NOTIFICATION_ID = 100;
    // SIP通讯Notification id
    public static final int SIP_CALL_SERVICE_NOTIFICATION_ID = 101;

    // sip 前台service的Channel id
    public static final String SIP_FOREGROUND_SERVICE_CHANNEL = "sip_foreground_service_channel";
    // sip 通讯service的Channel id
    public static final String SIP_CALL_SERVICE_CHANNEL = "sip_call_service_channel";

    /** sip通讯方式 **/
    public static final int SIP_CORE_BARESIP = 0; // 使用baresip
    /**
     * The SIP core selectors are plain ints rather than an enum, so the compiler does not stop a
     * value from another group, such as VIDEO_SCREEN_SPLIT_LOCAL, which is also 1, from being
     * passed where a core is expected.
     */
    public static final int SIP_CORE_AGORA = 1; // 使用声网通讯

    /**
     * Zero, the same value as PHONE_TYPE_SIP and SIP_CORE_BARESIP; these groups share values but
     * are unrelated.
     */
    public static final int DEFAULT_SIP_LINE_NUMBER = 0; // 默认使用线路号
}
