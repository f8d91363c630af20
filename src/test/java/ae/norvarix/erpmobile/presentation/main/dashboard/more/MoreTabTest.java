/*
 * Drives the dashboard's More tab through Robolectric, with each test signed in as the manager
 * before it runs and the ERP server stopped after it. openMoreTab builds a DashboardActivity,
 * clicks the More item and waits until the tab holds a MoreFragment with a view. The helpers top,
 * view, tap, open and back then act on whatever fragment sits on top of that tab, so they need
 * openMoreTab to have run first. Results are read from three places: the views, toasts and
 * dialogs; what AccountStorage has stored; and the server itself, through serverUser.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.ApiFactory;
import ae.norvarix.erpmobile.data.api.model.content.UserData;
import ae.norvarix.erpmobile.data.api.model.request.GetDecorationsRequest;
import ae.norvarix.erpmobile.data.api.model.request.LoginRequest;
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository;
import ae.norvarix.erpmobile.presentation.authorisation.ZigoteActivity;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.DevConsoleActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.AboutAppFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.licenses.SourceLicensesFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.more.MoreFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.profile.MyProfileSettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.SecuritySettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password.PasswordSettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa.TwoFactorAuthSettingsFragment;
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView;

import aero.norvarix.erp.activity.FlutterLoginActivity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.erp.ErpServer;

/** The More tab of the dashboard, signed in as the manager against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTabTest {

    /**
     * Returned by TestSession.signedIn before each test. Its url() is the base for the direct API
     * calls and the link that log-out is expected to keep.
     */
    private ErpServer server;
    /**
     * Kept so that tests can drive lifecycle steps (pause, stop, restart, resume) on the same
     * dashboard that openMoreTab built. It is null until openMoreTab runs.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void signIn() throws Exception {
        // Tests type this password as the current one, and sign in with the new one after a
        // change, so it must match what they expect.
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openMoreTab() {
        // setup() takes the activity through create, start and resume, so the bottom bar exists
        // before the click.
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.bnbiMore).performClick();
        // The click alone does not make the fragment's view exist, so the test polls. view() calls
        // requireView and would throw if used before this wait passes.
        TestSession.await(() -> top() instanceof MoreFragment && top().getView() != null);
    }

    /** The screen on top of the More tab's stack. */
    private Fragment top() {
        // A tab is found by the tag "tab_" plus its menu item id, and its current screen is
        // whatever its child manager holds in flContainer. This returns null while the tab is not
        // added, and the waits treat that as not ready, because instanceof and isInstance give
        // false on null.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMore);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    private <T extends View> T view(int id) {
        // requireView throws when the top fragment has no view, so call this only after a wait has
        // confirmed one.
        return top().requireView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // Idling the main looper runs what the click posted, such as fragment transactions,
        // dialogs and toasts, before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int id, Class<? extends Fragment> screen) {
        tap(id);
        // The wait checks for the requested screen class, not merely for a change. Polling
        // therefore goes on while the previous fragment is still on top or the new one has no view
        // yet.
        TestSession.await(() -> screen.isInstance(top()) && top().getView() != null);
    }

    private void back(Class<? extends Fragment> screen) {
        // Goes through the activity's own back handling, which the tests expect to pop the tab's
        // stack to the given screen.
        activity.onBackPressed();
        TestSession.await(() -> screen.isInstance(top()) && top().getView() != null);
    }

    /**
     * Takes the root view as an argument so that it also works on dialog windows and other
     * activities, not only on the top fragment.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private Intent nextStarted(Activity from) {
        // The one-element array lets the lambda hand the intent out, since a lambda cannot assign
        // a local variable. getNextStartedActivity removes the intent it returns from
        // Robolectric's record, so each call yields the next activity started.
        Intent[] next = new Intent[1];
        TestSession.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static UserData storedUser() {
        // Reads the user the app has stored locally; serverUser asks the server instead.
        return AccountStorage.getInstance().getUserData();
    }

    private UserData serverUser() throws Exception {
        // Sends the stored session token as a Bearer token on the decorations call and returns the
        // user data from the answer. Tests use it to confirm that a change reached the server, not
        // just local storage, and each call makes a fresh request.
        String token = AccountStorage.getInstance().getUserCredential().getToken();
        return ApiFactory.getApiService(server.url())
                .getDecoration("Bearer " + token, RequestBodyCreatorService.create(new GetDecorationsRequest()))
                .execute().body().getResponseData().getUserData();
    }

    private int avatarWidth() {
        // The bitmap's width tells which image is shown: the tests expect 64 pixels for the
        // downloaded avatar and 32 for the one written into the cache file.
        return ((BitmapDrawable) ((ImageView) view(R.id.ivUserAvatar)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void headerShowsTheUserAndCachesTheDownloadedAvatar() {
        openMoreTab();
        assertEquals("Layla Haddad", text(top().requireView(), R.id.tvUserName));
        assertEquals("layla.haddad@example.com", text(top().requireView(), R.id.tvUserPosition));
        assertEquals("Version 1.45.10", ((Toolbar) view(R.id.toolbar)).getSubtitle().toString());
        // The avatar is expected to be cached as "0.png" under the files directory, so the test
        // waits for that file before checking the width.
        TestSession.await(() -> new File(activity.getFilesDir(), "0.png").exists());
        assertEquals(64, avatarWidth());
    }

    @Test
    public void theCachedAvatarShowsWhenTheDownloadFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a 32x32 PNG into the cache file before the tab opens. A width of 32 rather than
        // 64 then proves the cached file was used.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "0.png"))) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        // Points the stored ERP link at port 1 on localhost, where the test expects nothing to
        // answer, so the download fails.
        credential.setErpLink("https://localhost:1");
        AccountStorage.getInstance().storeUserCredential(credential);
        openMoreTab();
        // Advances the main looper's clock by one second, so the failed download and whatever it
        // posts have run before the width is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(32, avatarWidth());
    }

    @Test
    public void theNameFallsBackFromCustomerToNamesToLogin() {
        openMoreTab();
        MoreFragment more = (MoreFragment) top();
        UserData user = storedUser();
        // A nonzero customer id with a customer name is expected to make the header show the
        // customer. Re-attaching the view is how the test gets the presenter to redraw from the
        // updated storage.
        user.setCustomerId("501");
        user.setCustomer("Desert Couriers");
        AccountStorage.getInstance().storeUserData(user);
        more.getPresenter().attachView(more);
        assertEquals("Desert Couriers", text(more.requireView(), R.id.tvUserName));

        // With customer id "0", an empty first name and a null surname, the header is expected to
        // fall back to the login.
        user.setCustomerId("0");
        user.setFirstName("");
        user.setSurName(null);
        AccountStorage.getInstance().storeUserData(user);
        more.getPresenter().attachView(more);
        assertEquals("manager", text(more.requireView(), R.id.tvUserName));
    }

    @Test
    public void aNewerStoreVersionShowsTheUpdateBannerThatOpensTheStore() throws Exception {
        // The default hostname verifier is process-wide, so the original is saved and put back in
        // finally; otherwise it would carry over into later tests.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsServer store = storePage("1.46.0");
        // The stand-in page serves the stand-in ERP certificate, which names localhost.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("play.google.com"));
        try {
            openMoreTab();
            // The banner starts hidden. The test then waits for the version check to set the flag
            // in the app preferences.
            assertEquals(View.GONE, view(R.id.clAppUpdateAvailable).getVisibility());
            TestSession.await(() -> new AppPreferencesRepository().isNewAppVersionAvailableInGP());
        } finally {
            // The verifier and the store server are needed only for the check itself, so both are
            // torn down before the screen assertions that follow.
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            store.stop(0);
        }
        // Going to another screen and back makes the More screen rebuild its view, and that is
        // when the test expects the stored flag to show the banner.
        open(R.id.btnEditProfile, MyProfileSettingsFragment.class);
        back(MoreFragment.class);
        assertEquals(View.VISIBLE, view(R.id.clAppUpdateAvailable).getVisibility());
        tap(R.id.btnDownloadAppUpdate);
        // The test expects the update button to start a market intent for the app's own package
        // id.
        assertEquals("market://details?id=ae.norvarix.erpmobile", nextStarted(activity).getDataString());
    }

    /** The store's app page on 127.0.0.1:443, where the test hosts file sends play.google.com. */
    private static HttpsServer storePage(String version) throws Exception {
        // The same password opens the PKCS12 store and unlocks its key, because
        // KeyManagerFactory.init takes a single password.
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/stub-tls.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source leave the JDK defaults in place; only the
        // server side presents a certificate.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Binds the standard HTTPS port on loopback, so an https URL for the store host, once that
        // host resolves to loopback, reaches this server.
        HttpsServer store = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        store.setHttpsConfigurator(new HttpsConfigurator(tls));
        // The version sits in the eighth cell of this class pair, after seven cells that each hold
        // "-".
        String cell = "<div class=\"hAyfc\"><span class=\"htlgb\">%s</span></div>";
        byte[] page = ("<html><body>" + String.format(cell, "-").repeat(7) + String.format(cell, version)
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        store.createContext("/store/apps/details", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // Sending the exact byte length, not 0, gives a fixed-length body instead of a chunked
            // one.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        return store;
    }

    @Test
    public void aProfileEditIsStoredOnTheServerAndAnErrorIsShown() throws Exception {
        openMoreTab();
        open(R.id.btnEditProfile, MyProfileSettingsFragment.class);
        assertEquals("Layla", text(top().requireView(), R.id.etName));
        assertEquals("+971 50 555 0101", text(top().requireView(), R.id.etMobile));
        assertEquals(R.id.rbWeightUnitKg, ((RadioGroup) view(R.id.rgWeightUnit)).getCheckedRadioButtonId());
        // Language and currency are joined into one string so that a single assertion checks both.
        assertEquals("en 1", text(top().requireView(), R.id.etLanguage) + " " + text(top().requireView(), R.id.etDefaultCurrency));
        type(R.id.etName, "Laila");
        type(R.id.etMobile, "+971 50 555 0199");
        type(R.id.etTimezone, "Asia/Riyadh");
        type(R.id.etLanguage, "ar");
        type(R.id.etDefaultCurrency, "2");
        // performClick without idling lets the test see the fields disabled while the save is
        // still in flight.
        view(R.id.btnUpdateProfile).performClick();
        assertFalse(view(R.id.etName).isEnabled());
        // Polls for the success toast, after which the fields are expected to be enabled again.
        TestSession.await(() -> "Profile changes saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.etName).isEnabled());
        assertEquals("Laila", storedUser().getFirstName());
        // Each call to serverUser makes its own request, so every assertion here reads the
        // server's current state.
        assertEquals("Laila", serverUser().getFirstName());
        assertEquals("+971 50 555 0199", serverUser().getCell());
        UserData saved = serverUser();
        assertEquals("Asia/Riyadh ar 2", saved.getTimezone() + " " + saved.getLang() + " " + saved.getCurrencyId());

        // An address with no at sign should raise an error dialog, and the server's e-mail should
        // stay as it was.
        type(R.id.etEmail, "no-at-sign");
        tap(R.id.btnUpdateProfile);
        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Invalid e-mail address: no-at-sign", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals("layla.haddad@example.com", serverUser().getEmail());
    }

    @Test
    public void answersThatCameWhileTheAppWasAwayShowOnReturn() {
        openMoreTab();
        open(R.id.btnEditProfile, MyProfileSettingsFragment.class);
        type(R.id.etName, "Laila");
        view(R.id.btnUpdateProfile).performClick();
        // The dashboard is paused and stopped while the save is in flight. Waiting on storage
        // shows that the answer arrived while the screen was away.
        controller.pause().stop();
        TestSession.await(() -> "Laila".equals(storedUser().getFirstName()));
        // After returning, the toast and the re-enabled field show that the screen applied the
        // answer it missed while stopped.
        controller.restart().resume();
        assertEquals("Profile changes saved", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.etName).isEnabled());

        back(MoreFragment.class);
        open(R.id.iscSecurity, SecuritySettingsFragment.class);
        open(R.id.iscChangePassword, PasswordSettingsFragment.class);
        type(R.id.etCurrentPassword, "Manager#2024");
        type(R.id.etNewPassword, "Fresh#2025");
        type(R.id.etConfirmNewPassword, "Fresh#2025");
        view(R.id.btnChangePassword).performClick();
        controller.pause().stop();
        // The password answer is detected by the stored change date falling within the last minute
        // (60,000 ms).
        TestSession.await(() -> System.currentTimeMillis() - storedUser().getPassChangeDate().getTime() < 60_000);
        controller.restart().resume();
        assertEquals("Your password has been successfully updated!", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.etNewPassword).isEnabled());
        // The hidden progress bar shows the loading state was cleared, not only the fields
        // re-enabled.
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
    }

    @Test
    public void securityShowsThePasswordAgeAndTheTwoFactorSwitch() {
        UserData user = storedUser();
        // Three days and one hour ago keeps the age clear of the three-day boundary, so a
        // whole-day count reads 3.
        user.setPassChangeDate(new Date(System.currentTimeMillis() - Duration.ofDays(3).plusHours(1).toMillis()));
        AccountStorage.getInstance().storeUserData(user);
        openMoreTab();
        open(R.id.iscSecurity, SecuritySettingsFragment.class);
        SettingsCategoryView password = view(R.id.iscChangePassword);
        assertEquals("Password updated 3 days ago", text(password, R.id.tvSubtitle));
        // The two-factor switch is expected to be off for this user.
        assertFalse(((SettingsCategoryView) view(R.id.iscTwoFactorAuthentication)).isChecked());
        open(R.id.iscChangePassword, PasswordSettingsFragment.class);
        back(SecuritySettingsFragment.class);
        open(R.id.iscTwoFactorAuthentication, TwoFactorAuthSettingsFragment.class);
    }

    private void openPasswordScreen() {
        openMoreTab();
        open(R.id.iscSecurity, SecuritySettingsFragment.class);
        open(R.id.iscChangePassword, PasswordSettingsFragment.class);
    }

    /**
     * Fills the three fields, taps the button, waits until the given layout has an error and
     * returns its text. The wait passes on any non-null error, so it returns whatever the layout
     * holds at that moment, including an error left by an earlier call if the tap has not replaced
     * it.
     */
    private String changePassword(String current, String fresh, String confirmation, int errorLayout) {
        type(R.id.etCurrentPassword, current);
        type(R.id.etNewPassword, fresh);
        type(R.id.etConfirmNewPassword, confirmation);
        tap(R.id.btnChangePassword);
        TextInputLayout layout = view(errorLayout);
        TestSession.await(() -> layout.getError() != null);
        return layout.getError().toString();
    }

    @Test
    public void passwordRulesAreCheckedBeforeTheServerIsAsked() {
        openPasswordScreen();
        type(R.id.etCurrentPassword, "x");
        type(R.id.etNewPassword, "abc");
        // A confirmation of a different length keeps the button disabled, while "abd", the same
        // length but different, enables it. Mismatches of equal length are caught only on tap, as
        // the "abcde1" and "abcde2" case below shows.
        type(R.id.etConfirmNewPassword, "ab");
        assertFalse(view(R.id.btnChangePassword).isEnabled());
        type(R.id.etConfirmNewPassword, "abd");
        assertTrue(view(R.id.btnChangePassword).isEnabled());
        // The strength text updates from the typed new password before any tap.
        assertEquals("Bad password", text(top().requireView(), R.id.tvStrengthDescription));

        // The rules are checked in turn: "abcde" fails on length (5 is below 6), "abcdef" fails
        // for lack of a digit, and "abcde1" against "abcde2" fails on the match. The still-enabled
        // current-password field shows that no request locked the form.
        assertEquals("Your password must be at least 6 characters", changePassword("x", "abcde", "abcde", R.id.tilNewPassword));
        assertEquals("Your password must must contain digits", changePassword("x", "abcdef", "abcdef", R.id.tilNewPassword));
        assertEquals("Passwords do not match", changePassword("x", "abcde1", "abcde2", R.id.tilConfirmNewPassword));
        assertTrue(view(R.id.etCurrentPassword).isEnabled());
    }

    @Test
    public void theServersAnswersMapToWrongReusedAndChanged() throws Exception {
        openPasswordScreen();
        // A wrong current password is reported on the current-password layout, and a reused new
        // one on the new-password layout.
        assertEquals("Old password is incorrect", changePassword("Wrong#2024", "Fresh#2025", "Fresh#2025", R.id.tilCurrentPassword));
        assertEquals("Password was already used before, please create a new one",
                changePassword("Manager#2024", "Welcome#2023", "Welcome#2023", R.id.tilNewPassword));
        assertEquals("Good password", text(top().requireView(), R.id.tvStrengthDescription));

        type(R.id.etCurrentPassword, "Manager#2024");
        type(R.id.etNewPassword, "Fresh#2025");
        type(R.id.etConfirmNewPassword, "Fresh#2025");
        assertEquals("Weak password", text(top().requireView(), R.id.tvStrengthDescription));
        view(R.id.btnChangePassword).performClick();
        // Right after the click, before idling, the form is expected to be disabled while the
        // request runs.
        assertFalse(view(R.id.etNewPassword).isEnabled());
        TestSession.await(() -> "Your password has been successfully updated!".equals(ShadowToast.getTextOfLatestToast()));
        // On success the new-password field is cleared and the stored change date is refreshed.
        assertEquals("", text(top().requireView(), R.id.etNewPassword));
        assertTrue(System.currentTimeMillis() - storedUser().getPassChangeDate().getTime() < 60_000);
        // Signing in with the new password confirms that the server accepted the change.
        assertTrue(ApiFactory.getApiService(server.url()).signIn(new LoginRequest("manager", "Fresh#2025", true))
                .execute().body().getResponseData().isStatus());

        // Any other answer (here: a login that isn't the session's own) comes up in a dialog.
        UserData user = storedUser();
        user.setLogin("someone");
        AccountStorage.getInstance().storeUserData(user);
        type(R.id.etCurrentPassword, "Fresh#2025");
        type(R.id.etNewPassword, "Other#2026");
        type(R.id.etConfirmNewPassword, "Other#2026");
        tap(R.id.btnChangePassword);
        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog's message is read from the android.R.id.message view of its window.
        assertEquals("You can only change your own password", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void twoFactorLeadsToTheAuthenticatorThenConfiguresItAndCopiesTheSecret() {
        openMoreTab();
        open(R.id.iscSecurity, SecuritySettingsFragment.class);
        open(R.id.iscTwoFactorAuthentication, TwoFactorAuthSettingsFragment.class);
        assertEquals(View.VISIBLE, view(R.id.llStep1Content).getVisibility());
        // Before the authenticator is installed, step 1 shows and the configure button is hidden.
        assertEquals(View.GONE, view(R.id.btnConfigureGoogleAuthApp).getVisibility());
        tap(R.id.btnGetGoogleAuthenticatorApp);
        assertEquals("market://details?id=com.google.android.apps.authenticator2", nextStarted(activity).getDataString());

        PackageInfo authenticator = new PackageInfo();
        authenticator.packageName = "com.google.android.apps.authenticator2";
        // Installs a package with the authenticator's name in the shadow package manager. Pausing
        // and resuming then lets the screen check again and move past step 1.
        shadowOf(activity.getPackageManager()).installPackage(authenticator);
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.llStep1Content).getVisibility());
        tap(R.id.btnConfigureGoogleAuthApp);
        // The otpauth URI is expected to carry the login as the account and the same secret that
        // is copied afterwards.
        assertEquals("otpauth://totp/manager?secret=TOTP_SECRET_PLACEHOLDER&issuer=localhost",
                nextStarted(activity).getDataString());
        tap(R.id.btnCopyGoogleAuthSecret);
        // The copied secret is read back from the system clipboard's primary clip.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TOTP_SECRET_PLACEHOLDER", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tenTapsOnTheIconRevealTheDeveloperConsoleWhichOpens() {
        openMoreTab();
        assertEquals(View.GONE, view(R.id.iscDeveloperConsole).getVisibility());
        open(R.id.iscAboutApp, AboutAppFragment.class);
        assertEquals("App version: 1.45.10 (150)", text(top().requireView(), R.id.tvAppVersion));
        // Nine taps leave the counter one short, shown as the toast "1"; the tenth enables
        // developer mode and stores the flag.
        for (int i = 0; i < 9; i++)
            tap(R.id.ivAppIcon);
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        assertFalse(new AppPreferencesRepository().isDeveloperModeEnabled());
        tap(R.id.ivAppIcon);
        assertEquals("Developer Console ENABLED!", ShadowToast.getTextOfLatestToast());
        assertTrue(new AppPreferencesRepository().isDeveloperModeEnabled());

        tap(R.id.iscPrivacyPolicy);
        // Each About row is expected to start a view intent for its own address or store page.
        assertEquals("https://vendor.example/privacy-policy", nextStarted(activity).getDataString());
        tap(R.id.iscBrowseNorvarixWebSite);
        assertEquals("https://vendor.example", nextStarted(activity).getDataString());
        tap(R.id.iscRateUs);
        assertEquals("market://details?id=ae.norvarix.erpmobile", nextStarted(activity).getDataString());

        back(MoreFragment.class);
        // Back on the More screen, the console row is expected to be visible now that the flag is
        // stored.
        assertEquals(View.VISIBLE, view(R.id.iscDeveloperConsole).getVisibility());
        tap(R.id.iscDeveloperConsole);
        Intent console = nextStarted(activity);
        assertEquals(DevConsoleActivity.class.getName(), console.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so the console is
        // built by hand from the recorded intent.
        DevConsoleActivity consoleActivity = Robolectric.buildActivity(DevConsoleActivity.class, console).setup().get();
        String shown = text(consoleActivity.getWindow().getDecorView(), R.id.tvConsole);
        // Passing the shown text as the message makes a failure print the whole console.
        assertTrue(shown, shown.contains("User: manager (id 1, customer id 0)") && shown.contains("developer mode: true"));
    }

    @Test
    public void theLicencesListTheLibrariesAndExpand() {
        openMoreTab();
        open(R.id.iscAboutApp, AboutAppFragment.class);
        open(R.id.iscLicenses, SourceLicensesFragment.class);
        TableLayout licences = view(R.id.tlLicenses);
        String[] titles = activity.getResources().getStringArray(R.array.source_license_titles);
        // The table is expected to have one row per title in the string array.
        assertEquals(titles.length, licences.getChildCount());
        View first = licences.getChildAt(0);
        assertEquals(titles[0], text(first, R.id.tvTitle));
        View details = first.findViewById(R.id.ellDetails);
        // The details start collapsed at height 0. Clicking the header and advancing the clock 500
        // ms lets the expansion give them a positive height.
        assertEquals(0, details.getLayoutParams().height);
        first.findViewById(R.id.trHeader).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(details.getLayoutParams().height > 0);
    }

    @Test
    public void refreshCachedDataShowsItsDialog() {
        openMoreTab();
        tap(R.id.iscRefreshCachedData);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.llContainer);
        // The refresh dialog is expected to list six rows, the first titled "Title #1".
        assertEquals(6, rows.getChildCount());
        assertEquals("Title #1", text(rows.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void logOutKeepsTheLinkAndRestartsAtTheSignIn() {
        openMoreTab();
        tap(R.id.btnLogOut);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the dialog's positive button is what performs the log-out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = nextStarted(activity);
        assertEquals(ZigoteActivity.class.getName(), restart.getComponent().getClassName());
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        // Log-out is expected to keep the ERP link while it empties the token and resets the
        // stored user id to "-1".
        assertEquals(server.url(), credential.getErpLink());
        assertEquals("", credential.getToken());
        assertEquals("-1", storedUser().getId());

        // The restart intent is launched by hand; the test then waits for it to start the login
        // activity.
        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class, restart).setup().get();
        TestSession.await(() -> {
            Intent next = shadowOf(zigote).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(FlutterLoginActivity.class.getName());
        });
    }
}
