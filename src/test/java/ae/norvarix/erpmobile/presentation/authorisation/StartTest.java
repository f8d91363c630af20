/*
 * Drives the app's start under Robolectric and checks where it leads. ZigoteActivity either
 * launches FlutterLoginActivity for a result or, with a stored credential, goes on to
 * DashboardActivity. Each test rebuilds a launched activity from its captured intent and hands
 * that activity's result back to the splash, as Android would. A stub ErpServer answers the
 * requests, and any test that starts one keeps it in server so the @After hook stops it. The later
 * tests cover the dashboard's bottom tabs: each is a StackHolder fragment tagged "tab_" plus the
 * item id, its child back stack is popped by back before the activity finishes, and it survives
 * recreation.
 */
package ae.norvarix.erpmobile.presentation.authorisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.database.DatabaseDAO;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.presentation.common.StackHolder;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu.AppMenuFragment;
import ae.norvarix.erpmobile.presentation.main.rates.FuelRatesFragment;
import ae.norvarix.erpmobile.presentation.widget.BottomNavigationBar;

import aero.norvarix.erp.activity.FlutterLoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.erp.ErpServer;
import stub.start.DartSide;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Stays null in tests that never start a server, which is why stopServer checks it.
     */
    private ErpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * Polls through TestSession.await until an activity of the target class has been started from
     * the given one, then returns that intent. Each getNextStartedActivity call removes an intent
     * from the shadow's queue, so intents for other classes are dropped while waiting. The
     * one-element array carries the match out, because a lambda can only capture effectively final
     * locals.
     */
    private static Intent awaitStart(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        TestSession.await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Compares the component's fully qualified class name with the target's, so only that
            // exact class matches.
            if (next != null && next.getComponent().getClassName().equals(target.getName()))
                started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void withoutCredentialTheSignInLeadsToTheDashboard() throws Exception {
        server = ErpServer.start();
        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class).setup().get();
        // With no credential stored, setup makes the splash launch sign-in for a result. This
        // captured intent is used twice: to build the login activity and to route its result back.
        ShadowActivity.IntentForResult signIn = shadowOf(zigote).getNextStartedActivityForResult();
        FlutterLoginActivity login = Robolectric.buildActivity(FlutterLoginActivity.class, signIn.intent).setup().get();
        assertEquals("/login", login.getInitialRoute());

        // DartSide plays the Flutter side of the login, sending the server address and the
        // account's login through the login activity.
        new DartSide(login).signIn(server.url(), "manager", "Manager#2024");
        assertTrue(login.isFinishing());
        // Hands the login's result code to the splash with no data intent, as the system does when
        // the login finishes.
        shadowOf(zigote).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);

        // The dashboard opens once, after the user's data and the airports are stored.
        awaitStart(zigote, DashboardActivity.class);
        assertEquals("1", AccountStorage.getInstance().getUserData().getId());
        assertEquals(4, DatabaseDAO.getInstance().loadAirports(null, null).size());
        // awaitStart already consumed the dashboard intent, so a null here shows that no second
        // start was queued.
        assertNull(shadowOf(zigote).getNextStartedActivity());
    }

    @Test
    public void backOnTheSignInEndsTheSplash() {
        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(zigote).getNextStartedActivityForResult();
        FlutterLoginActivity login = Robolectric.buildActivity(FlutterLoginActivity.class, signIn.intent).setup().get();
        // Back sets the login's result code and finishes it; the next line delivers that code to
        // the splash.
        login.onBackPressed();
        shadowOf(zigote).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);
        // Runs the tasks posted to the main looper so the splash has handled the result before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(zigote.isFinishing());
        assertNull(shadowOf(zigote).getNextStartedActivityForResult());
        // No dialog is shown either, so backing out of sign-in is not treated as an error.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoredHttpLinkIsRewrittenAndTheDashboardOpens() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        // Stores the same server with an http scheme, so the start has to turn the link back into
        // https.
        credential.setErpLink(server.url().replace("https://", "http://"));
        AccountStorage.getInstance().storeUserCredential(credential);

        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class).setup().get();
        // Already rewritten and stored once setup returns, before the dashboard is even awaited.
        assertEquals(server.url(), AccountStorage.getInstance().getUserCredential().getErpLink());
        awaitStart(zigote, DashboardActivity.class);
    }

    @Test
    public void anUnauthorisedSessionGoesToSignIn() {
        server = ErpServer.start();
        // A token the stub server does not accept, together with an empty third field.
        AccountStorage.getInstance().storeUserCredential(new UserCredential("expired", server.url(), ""));
        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class).setup().get();
        // peek leaves the intent queued, so the next line can still take it.
        TestSession.await(() -> shadowOf(zigote).peekNextStartedActivityForResult() != null);
        assertEquals(FlutterLoginActivity.class.getName(),
                shadowOf(zigote).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aFailureShowsTheErrorThenSignIn() {
        server = ErpServer.start();
        // Stopping the server at once leaves an address nothing listens on, so the start's request
        // fails instead of getting an answer.
        server.stop();
        AccountStorage.getInstance().storeUserCredential(new UserCredential("token", server.url(), ""));
        ZigoteActivity zigote = Robolectric.buildActivity(ZigoteActivity.class).setup().get();
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // After the error dialog has been shown, the splash still launches sign-in.
        assertNotNull(shadowOf(zigote).getNextStartedActivityForResult());
    }

    @Test
    public void aDroppedSessionReturnsToTheStart() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        // The dashboard is built while the stored token is still accepted; only afterwards is it
        // replaced.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The server no longer knows the stored token, so the Flights cargo load is answered 401.
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        credential.setToken("revoked");
        AccountStorage.getInstance().storeUserCredential(credential);
        // This click makes the request that the server now rejects.
        dashboard.get().findViewById(R.id.btnFlightsCargo).performClick();
        awaitStart(dashboard.get(), ZigoteActivity.class);
        // Waits until the dialog shown while the session drops is no longer showing.
        TestSession.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dashboard.get().isFinishing());
        // Destroys the controller's activity so it does not outlive the test.
        dashboard.destroy();
    }

    @Test
    public void theDashboardShowsFourTabsAndBackPopsTheActiveStack() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Opening More and then Menu creates both tab fragments. await is used because fragment
        // transactions are committed asynchronously.
        dashboard.findViewById(R.id.bnbiMore).performClick();
        dashboard.findViewById(R.id.bnbiMenu).performClick();
        TestSession.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMore) != null);
        StackHolder menuTab = (StackHolder) dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu);
        assertTrue(((Fragment) menuTab).isVisible());

        // Pushes a blank fragment onto the menu tab's child back stack.
        menuTab.addFragment(new Fragment());
        TestSession.await(() -> ((Fragment) menuTab).getChildFragmentManager().getBackStackEntryCount() == 1);
        // With one entry on the tab's stack, back pops that entry instead of finishing the
        // activity.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        TestSession.await(() -> ((Fragment) menuTab).getChildFragmentManager().getBackStackEntryCount() == 0);
        // With the stack empty, back now finishes the dashboard.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void selectingByTheIdOfAViewInsideATabLeavesTheTabsWorking() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((BottomNavigationBar) dashboard.findViewById(R.id.bottomNavigationBar)).setSelectedViewById(R.id.tvTitle);
        dashboard.findViewById(R.id.bnbiMore).performClick();
        TestSession.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMore) != null);
    }

    /**
     * Returns the fragment currently in the tab's flContainer. It is null while the tab fragment
     * has not been created, or when nothing has been placed in the container yet.
     */
    private static Fragment top(DashboardActivity dashboard, int tab) {
        Fragment stack = dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + tab);
        return stack == null ? null : stack.getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void aRecreatedDashboardKeepsTheScreensStackedInItsTabs() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The widgets, more and menu tabs each get a blank fragment pushed on top.
        int[] tabs = {R.id.bnbiWidgets, R.id.bnbiMore, R.id.bnbiMenu};
        for (int tab : tabs) {
            dashboard.get().findViewById(tab).performClick();
            ((StackHolder) dashboard.get().getSupportFragmentManager().findFragmentByTag("tab_" + tab)).addFragment(new Fragment());
            // An exact class check on Fragment tells the pushed blank fragment apart from the
            // tab's own root, which is a subclass.
            TestSession.await(() -> top(dashboard.get(), tab) != null && top(dashboard.get(), tab).getClass() == Fragment.class);
        }
        // recreate rebuilds the activity from saved state, so every lookup afterwards goes through
        // dashboard.get(), which returns the new instance.
        dashboard.recreate();
        for (int tab : tabs) {
            TestSession.await(() -> top(dashboard.get(), tab) != null);
            // Each restored tab still has the blank fragment on top.
            assertEquals(Fragment.class, top(dashboard.get(), tab).getClass());
        }
        // The menu under it still leads to its screens.
        dashboard.get().onBackPressed();
        // Menu was the last tab selected, so back pops its blank fragment and shows
        // AppMenuFragment again; its view must exist before its button can be clicked.
        TestSession.await(() -> top(dashboard.get(), R.id.bnbiMenu) instanceof AppMenuFragment && top(dashboard.get(), R.id.bnbiMenu).getView() != null);
        dashboard.get().findViewById(R.id.btnRatesFuelRates).performClick();
        // The restored menu's button still pushes FuelRatesFragment onto the menu tab.
        TestSession.await(() -> top(dashboard.get(), R.id.bnbiMenu) instanceof FuelRatesFragment);
    }
}
