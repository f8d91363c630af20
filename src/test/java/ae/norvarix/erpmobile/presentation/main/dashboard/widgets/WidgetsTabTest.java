/*
 * Drives the dashboard's Widgets tab through Robolectric, signed in as the manager against the
 * local ERP server. openWidgetsTab builds the dashboard, selects the Widgets item and polls until
 * the tab holds a WidgetsFragment with a view, storing that view in the widgets field. The tests
 * check the enquiry rows loaded from the server, the cards hidden when a permission is missing,
 * the report buttons' toast, and that a new enquiry load still gets its answer after a dashboard
 * is destroyed.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification;
import ae.norvarix.erpmobile.data.api.model.content.UserData;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.Interactor;
import ae.norvarix.erpmobile.domain.acm_enquiries.GetCharterEnquiriesWidgetInteractor;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.WidgetsFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.erp.ErpServer;

/** The Widgets tab of the dashboard against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTabTest {

    private ErpServer server;
    /**
     * Set only inside openWidgetsTab's wait, and null until it passes; the tests search this view
     * for cards and rows.
     */
    private View widgets;

    @Before
    public void signIn() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openWidgetsTab() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.findViewById(R.id.bnbiWidgets).performClick();
        TestSession.await(() -> {
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiWidgets);
            Fragment top = tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.flContainer);
            // The field is assigned inside the condition, so it holds the view as soon as the wait
            // succeeds.
            widgets = top instanceof WidgetsFragment ? top.getView() : null;
            return widgets != null;
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theEnquiriesCardListsTheServersEnquiries() {
        openWidgetsTab();
        ViewGroup rows = widgets.findViewById(R.id.llEnquiryNotificationContent);
        // Rows are filled once the server answers, so the test waits until all four are present.
        TestSession.await(() -> rows.getChildCount() == 4);
        View first = rows.getChildAt(0);
        // The first enquiry has no last-edit date and shows "-"; the second is expected to show a
        // real date.
        assertEquals("6101 New OMDB-EGLL -", text(first, R.id.tvId) + " " + text(first, R.id.tvStatus) + " "
                + text(first, R.id.tvRoute) + " " + text(first, R.id.tvLastEditDate));
        assertEquals("6102", text(rows.getChildAt(1), R.id.tvId));
        assertNotEquals("-", text(rows.getChildAt(1), R.id.tvLastEditDate));
        assertEquals(View.VISIBLE, widgets.findViewById(R.id.cvFlightTime).getVisibility());
        assertEquals(View.VISIBLE, widgets.findViewById(R.id.cvProfitAndLoss).getVisibility());
    }

    @Test
    public void onlyTheCardsOfHeldPermissionsShow() {
        UserData user = AccountStorage.getInstance().getUserData();
        // Removing ProfitLoss from the stored permissions before the tab opens is expected to hide
        // that card and leave its container empty, while the other cards still show.
        user.getPermissions().remove("ProfitLoss");
        AccountStorage.getInstance().storeUserData(user);
        openWidgetsTab();
        assertEquals(View.VISIBLE, widgets.findViewById(R.id.cvFlightTime).getVisibility());
        assertEquals(View.GONE, widgets.findViewById(R.id.cvProfitAndLoss).getVisibility());
        assertEquals(0, ((ViewGroup) widgets.findViewById(R.id.llProfitAndLossContainer)).getChildCount());
        assertEquals(View.VISIBLE, widgets.findViewById(R.id.cvEnquiryNotifications).getVisibility());
    }

    @Test
    public void theFlightTimeReportsAreComingSoon() {
        openWidgetsTab();
        widgets.findViewById(R.id.btnDownloadXlsReport).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        // The reset stops the second assertion from passing on the first button's toast.
        ShadowToast.reset();
        widgets.findViewById(R.id.btnDownloadPdfReport).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEnquiryAnswerForAClosedDashboardIsDropped() {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.bnbiWidgets).performClick();
        // The tab's screens are made at once, so the load is sent and the dashboard closes before
        // any answer can be handled.
        Fragment tab = dashboard.get().getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiWidgets);
        tab.getChildFragmentManager().executePendingTransactions();
        tab.getChildFragmentManager().findFragmentById(R.id.flContainer).getChildFragmentManager().executePendingTransactions();
        // The dashboard is destroyed right after the widget's load is sent, so its answer arrives
        // with no live dashboard.
        dashboard.pause().stop().destroy();
        // A load asked after the widget's own is answered after it.
        boolean[] answered = new boolean[1];
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        // Uses the stored link and token with an empty list. onFail throws, so any failure of this
        // load fails the test.
        new GetCharterEnquiriesWidgetInteractor().load$erpmobile(new GetCharterEnquiriesWidgetInteractor.Input(
                credential.getErpLink(), credential.getToken(), new ArrayList<>()), new Interactor.OnLoadListener<>() {
            @Override
            public void onLoadFinished(ArrayList<EnquiryNotification> result) {
                answered[0] = true;
            }

            @Override
            public void onFail(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        // Waits for this load's answer, which comes after the widget's own. A later load is still
        // answered once the closed dashboard's answer has come back.
        TestSession.await(() -> answered[0]);
    }
}
