/*
 * Keeps the user's credential, profile data, remote configuration and local settings as JSON
 * strings in UserDataPrefs. Gson turns objects into JSON on each store and parses them back on
 * each read. When a stored string is empty, each getter returns a freshly built default object.
 * init must run before getInstance, which otherwise throws IllegalStateException.
 */
package ae.norvarix.erpmobile.domain;

import ae.norvarix.erpmobile.data.api.model.content.UserData;
import ae.norvarix.erpmobile.data.preferences.UserDataPrefs;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.models.AppRemoteConfig;
import ae.norvarix.erpmobile.domain.models.LocalSettings;

import android.content.Context;

import com.google.gson.Gson;

public class AccountStorage {

    private static AccountStorage mInstance;

    private UserDataPrefs userPreferences = new UserDataPrefs();

    private AccountStorage(Context context) {
    }

    public static AccountStorage getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("AccountStorage has been not initialized!");
        }
        return mInstance;
    }

    /**
     * Each call replaces the current instance, and getInstance is not synchronized with it.
     */
    public static void init(Context context) {
        mInstance = new AccountStorage(context);
    }

    /**
     * Tests the raw stored JSON string, not the parsed fields, so a credential that was stored
     * with empty fields still counts as not empty.
     */
    public boolean isUserCredentialEmpty() {
        return userPreferences.getUserCredential().isEmpty();
    }

    public UserCredential getUserCredential() {
        // This default of three empty strings is what callers get before any credential has been
        // stored, or after clear.
        UserCredential credential = new UserCredential("", "", "");
        if (!isUserCredentialEmpty()) {
            String jsonUserCredential = userPreferences.getUserCredential();
            credential = new Gson().fromJson(jsonUserCredential, UserCredential.class);
        }

        return credential;
    }

    public AppRemoteConfig getAppRemoteConfig() {
        AppRemoteConfig config = new AppRemoteConfig();
        // The stored string is read twice: once to test it and once to parse it.
        if (!userPreferences.getAppRemoteConfig().isEmpty()) {
            config = new Gson().fromJson(userPreferences.getAppRemoteConfig(), AppRemoteConfig.class);
        }

        return config;
    }

    public LocalSettings getLocalSettings() {
        LocalSettings localSettings = new LocalSettings();
        if (!userPreferences.getLocalSettings().isEmpty()) {
            localSettings = new Gson().fromJson(userPreferences.getLocalSettings(), LocalSettings.class);
        }
        return localSettings;
    }

    public UserData getUserData() {
        UserData userData = new UserData();

        if (!userPreferences.getUserData().isEmpty()) {
            userData = new Gson().fromJson(userPreferences.getUserData(), UserData.class);
        }

        return userData;
    }

    public void storeLocalSettings(LocalSettings settings) {
        userPreferences.setLocalSettings(new Gson().toJson(settings));
    }

    public void storeUserCredential(UserCredential userCredential) {
        userPreferences.setUserCredential(new Gson().toJson(userCredential));
    }

    public void storeUserData(UserData userData) {
        userPreferences.setUserData(new Gson().toJson(userData));
    }

    public void storeAppRemoteConfig(AppRemoteConfig config) {
        userPreferences.setAppRemoteConfig(new Gson().toJson(config));
    }

    public void clear() {
        userPreferences.clear();
    }

    /**
     * Keeps only the ERP link, which is the credential's second constructor argument, and blanks
     * the first and third. The credential must be read before clear, because clear wipes it.
     */
    public void clearExceptLoginAndLink() {
        UserCredential userCredential = getUserCredential();
        UserCredential clearedCredential = new UserCredential(
                "",
                userCredential.getErpLink(),
                "");
        clear();
        storeUserCredential(clearedCredential);
    }
}
