/*
 * Drives the driver's bookings screen under Robolectric against a local ErpServer. Each test signs
 * in, builds the dashboard, stacks a DriverFragment on the menu tab and waits for its first load
 * to end, then works the screen through its views. The helpers share the fragment and dashboard
 * set up in openAsDriver. rows reads the shown rows as "#id STATUS" strings, and awaitRows polls
 * until they match. applyFilter fills the filter panel and submits it, and scan plays the scanner
 * the screen started and returns its result. Expected dates come from day, relative to the current
 * clock, so the checks follow whatever day the test runs.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.presentation.common.BaseFragment;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.erp.ErpServer;

/**
 * The driver's bookings screen in the dashboard's menu tab, signed in as the driver (customer 501)
 * against the ERP stand-in: 1001 CHECKED today and 1002 RELEASED tomorrow (invoice 7001), 1003
 * READY in 2 days, 1004 DELIVERED yesterday, 1006 CHECKED in 6 days; 1005 is another driver's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DriverFragmentTest {

    /**
     * Started signed in for each test and stopped in stopServer; a test may stop it earlier to
     * make the next load fail.
     */
    private ErpServer server;
    private DashboardActivity dashboard;
    private DriverFragment driver;

    @Before
    public void openAsDriver() throws Exception {
        server = TestSession.signedIn("driver", "Driver#2024");
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs the pending main-looper work so the dashboard's tabs and their fragments exist
        // before the menu tab is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // What the menu's Driver item does: the menu tab stacks a new DriverFragment.
        BaseFragment menuTab = (BaseFragment) dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu);
        driver = new DriverFragment();
        menuTab.addFragment(R.id.flContainer, driver, null);
        // Waits for both resume and the end of the first load (refreshing off), so each test
        // starts from the default list and not from an empty one.
        TestSession.await(() -> driver.isResumed() && !view(SwipeRefreshLayout.class, R.id.srlBookings).isRefreshing());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // region helpers

    private <T extends View> T view(Class<T> type, int id) {
        // Searches only inside the fragment's own view; a view of another type makes the cast
        // throw ClassCastException.
        return type.cast(driver.requireView().findViewById(id));
    }

    /** "#id STATUS" of each row shown. */
    private List<String> rows() {
        RecyclerView list = view(RecyclerView.class, R.id.rvBookings);
        List<String> rows = new ArrayList<>();
        // Reads only the RecyclerView's attached children, not the adapter's data, so a row that
        // is not laid out is not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvOrderNumber)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvStatus)).getText());
        }
        return rows;
    }

    private void awaitRows(String... expected) {
        // Compares in order; with no arguments it waits for the list to become empty.
        TestSession.await(() -> rows().equals(Arrays.asList(expected)));
    }

    private static String day(int offset, String pattern) {
        // Shifts now by whole days of 86400000 ms, so day(3, ...) adds 259200000 ms; Locale.US
        // keeps month names in English whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private void applyFilter(String from, String to, String... statuses) {
        view(EditText.class, R.id.etDateFrom).setText(from);
        view(EditText.class, R.id.etDateTo).setText(to);
        ViewGroup boxes = view(ViewGroup.class, R.id.llStatuses);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // A box ends up checked exactly when its label is among the arguments, so statuses
            // from the previous filter are cleared.
            box.setChecked(Arrays.asList(statuses).contains(box.getText().toString()));
        }
        view(View.class, R.id.btnApplyFilters).performClick();
    }

    /** Runs the scanner the screen opened, types the codes in it, and hands its result back. */
    private void scan(String... codes) {
        // Pops the last start-for-result recorded on the host activity, which is where the
        // fragment's scanner request shows up.
        Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // The scanner must accept only codes of the 201- form used for bookings and the 301- form
        // used for invoices in these tests.
        assertEquals(Arrays.asList("^(201)-\\d+$", "^(301)-\\d+$"),
                request.getStringArrayListExtra(BarcodeScannerActivity.INTENT_KEY_VALIDATION_REGEX));
        // The scanner is built from that same intent, so it receives the same validation list.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, request).setup().get();
        for (String code : codes) {
            // Each code goes through the manual-entry dialog; the looper is idled after confirming
            // so the code is taken before the next one.
            scanner.findViewById(R.id.btnEnterManually).performClick();
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.etInput)).setText(code);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        scanner.findViewById(R.id.btnDone).performClick();
        // Delivers the scanner's own result code and data to the dashboard under the original
        // request, which reaches the fragment as a real return would.
        shadowOf(dashboard).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    // endregion

    @Test
    public void listsTheDefaultWindowAndShowsATappedBookingsDetails() throws Exception {
        awaitRows("#1001 CHECKED", "#1002 RELEASED");
        // The default window runs from yesterday to three days ahead with CHECKED and RELEASED, so
        // 1003 (READY) and 1004 (DELIVERED) drop out by status and 1006 by date.
        assertEquals("From  " + day(-1, "dd MMMM") + "  to  " + day(3, "dd MMMM"),
                view(Toolbar.class, R.id.toolbar).getSubtitle().toString());
        RecyclerView list = view(RecyclerView.class, R.id.rvBookings);
        assertEquals(day(0, "dd.MM.yyyy") + "\n10:30",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
        assertEquals(day(1, "dd.MM.yyyy") + "\n14:00",
                ((TextView) list.getChildAt(1).findViewById(R.id.tvDate)).getText().toString());

        // Tapping a row opens the details card for that booking.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, view(View.class, R.id.cvOrderDetails).getVisibility());
        assertTrue(view(TextView.class, R.id.tvOrderDetails).getText().toString()
                .startsWith("#1002  RELEASED\n" + day(1, "yyyy-MM-dd") + " 14:00  delivery\nOffice 804"));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "driver_bookings");
    }

    @Test
    public void filterPanelStartsFromTheCurrentFilterAndReloadsWithTheAppliedOne() {
        awaitRows("#1001 CHECKED", "#1002 RELEASED");
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        assertEquals(View.VISIBLE, view(View.class, R.id.cvFilters).getVisibility());
        // The panel is prefilled from the active filter, with dates in "yyyy MMM dd" form.
        assertEquals(day(-1, "yyyy MMM dd"), view(EditText.class, R.id.etDateFrom).getText().toString());
        assertEquals(day(3, "yyyy MMM dd"), view(EditText.class, R.id.etDateTo).getText().toString());
        ViewGroup boxes = view(ViewGroup.class, R.id.llStatuses);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++)
            if (((CheckBox) boxes.getChildAt(i)).isChecked())
                checked.add(((CheckBox) boxes.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("CHECKED", "RELEASED"), checked);

        // Today to six days ahead with READY and CHECKED: 1003 and 1006 join 1001, 1002 drops as
        // RELEASED and 1004 lies before the window.
        applyFilter(day(0, "yyyy MMM dd"), day(6, "yyyy MMM dd"), "READY", "CHECKED");
        // Applying closes the panel before the reload.
        assertEquals(View.GONE, view(View.class, R.id.cvFilters).getVisibility());
        awaitRows("#1001 CHECKED", "#1003 READY", "#1006 CHECKED");
    }

    @Test
    public void scannedBookingAndInvoiceCodesSetTheirStatusesOnTheServer() {
        awaitRows("#1001 CHECKED", "#1002 RELEASED");
        // Selecting 1001 opens its details, where the status buttons are.
        view(RecyclerView.class, R.id.rvBookings).getChildAt(0).performClick();

        view(View.class, R.id.btnSetReleased).performClick();
        // Scanning booking 1001 sets it RELEASED on the server; the reload shows it and the
        // details card closes.
        scan("201-1001");
        awaitRows("#1001 RELEASED", "#1002 RELEASED");
        assertEquals(View.GONE, view(View.class, R.id.cvOrderDetails).getVisibility());

        view(View.class, R.id.btnSetDelivered).performClick();
        // Invoice 7001 covers bookings 1001 and 1002, so one invoice code moves both.
        scan("301-7001");
        // Both bookings of invoice 7001 leave the CHECKED/RELEASED list.
        awaitRows();
        applyFilter(day(-1, "yyyy MMM dd"), day(3, "yyyy MMM dd"), "DELIVERED");
        // Rows come in date order: 1004 (yesterday) ahead of 1001 (today) and 1002 (tomorrow).
        awaitRows("#1004 DELIVERED", "#1001 DELIVERED", "#1002 DELIVERED");
    }

    @Test
    public void aFailedLoadShowsItsMessage() {
        awaitRows("#1001 CHECKED", "#1002 RELEASED");
        // With the server down the reload fails.
        server.stop();
        applyFilter(day(-1, "yyyy MMM dd"), day(3, "yyyy MMM dd"), "CHECKED");

        TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertFalse(message.getText().toString().isEmpty());
        assertFalse(view(SwipeRefreshLayout.class, R.id.srlBookings).isRefreshing());
        // A failed load keeps the previous rows on screen.
        assertEquals(Arrays.asList("#1001 CHECKED", "#1002 RELEASED"), rows());
    }
}
