/*
 * Exercises the flights cargo list in the dashboard's menu tab under Robolectric against a
 * signed-in ErpServer: today's departures, opening a flight's cargo screen, the filter's dates,
 * date type, cargo-only and UTC options, and the report when a load fails. Before each test the
 * list is opened from the menu button and awaited in the tab's container. Rows are read by binding
 * every adapter position into a fresh ViewHolder, so the check covers rows off screen too. Dates
 * are chosen by driving the real DatePickerDialog and checking the button's text afterwards.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.flights_cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;

import aero.norvarix.erp.activity.FlutterFlightCargosActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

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

/** The GSA flights list, opened from the menu tab, against the ERP stand-in's flights. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlightsCargoTest {

    private ErpServer server;
    private DashboardActivity dashboard;

    @Before
    public void openFromTheMenu() throws Exception {
        // Each test signs in to a fresh server, which is stopped in stopServer.
        server = TestSession.signedIn("manager", "Manager#2024");
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The menu tab's fragment is looked up before the click; the wait below checks what its
        // child fragment manager then shows.
        Fragment stack = dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu);
        dashboard.findViewById(R.id.btnFlightsCargo).performClick();
        TestSession.await(() -> stack.getChildFragmentManager().findFragmentById(R.id.flContainer) instanceof FlightsCargoFragment);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The flight number of each row, bound by the screen's own adapter. */
    private List<String> rows() {
        // Reads the flight number of every position the adapter reports, not just the laid-out
        // rows.
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(text(bound(list, i), R.id.tvFlightId));
        return rows;
    }

    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        // A new, unattached holder of view type 0 for each row means the read does not depend on
        // layout or scrolling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private void awaitRows(List<String> expected) {
        try {
            // The list loads asynchronously, so the rows are polled until they match.
            TestSession.await(() -> rows().equals(expected));
        } catch (AssertionError timedOut) {
            // On a timeout, asserting again reports the expected and actual rows instead of a bare
            // timeout.
            assertEquals(expected, rows());
        }
    }

    private void pickDate(int button, LocalDate day) {
        dashboard.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero while LocalDate counts from one, so March (3) is
        // passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's listener, after which the button must show the day as two-digit
        // day, two-digit month and four-digit year.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((Button) dashboard.findViewById(button)).getText().toString());
    }

    @Test
    public void todaysDeparturesAreListedAndATapOpensTheFlightsCargoScreen() throws Exception {
        // With the default filter only GSA301 is listed.
        awaitRows(List.of("GSA301"));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-flights-cargo");

        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // A tap on the first laid-out row opens the Flutter flight cargo screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FlutterFlightCargosActivity.class.getName(), started.getComponent().getClassName());
        // The route carries the flight's id, 3001, not the flight number shown in the row.
        assertEquals("/flight-cargos/3001", started.getStringExtra("route"));
    }

    @Test
    public void theFilterSelectsDatesDateTypeCargoOnlyAndUtc() throws Exception {
        awaitRows(List.of("GSA301"));
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        pickDate(R.id.btnFromDate, LocalDate.now().minusDays(3));
        pickDate(R.id.btnToDate, LocalDate.now().plusDays(7));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-flights-cargo-filter");
        dashboard.findViewById(R.id.btnApply).performClick();
        // Three days back to seven ahead brings in four flights, in this order.
        awaitRows(List.of("GSA301", "GSA302", "GSA303", "GSA304"));

        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        dashboard.findViewById(R.id.cbCargoOnly).performClick();
        dashboard.findViewById(R.id.btnApply).performClick();
        // Cargo only drops GSA302 and keeps the other three.
        awaitRows(List.of("GSA301", "GSA303", "GSA304"));

        // By arrival, yesterday holds only the flight that left two days ago; times in UTC.
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        dashboard.findViewById(R.id.btnDateType).performClick();
        // Item 1 of the date type list is ARRIVAL, as the button then shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("ARRIVAL", ((Button) dashboard.findViewById(R.id.btnDateType)).getText().toString());
        pickDate(R.id.btnFromDate, LocalDate.now().minusDays(1));
        pickDate(R.id.btnToDate, LocalDate.now().minusDays(1));
        dashboard.findViewById(R.id.cbUtc).performClick();
        dashboard.findViewById(R.id.btnApply).performClick();
        // By arrival and only yesterday, the list holds just GSA303.
        awaitRows(List.of("GSA303"));
        String arrival = text(bound(dashboard.findViewById(R.id.recyclerView), 0), R.id.tvArrival);
        // With UTC on the arrival reads as a date and time ending in " Z"; the text itself is the
        // failure message.
        assertTrue(arrival, arrival.startsWith(LocalDate.now().minusDays(1) + " 01:40") && arrival.endsWith(" Z"));
    }

    @Test
    public void aLoadThatFailsAfterApplyingTheFilterIsReported() {
        awaitRows(List.of("GSA301"));
        // Stopping the server before Apply makes the reload fail.
        server.stop();
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        dashboard.findViewById(R.id.btnApply).performClick();
        // A showing dialog that is not the progress dialog is the report of the failed load.
        TestSession.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
