/*
 * Stores the app's SIP accounts as one serialized ArrayList under a single key through
 * InternalFileSaveUtil, reading the whole list and writing the whole list back on every change.
 * saveAccount replaces the entry with the same id, or falls through to saveNewAccount, which
 * assigns the lowest unused id, fills blank transport, answer mode and codec fields from string
 * resources, and appends the account. Whenever the saved account is marked default for
 * registration, the flag is cleared on every other entry, leaving it the only default. One
 * instance is shared, built lazily from the application context.
 */
package com.calnovo.sipcall.model;

import android.content.Context;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.utils.InternalFileSaveUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Description:帐号模块，负责帐号的保存
 */

public class AccountModel implements Model.IAccountDataModel
{
    private Context mContext;

    /**
     * The only storage key; every method reads or writes the entire list under it.
     */
    private static final String KEY_ACCOUNT_LIST = "key_account_list";

    /**
     * Bounds of the search for a free id in saveNewAccount, so ids start at 1.
     */
    private static final int ACCOUNT_ID_MIN = 1;
    private static final int ACCOUNT_ID_MAX = Integer.MAX_VALUE;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile AccountModel mInstance;

    private AccountModel(Context context)
    {
        mContext = context;
    }

    /**
     * Only the first caller's context is used, and its application context is kept so the
     * singleton holds no Activity.
     */
    public static AccountModel getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (AccountModel.class)
            {
                if (mInstance == null)
                {
                    mInstance = new AccountModel(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void saveAccount(Account account)
    {
        // A null list means nothing has been saved yet, so the account is handled as new.
        ArrayList<Account> accountList = (ArrayList<Account>) InternalFileSaveUtil.getInstance(mContext).get(KEY_ACCOUNT_LIST);

        if (accountList != null)
        {
            for (int i = 0; i < accountList.size(); i++)
            {
                if (account.getId() == accountList.get(i).getId())
                {
                    // Inserting at i pushes the old entry to i + 1, which is then removed, so the
                    // new object takes the old one's position and list order is kept.
                    accountList.add(i, account);
                    accountList.remove(i + 1);
                    // Only a default account clears the flag on the other entries; a non-default
                    // update leaves their flags as they were.
                    if (account.isDefaultRegister())
                    {
                        for (int j = 0; j < accountList.size(); j++)
                        {
                            if (j != i)
                                accountList.get(j).setDefaultRegister(false);
                        }
                    }
                    InternalFileSaveUtil.getInstance(mContext).put(KEY_ACCOUNT_LIST, accountList);
                    return;
                }
            }
        }
        // Reached when the list is missing or no id matches, so the caller's id is overwritten by
        // a freshly assigned one.
        saveNewAccount(account);
    }

    private void saveNewAccount(Account account)
    {
        ArrayList<Account> accountList = (ArrayList<Account>) InternalFileSaveUtil.getInstance(mContext).get(KEY_ACCOUNT_LIST);

        if (accountList != null)
        {
            HashSet<Integer> accountIdSet = new HashSet<>();
            for (int i = 0; i < accountList.size(); i++)
            {
                accountIdSet.add(accountList.get(i).getId());
            }
            // Takes the lowest id not in use: with stored ids {1, 2, 4} the loop stops at 3, so
            // ids freed by deletion are reused.
            for (int i = ACCOUNT_ID_MIN; i < ACCOUNT_ID_MAX; i++)
            {
                if (!accountIdSet.contains(i))
                {
                    account.setId(i);
                    break;
                }
            }
        }
        else
        {
            // First account ever saved: a new list is created and the id is set to 1.
            accountList = new ArrayList<>();
            account.setId(ACCOUNT_ID_MIN);
        }

        // Existing entries lose the flag before the new account is appended, so the new one ends
        // up as the only default.
        if (account.isDefaultRegister())
        {
            for (int i = 0; i < accountList.size(); i++)
            {
                accountList.get(i).setDefaultRegister(false);
            }
        }

        //默认属性
        if (account.getTransport() == null || account.getTransport().isEmpty())
        {
            // Each of the four fields is filled from its resource default only when null or empty;
            // values the caller set are kept.
            account.setTransport(mContext.getString(R.string.config_sip_transport_default_value));
        }
        if (account.getAnswerMode() == null || account.getAnswerMode().isEmpty())
        {
            account.setAnswerMode(mContext.getString(R.string.config_sip_answer_mode_default_value));
        }
        if (account.getAudioCodes() == null || account.getAudioCodes().isEmpty())
        {
            account.setAudioCodes(mContext.getString(R.string.config_sip_audio_codes_default_value));
        }
        if (account.getVideoCodes() == null || account.getVideoCodes().isEmpty())
        {
            account.setVideoCodes(mContext.getString(R.string.config_sip_video_codes_default_value));
        }

        accountList.add(account);
        InternalFileSaveUtil.getInstance(mContext).put(KEY_ACCOUNT_LIST, accountList);
    }

    @Override
    public void deleteAccount(Account account)
    {
        ArrayList<Account> accountList = (ArrayList<Account>) InternalFileSaveUtil.getInstance(mContext).get(KEY_ACCOUNT_LIST);

        if (accountList == null)
        {
            return;
        }

        // Matches on id alone, not on object identity, and the list is written back even when
        // nothing matched.
        for (int i = 0; i < accountList.size(); i++)
        {
            if (account.getId() == accountList.get(i).getId())
            {
                accountList.remove(accountList.get(i));
            }
        }
        InternalFileSaveUtil.getInstance(mContext).put(KEY_ACCOUNT_LIST, accountList);
    }

    @Override
    public ArrayList<Account> getAccountList()
    {
        // Returns null, not an empty list, when no account has ever been saved.
        return (ArrayList<Account>) InternalFileSaveUtil.getInstance(mContext).get(KEY_ACCOUNT_LIST);
    }
}
