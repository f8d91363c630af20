/*
 * Drives the AWB search flow shown in the dashboard's menu tab under Robolectric. The flow opens a
 * single-scan barcode scanner; the test answers it with one code or closes it, and the flow then
 * opens the AWB's details, shows a not-found error, applies a status, or sends the AWB to the
 * photo-attach screen. A flow starts either from the Search AWB button with default steps, or as a
 * fragment whose arguments set the steps, pushed onto the menu tab. Screens the flow starts are
 * read as intents started by the dashboard and answered with receiveResult, so each reply waits
 * until the flow has actually asked.
 */
package ae.norvarix.erpmobile.presentation.main.shipments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.model.content.Awb;
import ae.norvarix.erpmobile.data.api.model.content.Warehouse;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.DashboardMenuStackFragment;
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity;
import ae.norvarix.erpmobile.presentation.main.shipments.attach.AttachPhotosToAwbActivity;
import ae.norvarix.erpmobile.presentation.main.shipments.flow.AwbFlowFragment;

import aero.norvarix.erp.activity.FlutterAwbDetailsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
public class AwbFlowFragmentTest {

    private ErpServer server;
    private DashboardActivity dashboard;

    @Before
    public void signIn() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        // Waiting for the Search AWB button ensures the menu tab's content exists before any test
        // clicks it or pushes a fragment.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSession.await(() -> dashboard.findViewById(R.id.btnSearchAWB) != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The dashboard tags each tab's fragment with "tab_" followed by its menu item id.
     */
    private DashboardMenuStackFragment menuTab() {
        return (DashboardMenuStackFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("tab_" + R.id.bnbiMenu);
    }

    /**
     * The fragment on top of the menu tab's stack; while searching it is the flow, and once the
     * search ends it is something else.
     */
    private Fragment shownInMenu() {
        return menuTab().getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** The next screen the dashboard started, waiting for it while the flow's delays pass. */
    private Intent nextStarted(Class<?> screen) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in this
        // one-slot array instead of asking twice.
        Intent[] next = new Intent[1];
        ShipmentsTestSupport.await(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        // Fails the test if the flow started a different screen than expected.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Answers the open scanner with one code, or closes it when code is null. */
    private void scan(String code) throws InterruptedException {
        Intent scanner = nextStarted(BarcodeScannerActivity.class);
        // The flow must ask the scanner for a single code, not continuous scanning.
        assertTrue(scanner.getBooleanExtra(BarcodeScannerActivity.INTENT_KEY_SINGLE_SCAN, false));
        // A null code stands for closing the scanner: no data and RESULT_CANCELED; otherwise the
        // code goes back in a one-element list under EXTRA_QR_CODES with RESULT_OK.
        Intent result = code == null ? null : new Intent()
                .putStringArrayListExtra(BarcodeScannerActivity.EXTRA_QR_CODES, new ArrayList<>(List.of(code)));
        // receiveResult hands the result to the dashboard as the answer to that exact intent's
        // request.
        shadowOf(dashboard).receiveResult(scanner, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    private String detailsRoute() throws InterruptedException {
        Intent details = nextStarted(FlutterAwbDetailsActivity.class);
        // The details screen is a Flutter host, so building it from the intent and reading its
        // initial route shows which AWB it would show.
        return Robolectric.buildActivity(FlutterAwbDetailsActivity.class, details).setup().get().getInitialRoute();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Search AWB from the menu; the flow's steps come from args, as configure reads them. */
    private AwbFlowFragment open(Bundle args) {
        if (args == null) {
            // With no arguments the flow is opened the way a user does, through the menu button.
            dashboard.findViewById(R.id.btnSearchAWB).performClick();
        } else {
            AwbFlowFragment fragment = new AwbFlowFragment();
            fragment.setArguments(args);
            menuTab().addFragment(fragment);
        }
        // Tests read views from the flow, so this waits until it is on top and its view has been
        // created.
        TestSession.await(() -> shownInMenu() instanceof AwbFlowFragment && shownInMenu().getView() != null);
        return (AwbFlowFragment) shownInMenu();
    }

    @Test
    public void aScannedAwbNumberOpensItsDetails() throws Exception {
        open(null);
        scan("157-22223333");
        assertEquals("/awb-details/157-22223333", detailsRoute());
    }

    @Test
    public void aNumberNotShapedLikeAnAwbIsSearchedAsAMasterAwb() throws Exception {
        open(null);
        // Eleven digits with no dash after the third; the server finds AWB 123-12345678 for them,
        // whose details then open.
        scan("12398765432");
        assertEquals("/awb-details/123-12345678", detailsRoute());
    }

    @Test
    public void anUnknownNumberShowsTheErrorThenTryAgainRescansAndClosingTheScannerEndsTheSearch() throws Exception {
        AwbFlowFragment flow = open(null);
        // The error view is looked up once; the same view object is checked again after the retry.
        View error = flow.requireView().findViewById(R.id.llErrorAwbNotFound);
        scan("999-00000000");
        ShipmentsTestSupport.await(() -> error.getVisibility() == View.VISIBLE);

        flow.requireView().findViewById(R.id.btnTryAgain).performClick();
        // Try Again hides the error at once and opens the scanner again.
        assertEquals(View.GONE, error.getVisibility());
        // Closing the scanner ends the search, and the flow leaves the menu tab.
        scan(null);
        ShipmentsTestSupport.await(() -> !(shownInMenu() instanceof AwbFlowFragment));
    }

    @Test
    public void theConfiguredStatusIsSetBeforeTheDetailsOpen() throws Exception {
        Bundle args = new Bundle();
        // With a status argument the flow sets that status on the scanned AWB before opening its
        // details.
        args.putString(AwbFlowFragment.ARG_STATUS, "Received");
        AwbFlowFragment flow = open(args);
        scan("123-12345689");
        View row = flow.requireView().findViewById(R.id.epivAwbStatus);
        // The status row's title changing is the on-screen sign; the server's copy is then checked
        // to hold the same status.
        ShipmentsTestSupport.await(() -> title(row).equals("Status \"Received\" applied"));
        assertEquals("Received", ShipmentsTestSupport.awb(server, "123-12345689").getStatus());
        assertEquals("/awb-details/123-12345689", detailsRoute());
    }

    @Test
    public void continuousModeWithPhotosGoesToTheAttachScreenThenScansAgain() throws Exception {
        Bundle args = new Bundle();
        // Continuous mode reopens the scanner after each AWB; attaching photos sends each AWB to
        // the attach screen first.
        args.putBoolean(AwbFlowFragment.ARG_INFINITY_SCAN_MODE, true);
        args.putBoolean(AwbFlowFragment.ARG_NEED_ATTACH_PHOTOS, true);
        args.putString(AwbFlowFragment.ARG_WH_ACTION, "release");
        args.putSerializable(AwbFlowFragment.ARG_WAREHOUSE,
                new Gson().fromJson("{\"id\":\"44\",\"name\":\"Cargo WH A\"}", Warehouse.class));
        AwbFlowFragment flow = open(args);
        scan("123-12345678");

        Intent attach = nextStarted(AttachPhotosToAwbActivity.class);
        // The attach screen receives the full AWB record, here server id 101 for 123-12345678.
        Awb awb = (Awb) attach.getSerializableExtra(AttachPhotosToAwbActivity.EXTRA_AWB);
        assertEquals("101", awb.getId());
        View warehouse = flow.requireView().findViewById(R.id.epivWarehouse);
        View photos = flow.requireView().findViewById(R.id.epivAttachPhotos);
        assertEquals("Receiving in \"Cargo WH A\"", title(warehouse));
        assertEquals("Attaching photos", title(photos));

        // RESULT_OK from the attach screen marks the photos step done and shows its icon.
        shadowOf(dashboard).receiveResult(attach, Activity.RESULT_OK, null);
        assertEquals("Photos attached", title(photos));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ivIcon).getVisibility());
        nextStarted(BarcodeScannerActivity.class);
        // Once the next scan starts, the photos row is hidden again for the next AWB.
        assertEquals(View.GONE, photos.getVisibility());
    }
}
