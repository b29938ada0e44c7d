/*
 * Keeps the signed-in account id and the coin count in the user data preferences file, and reads
 * them again on every call, so no copy in memory can go stale. It is one shared instance.
 * Listeners registered through addListener are told about logins through accountStateChange and
 * about refreshes through updateAccountInfo.
 */
package common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account and its coins, stored in the user data file.
 */
public class AccountCenter {
    private static final String FILE = "file_user_data";
    private static final String KEY_ACCOUNT = "key_account_id";
    private static final String KEY_COINS = "key_coins";
    private static final AccountCenter INSTANCE = new AccountCenter();

    /**
     * The list is iterated during login and refreshUserInfo. A listener must not add or remove
     * listeners from inside those callbacks.
     */
    private final List<AccountListener> listeners = new ArrayList<>();

    public interface AccountListener {
        void accountStateChange();

        void updateAccountInfo();
    }

    public static AccountCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(AccountListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public boolean isLoggedIn() {
        // A missing id and an empty id both count as logged out.
        return !TextUtils.isEmpty(PrefsUtil.prefs(FILE).getString(KEY_ACCOUNT, null));
    }

    public int getCoins() {
        // This returns 0 when no coin count has been stored yet.
        return PrefsUtil.prefs(FILE).getInt(KEY_COINS, 0);
    }

    public void setCoins(int coins) {
        // apply() writes to disk later, but the new value is readable at once, so a getCoins()
        // call right after returns it.
        PrefsUtil.prefs(FILE).edit().putInt(KEY_COINS, coins).apply();
    }

    public void login(String accountId) {
        // The id is stored before the listeners run, so isLoggedIn() is already true inside
        // accountStateChange.
        PrefsUtil.prefs(FILE).edit().putString(KEY_ACCOUNT, accountId).apply();
        for (AccountListener listener : listeners) {
            listener.accountStateChange();
        }
    }

    /**
     * The account is read from storage on each use, so listeners only need to be told.
     */
    public void refreshUserInfo() {
        for (AccountListener listener : listeners) {
            listener.updateAccountInfo();
        }
    }
}
