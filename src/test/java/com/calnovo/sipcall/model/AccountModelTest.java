/*
 * Tests the account store under Robolectric against the resources of the current test's
 * application. Each test first resets the AccountModel singleton, then saves, edits and deletes
 * Account objects and reads the list back. The tests cover id allocation, the fields filled from
 * resource defaults, a single default account, and replacement in place. They also check that each
 * default text resource equals the texts a settings screen would show for the default value.
 */
package com.calnovo.sipcall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountModelTest {

    private Context context;
    private Model.IAccountDataModel model;

    @Before
    public void freshModel() throws Exception {
        // the singleton keeps the first test's application; each test starts from its own
        Field instance = AccountModel.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // With mInstance null, the model is obtained anew for this test's application.
        model = Model.getAccountModel(context);
    }

    /**
     * Builds an unsaved account whose password and domain are fixed. Only the username and the
     * default flag vary, so the tests tell accounts apart by username.
     */
    private Account account(String username, boolean defaultRegister) {
        Account account = new Account();
        account.setUsername(username);
        account.setPassword("1234");
        account.setDomain("127.0.0.1");
        account.setDefaultRegister(defaultRegister);
        return account;
    }

    /**
     * Returns the ids in list order, so one assertion checks both the ids handed out and the order
     * the model keeps.
     */
    private int[] ids() {
        ArrayList<Account> list = model.getAccountList();
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getId();
        }
        return ids;
    }

    @Test
    public void newAccountsTakeTheLowestFreeIdAndResourceDefaults() {
        // An empty store answers null rather than an empty list.
        assertNull(model.getAccountList());
        model.saveAccount(account("1001", false));
        model.saveAccount(account("1002", false));
        model.saveAccount(account("1003", false));
        // Index 1 is account 1002 with id 2, so deleting it leaves ids 1 and 3.
        model.deleteAccount(model.getAccountList().get(1));
        assertTrue(Arrays.equals(new int[]{1, 3}, ids()));

        Account custom = account("1004", false);
        custom.setTransport("tls");
        model.saveAccount(custom);
        // The next save reuses the freed id 2 instead of taking 4, yet it is appended at the end,
        // so the order reads 1, 3, 2.
        assertTrue(Arrays.equals(new int[]{1, 3, 2}, ids()));

        // The first account was saved without a transport, answer mode or codecs, so it carries
        // the resource defaults. The custom account keeps its "tls", so a value that was set is
        // not overwritten.
        Account first = model.getAccountList().get(0);
        assertEquals(context.getString(R.string.config_sip_transport_default_value), first.getTransport());
        assertEquals(context.getString(R.string.config_sip_answer_mode_default_value), first.getAnswerMode());
        assertEquals(context.getString(R.string.config_sip_audio_codes_default_value), first.getAudioCodes());
        assertEquals(context.getString(R.string.config_sip_video_codes_default_value), first.getVideoCodes());
        assertEquals("tls", model.getAccountList().get(2).getTransport());
    }

    @Test
    public void onlyOneDefaultAndReplaceKeepsThePlace() {
        model.saveAccount(account("1001", true));
        model.saveAccount(account("1002", true));
        ArrayList<Account> list = model.getAccountList();
        // Saving a second default account clears the flag of the first, so the later save wins.
        assertFalse(list.get(0).isDefaultRegister());
        assertTrue(list.get(1).isDefaultRegister());

        // a changed copy of the first account replaces it in place and takes the default
        Account edited = list.get(0);
        edited.setPassword("changed");
        edited.setDefaultRegister(true);
        // Changing the fetched object leaves the stored password at "1234" until saveAccount is
        // called.
        assertEquals("1234", model.getAccountList().get(0).getPassword());
        model.saveAccount(edited);
        list = model.getAccountList();
        // The edited account replaces the stored one at index 0 instead of being added, and it
        // takes the default flag from 1002.
        assertEquals(2, list.size());
        assertEquals("changed", list.get(0).getPassword());
        assertTrue(list.get(0).isDefaultRegister());
        assertFalse(list.get(1).isDefaultRegister());

        model.deleteAccount(list.get(0));
        // Deleting the first account moves 1002 to the front.
        assertEquals("1002", model.getAccountList().get(0).getUsername());
        assertEquals(1, model.getAccountList().size());
    }

    @Test
    public void defaultTextsMatchTheirValuesInTheArrays() {
        // Each row holds a default value string, its default text, the value array and the text
        // array, read below as pair[0] to pair[3].
        int[][] pairs = {
                {R.string.config_sip_transport_default_value, R.string.config_sip_transport_default_text,
                        R.array.config_sip_transport_value_array, R.array.config_sip_transport_text_array},
                {R.string.config_sip_answer_mode_default_value, R.string.config_sip_answer_mode_default_text,
                        R.array.config_sip_answer_mode_value_array, R.array.config_sip_answer_mode_text_array},
                {R.string.config_sip_audio_codes_default_value, R.string.config_sip_audio_codes_default_text,
                        R.array.config_sip_audio_codes_value_array, R.array.config_sip_audio_codes_text_array},
                {R.string.config_sip_video_codes_default_value, R.string.config_sip_video_codes_default_text,
                        R.array.config_sip_video_codes_value_array, R.array.config_sip_video_codes_text_array}};
        for (int[] pair : pairs) {
            String[] values = context.getResources().getStringArray(pair[2]);
            String[] texts = context.getResources().getStringArray(pair[3]);
            // Values and texts pair up by index, so the two arrays must have the same length.
            assertEquals(values.length, texts.length);
            // AccountActivity shows the texts of the values the stored string contains, in array order
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                // A value counts as chosen when the stored default contains it. For example, a
                // default containing values[0] and values[2] shows texts[0];texts[2].
                if (context.getString(pair[0]).contains(values[i])) {
                    shown.append(shown.length() > 0 ? ";" : "").append(texts[i]);
                }
            }
            assertEquals(context.getString(pair[1]), shown.toString());
        }
    }
}
