/*
 * Holds the signed-in user's session. The session key and login hash are stored in PreferenceStore
 * and the session key is also pushed to ActivityNames, while the UserAccount details live only in
 * this object's memory. Because of that split, hasLogin can be true while isReady and
 * getAccountLastName report no account until setUserInfo runs again.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.UserAccount;

public class AccountRepository {

    private final String KEY_LOGIN_SESSION_KEY = "login_session";
    private final String KEY_LOGIN_HASH_KEY = "login_hash";

    /**
     * Lazily creates the single instance, with double-checked locking on the class.
     */
    public static AccountRepository getInstance() {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    instance = new AccountRepository();
                }
            }
        }
        return instance;
    }
    private UserAccount account;
    private static AccountRepository instance;

    private AccountRepository() {
    }


    /**
     * Replaces any previous account and overwrites both stored values, even with null or empty
     * ones. The MyDeals list is refreshed only for a non-empty session key and an app name whose
     * supportsMyDeals is true.
     */
    public void setUserInfo(String sessionKey, String loginHash, String accountName, String accountNumber, String lastName) {
        ActivityNames.setSessionKey(sessionKey);
        account = new UserAccount();
        account.accountName = accountName;
        account.lastName = lastName;
        account.accountNumber = accountNumber;
        PreferenceStore.instance().putString(KEY_LOGIN_HASH_KEY, loginHash);
        PreferenceStore.instance().putString(KEY_LOGIN_SESSION_KEY, sessionKey);

        if (!TextUtils.isEmpty(sessionKey) && ActivityNames.getAppName() != null && ActivityNames.getAppName().supportsMyDeals()) {
            MyDealsRepository.getInstance().getMyDealsListFromService();
        }
    }

    public String getSessionKey() {
        return PreferenceStore.instance().getString(KEY_LOGIN_SESSION_KEY, null);
    }
    public String getAutoLoginHash() {
        return PreferenceStore.instance().getString(KEY_LOGIN_HASH_KEY, null);
    }

    /**
     * Reads only the stored session key, not the in-memory account.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    public UserAccount getAccount() {
        return account;
    }

    public boolean isReady() {
        return account != null;
    }

    public String getAccountLastName() {
        if (account != null) {
            return account.lastName;
        }
        return null;
    }

    /**
     * Also removes the stored key_mc_menu_model entry along with both login values.
     */
    public void logout() {
        account = null;
        ActivityNames.setSessionKey(null);
        PreferenceStore.instance().remove(KEY_LOGIN_SESSION_KEY);
        PreferenceStore.instance().remove(KEY_LOGIN_HASH_KEY);
        PreferenceStore.instance().remove("key_mc_menu_model");
    }

}
