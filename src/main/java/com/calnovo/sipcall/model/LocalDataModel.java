/*
 * Stores and reads the app's local data: the login account goes through a file store, the contact
 * list is read from the device's Contacts provider, and user settings live in one
 * SharedPreferences file. The contact flow has a fixed order. getLocalContacts builds light
 * Contact entries holding only an id, a name and a group letter, and caches them.
 * getLocalContactCompleteInfo then fills one entry's numbers, labels and email in place.
 * saveNewLocalContact writes a raw contact with its data rows, using the same SIP label convention
 * that the reader recognises. Each setting is a set/get pair over a shared key, and each get falls
 * back to a constant or resource default.
 */
package com.calnovo.sipcall.model;

import static android.content.Context.MODE_PRIVATE;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.bean.LoginAccount;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.utils.InternalFileSaveUtil;
import com.calnovo.sipcall.utils.LightCacheUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import com.github.stuxuhai.jpinyin.PinyinHelper;

public class LocalDataModel implements Model.ILocalDataModel {

    /**
     * Declared volatile so that a thread reading the field outside the lock sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile LocalDataModel mInstance;

    /**
     * Name of the one preferences file that holds every PREFERENCE_ key below; the login account
     * is kept apart in the file store under FILE_KEY_LOGIN_ACCOUNT.
     */
    private static final String PREFERENCE_APP = "preference_app";

    private static final String FILE_KEY_LOGIN_ACCOUNT = "file_key_login_account";
    private static final String PREFERENCE_REMEMBER_LOGIN_INFO = "preference_remember_login_info";
    private static final String PREFERENCE_SIP_LINE_NUMBER = "preference_sip_line_number";
    private static final String PREFERENCE_SIP_CORE = "preference_sip_core";
    private static final String PREFERENCE_VIDEO_SCREEN_SPLIT = "preference_video_screen_split";

    private static final String PREFERENCE_DIAL_VIBRATE = "preference_dial_vibrate";
    private static final String PREFERENCE_DIAL_DTMF = "preference_dial_dtmf";

    private static final String PREFERENCE_VIDEO_RESOLUTION = "preference_video_resolution";
    private static final String PREFERENCE_VIDEO_BIT_RATE = "preference_video_bit_rate";
    private static final String PREFERENCE_VIDEO_ENCODE_FRAME_RATE = "preference_video_encode_frame_rate";
    private static final String PREFERENCE_VIDEO_DECODE_FRAME_RATE = "preference_video_decode_frame_rate";
    private static final String PREFERENCE_VIDEO_ENCODE_KEY_INTERVAL = "preference_video_encode_key_interval";

    private static final String PREFERENCE_TLS_CERTIFICATE_VERIFY = "preference_tls_certificate_verify";

    private static final String PREFERENCE_MESSAGE_RINGTONE_URI = "preference_message_ringtone_uri";
    private static final String PREFERENCE_INCOMING_RINGTONE_URI = "preference_incoming_ringtone_uri";

    private LocalDataModel() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance. This is package-private, and callers reach it
     * through Model.getLocal.
     */
    static LocalDataModel getInstance() {
        if (mInstance == null) {
            synchronized (LocalDataModel.class) {
                if (mInstance == null) {
                    mInstance = new LocalDataModel();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void saveLoginAccount(Context context, LoginAccount account) {
        // The account is stored as an object in the file store rather than in preferences, so
        // clearing it means deleting that entry, as clearLoginAccount does.
        InternalFileSaveUtil.getInstance(context).put(FILE_KEY_LOGIN_ACCOUNT, account);
    }

    @Override
    public void clearLoginAccount(Context context) {
        InternalFileSaveUtil.getInstance(context).deleteFile(FILE_KEY_LOGIN_ACCOUNT);
    }

    @Override
    @Nullable
    public LoginAccount getLoginAccount(Context context) {
        // The cast assumes that the entry under this key holds a LoginAccount; saveLoginAccount is
        // the writer shown for this key.
        return (LoginAccount) InternalFileSaveUtil.getInstance(context).get(FILE_KEY_LOGIN_ACCOUNT);
    }

    @Override
    public void saveRememberLoginInfo(Context context, boolean remember) {
        // apply() commits to disk in the background, and a later read in the same process already
        // sees the new value.
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putBoolean(PREFERENCE_REMEMBER_LOGIN_INFO, remember).apply();
    }

    @Override
    public boolean isRememberLoginInfo(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getBoolean(PREFERENCE_REMEMBER_LOGIN_INFO, false);
    }

    @Override
    public ArrayList<Contact> getLocalContacts(Context context, boolean refresh) {
        // The cast is unchecked, so whatever is stored under CACHE_KEY_LOCAL_CONTACTS must be a
        // list of Contact.
        ArrayList<Contact> contactList =
                (ArrayList<Contact>) LightCacheUtil.get(context).getAsObject(Const.CACHE_KEY_LOCAL_CONTACTS);

        // With refresh false, a cached list is returned as the same object; with refresh true, the
        // cache is skipped and the provider is queried again.
        if (contactList != null && !refresh) {
            return contactList;
        }

        contactList = new ArrayList<>();

        // Ordering by SORT_KEY_PRIMARY keeps contacts that share a group letter next to each other
        // in the result.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
        // A null cursor returns an empty list, which the code below would not cache.
        if (cursor == null) {
            return contactList;
        }
        // Any exception while reading a row ends the loop and is logged. The rows read before it
        // stay in the list and can still be cached below.
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String sortKey =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
                String name =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // The group letter comes from the first character of the sort key only.
                // PinyinHelper turns it into its short pinyin form, which is then lowercased. For
                // example, a key starting with "Z" yields "z", and a key starting with "1" yields
                // "1".
                String pinyin = PinyinHelper.getShortPinyin(sortKey.substring(0, 1)).toLowerCase();
                Pattern pattern = Pattern.compile("[a-z]");
                // matches() needs the whole string to be a single letter from a to z. A digit, a
                // symbol or a longer result falls into "#", so "1" becomes "#" while "z" becomes
                // "Z" after uppercasing.
                if (!pattern.matcher(pinyin).matches()) {
                    pinyin = "#";
                }
                // Only the id, the name and the group letter are set here. Numbers, labels and
                // email stay null until getLocalContactCompleteInfo fills them.
                contactList.add(new Contact(id, name, null, pinyin.toUpperCase(), null));
            }
        } catch (Exception e) {
            Log.e(Const.LOG_TAG, "[LocalDataModel]getLocalContacts error", e);
        } finally {
            // The finally block closes the cursor on both the normal path and the exception path.
            cursor.close();
        }

        // Only a non-empty result is cached, for CACHE_PERIOD (1800) as LightCacheUtil counts lifetime.
        // An empty address book or a failed query is therefore queried again on the next call.
        if (!contactList.isEmpty()) {
            LightCacheUtil.get(context).put(Const.CACHE_KEY_LOCAL_CONTACTS, contactList, Const.CACHE_PERIOD);
        }

        return contactList;
    }

    @Override
    public void getLocalContactCompleteInfo(Context context, Contact contact) {
        // Mutates the given contact in place and returns nothing; the contact's id selects the
        // rows in both queries.
        String contactEmail;
        // Matches Phone data rows by contact id, with one row for each stored number.
        Cursor phones = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contact.getId(),
                        null,
                        null);

        // The two lists grow in step, so the label at index i belongs to the number at index i,
        // which is the pairing saveNewLocalContact relies on.
        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<Integer> phoneLabels = new ArrayList<>();
        if (phones != null) {
            while (phones.moveToNext()) {
                int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = phones.getString(index);
                phoneNumbers.add(phoneNumber);

                // SIP numbers are stored with the custom label "SIP" and reported as label 0
                if (phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)) != null
                        && phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))
                        .equals(Const.PHONE_TYPE_SIP_LABEL)) {
                    phoneLabels.add(Const.PHONE_TYPE_SIP);
                } else {
                    // Any non-SIP row keeps its raw Phone.TYPE integer, for example the provider's
                    // mobile or work type constant.
                    int label =
                            phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    phoneLabels.add(label);
                }
            }
            phones.close();
        }
        // These are set even when the query returned null, so the contact then gets empty lists
        // rather than null.
        contact.setNumbers(phoneNumbers);
        contact.setLabels(phoneLabels);

        // Stays empty when there are no email rows or the cursor is null.
        contactEmail = "";
        Cursor emails = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " =" + contact.getId(),
                        null,
                        null);
        if (emails != null) {
            // Each row overwrites the previous value, so when a contact has several emails, only
            // the last row read is kept.
            while (emails.moveToNext()) {
                contactEmail =
                        emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }

            emails.close();
        }
        contact.setEmail(contactEmail);
    }

    @Override
    public void saveNewLocalContact(Context context, Contact contact) {
        // One ContentValues object is reused for every insert, and each section clears it first so
        // that columns from the previous row do not carry over.
        ContentValues values = new ContentValues();
        // Inserting an empty raw contact creates the record, and its returned URI ends in the new
        // raw id. Every data row below links to that id through RAW_CONTACT_ID, so this step has
        // to come first.
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        // Each section writes a row only when its fields are non-null and non-empty; a contact
        // with only a name gets the raw contact plus one name row.
        if (contact.getName() != null && !contact.getName().isEmpty()) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, contact.getEmail());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // Numbers and labels are read together by index, so the labels list must have at least as
        // many entries as the numbers list.
        if (contact.getNumbers() != null && !contact.getNumbers().isEmpty()) {
            for (int i = 0; i < contact.getNumbers().size(); i++) {
                if (contact.getNumbers().get(i) != null && !contact.getNumbers().get(i).isEmpty()) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getNumbers().get(i));

                    // A SIP entry is written as TYPE_CUSTOM with the SIP label text, which is the
                    // form getLocalContactCompleteInfo maps back to PHONE_TYPE_SIP.
                    if (contact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, Const.PHONE_TYPE_SIP_LABEL);
                    } else {
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, contact.getLabels().get(i));
                    }

                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }

            // This second pass adds a SipAddress row for each SIP number. A SIP number therefore
            // ends up stored twice: once as a Phone row and once as a SipAddress row.
            for (int i = 0; i < contact.getNumbers().size(); i++) {
                if (contact.getNumbers().get(i) != null
                        && !contact.getNumbers().get(i).isEmpty()
                        && contact.getLabels().get(i) == Const.PHONE_TYPE_SIP) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, contact.getNumbers().get(i));
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
        }

        // Company, department and position share a single Organization row, written when any one
        // of them is set; unset fields are simply left out of it.
        if ((contact.getCompany() != null && !contact.getCompany().isEmpty())
                || (contact.getCompanyDepartment() != null && !contact.getCompanyDepartment().isEmpty())
                || (contact.getCompanyPosition() != null && !contact.getCompanyPosition().isEmpty())) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            if (contact.getCompany() != null && !contact.getCompany().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompany());
            }

            if (contact.getCompanyDepartment() != null && !contact.getCompanyDepartment().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
                        contact.getCompanyDepartment());
            }

            if (contact.getCompanyPosition() != null && !contact.getCompanyPosition().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getCompanyPosition());
            }

            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // Country, city and postcode share one StructuredPostal row with no TYPE. It is separate
        // from the work and home formatted-address rows written below.
        if ((contact.getPersonalCountry() != null && !contact.getPersonalCountry().isEmpty())
                || (contact.getPersonalCity() != null && !contact.getPersonalCity().isEmpty())
                || (contact.getPersonalPostcode() != null && !contact.getPersonalPostcode().isEmpty())) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

            if (contact.getPersonalCountry() != null && !contact.getPersonalCountry().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contact.getPersonalCountry());
            }

            if (contact.getPersonalCity() != null && !contact.getPersonalCity().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, contact.getPersonalCity());
            }

            if (contact.getPersonalPostcode() != null && !contact.getPersonalPostcode().isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, contact.getPersonalPostcode());
            }

            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // The company address gets its own postal row typed TYPE_WORK, holding only a formatted
        // address.
        if (contact.getCompanyAddress() != null && !contact.getCompanyAddress().isEmpty()) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                    contact.getCompanyAddress());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        // The personal address likewise gets its own postal row, typed TYPE_HOME.
        if (contact.getPersonalAddress() != null && !contact.getPersonalAddress().isEmpty()) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                    contact.getPersonalAddress());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    @Override
    public void saveEditLocalContact(Context context, Contact contact) {
        Uri uri = Uri.parse("content://com.android.contacts/data");
    }

    @Override
    public boolean deleteLocalContact(Context context, String id) {
        // Returns false only when a delete throws; when no row matches the id, the result is still
        // true.
        boolean success = true;
        try {
            // Deletes the aggregate contact with this id first, then every raw contact whose
            // CONTACT_ID is that id.
            context.getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID + " =?", new String[]{id});
            context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " =?", new String[]{id});
        } catch (Exception e) {
            success = false;
            Log.e(Const.LOG_TAG, "[LocalDataModel]deleteLocalContact error", e);
        }
        return success;
    }

    @Override
    public void setLineNumber(Context context, int line) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_SIP_LINE_NUMBER, line).apply();
    }

    @Override
    public int getLineNumber(Context context) {
        // Falls back to Const.DEFAULT_SIP_LINE_NUMBER until setLineNumber has stored a value.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_SIP_LINE_NUMBER, Const.DEFAULT_SIP_LINE_NUMBER);
    }

    @Override
    public String queryContactByNumber(Context context, String number) {

        String name = "";

        Cursor cursor = null;
        try {
            // The number is appended as a path segment of the PhoneLookup filter URI, which leaves
            // the number matching to the provider.
            Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(number).build();

            cursor = context.getContentResolver().query(
                    uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null,
                    null,
                    null
            );

            // Only the first matching row is read. The empty string is returned when nothing
            // matches, when the cursor is null, or when an exception occurs.
            if (null != cursor && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

    @Override
    public void setSIPCoreType(Context context, int type) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_SIP_CORE, type).apply();
    }

    @Override
    public int getSIPCoreType(Context context) {
        // Defaults to Const.SIP_CORE_BARESIP when no core type has been saved.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_SIP_CORE, Const.SIP_CORE_BARESIP);
    }

    @Override
    public void setVideoScreenSplit(Context context, int type) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_VIDEO_SCREEN_SPLIT, type).apply();
    }

    @Override
    public int getVideoScreenSplit(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_VIDEO_SCREEN_SPLIT, Const.VIDEO_SCREEN_SPLIT_PIP);
    }

    @Override
    public void setDialVibrate(Context context, boolean enable) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putBoolean(PREFERENCE_DIAL_VIBRATE, enable).apply();
    }

    @Override
    public boolean isDialVibrate(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getBoolean(PREFERENCE_DIAL_VIBRATE, false);
    }

    @Override
    public void setDialDtmf(Context context, boolean enable) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putBoolean(PREFERENCE_DIAL_DTMF, enable).apply();
    }

    @Override
    public boolean isDialDtmf(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getBoolean(PREFERENCE_DIAL_DTMF, false);
    }

    @Override
    public void setVideoResolution(Context context, String resolution) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putString(PREFERENCE_VIDEO_RESOLUTION, resolution).apply();
    }

    @Override
    public String getVideoResolution(Context context) {
        // The default is read from a string resource on each call, so it is used only while no
        // value has been stored.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getString(PREFERENCE_VIDEO_RESOLUTION, context.getString(R.string.video_resolution_default));
    }

    @Override
    public void setVideoBitRate(Context context, String bitRate) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putString(PREFERENCE_VIDEO_BIT_RATE, bitRate).apply();
    }

    @Override
    public String getVideoBitRate(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getString(PREFERENCE_VIDEO_BIT_RATE, context.getString(R.string.video_bit_rate_default));
    }

    @Override
    public void setVideoEncodeFrameRate(Context context, int frameRate) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_VIDEO_ENCODE_FRAME_RATE, frameRate).apply();
    }

    @Override
    public int getVideoEncodeFrameRate(Context context) {
        // The default string resource must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_VIDEO_ENCODE_FRAME_RATE,
                        Integer.parseInt(context.getString(R.string.video_frame_rate_default)));
    }

    @Override
    public void setVideoDecodeFrameRate(Context context, int frameRate) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_VIDEO_DECODE_FRAME_RATE, frameRate).apply();
    }

    @Override
    public int getVideoDecodeFrameRate(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_VIDEO_DECODE_FRAME_RATE,
                        Integer.parseInt(context.getString(R.string.video_frame_rate_default)));
    }

    @Override
    public void setVideoEncodeKeyInterval(Context context, int interval) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putInt(PREFERENCE_VIDEO_ENCODE_KEY_INTERVAL, interval).apply();
    }

    @Override
    public int getVideoEncodeKeyInterval(Context context) {
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getInt(PREFERENCE_VIDEO_ENCODE_KEY_INTERVAL,
                        Integer.parseInt(context.getString(R.string.video_encode_key_interval_default)));
    }

    @Override
    public void setTlsCerVerify(Context context, boolean verify) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putBoolean(PREFERENCE_TLS_CERTIFICATE_VERIFY, verify).apply();
    }

    @Override
    public boolean getTlsCerVerify(Context context) {
        // The default comes from a boolean resource whenever no choice has been saved.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getBoolean(PREFERENCE_TLS_CERTIFICATE_VERIFY,
                        context.getResources().getBoolean(R.bool.tls_certificate_verify_default));
    }

    @Override
    public void saveMessageRingtoneUri(Context context, String uri) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putString(PREFERENCE_MESSAGE_RINGTONE_URI, uri).apply();
    }

    @Override
    public String getMessageRingtoneUri(Context context) {
        // A device whose default sound is none gives an empty uri
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        // The device default is fetched on every call but used only while the key is absent; once
        // a value is saved, even an empty string, it is returned as is.
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getString(PREFERENCE_MESSAGE_RINGTONE_URI, defaultUri == null ? "" : defaultUri.toString());
    }

    @Override
    public void saveIncomingRingtoneUri(Context context, String uri) {
        context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE).edit()
                .putString(PREFERENCE_INCOMING_RINGTONE_URI, uri).apply();
    }

    @Override
    public String getIncomingRingtoneUri(Context context) {
        // A device whose default sound is none gives an empty uri
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        return context.getSharedPreferences(PREFERENCE_APP, MODE_PRIVATE)
                .getString(PREFERENCE_INCOMING_RINGTONE_URI, defaultUri == null ? "" : defaultUri.toString());
    }
}
