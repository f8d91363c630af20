/*
 * Signs in against the ErpServer that TestSession.signedIn starts, caches its airports, opens the
 * dashboard and reaches the fuel-rate screens through the Menu tab's buttons, using the filter
 * panel, auto-complete suggestions, date picker and back button as a user would. Row text is read
 * by binding each adapter position into a new view holder, so the checks do not depend on which
 * rows are laid out. Server-backed steps are polled with TestSession.await until their effect
 * shows, while UI work is flushed by idling the main looper. Native graphics and a fixed 360x640
 * dp screen let TestSession.screenshot capture real views, and the server is stopped after each
 * test.
 */
package ae.norvarix.erpmobile.presentation.main.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.database.DatabaseDAO;
import ae.norvarix.erpmobile.data.database.content.Airport;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.acm_info.AirportsInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor;
import ae.norvarix.erpmobile.presentation.common.BaseFragment;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.util.AutoSuggestAdapter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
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

/** Buy and sell fuel rates, opened from the menu tab as a user does, against the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FuelRatesTest {

    /**
     * Returned by signedIn and stopped after each test.
     */
    private ErpServer server;
    private DashboardActivity dashboard;

    @Before
    public void signInAndCacheAirports() throws Exception {
        // Signs in a manager account; the stored credential then supplies the ERP link and token
        // used for the airport fetch.
        server = TestSession.signedIn("manager", "Manager#2024");
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        // Fetches airports from the server and stores them locally; a failed fetch throws
        // AssertionError from inside the callback.
        new AirportsInteractorImpl().getAirports(credential.getErpLink(), credential.getToken(),
                new IAirportsInteractor.OnAirportsResponseListener() {
                    @Override
                    public void onSuccess(ArrayList<Airport> airports) {
                        DatabaseDAO.getInstance().storeAirports(airports);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        // The callback may run after getAirports returns, so the stored list is polled until it is
        // non-empty.
        TestSession.await(() -> !DatabaseDAO.getInstance().loadAirports(null, null).isEmpty());
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard fills its vendor and customer lists after setup, and the tests wait for
        // both before opening any screen.
        TestSession.await(() -> !dashboard.getGLOBAL_VENDORS().isEmpty() && !dashboard.getGLOBAL_CUSTOMERS().isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Fragment open(int menuButton, Class<? extends Fragment> screen) {
        // The Menu tab's fragment is found by the tag "tab_" plus the tab id and must already
        // exist before the click; screens open inside its child container flContainer.
        Fragment stack = dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu);
        dashboard.findViewById(menuButton).performClick();
        // Polls until that container holds the requested screen class, then returns that fragment.
        TestSession.await(() -> screen.isInstance(stack.getChildFragmentManager().findFragmentById(R.id.flContainer)));
        return stack.getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** "quote airport vendor" of each row the list shows, bound by the screen's own adapter. */
    private List<String> rows() {
        // Each position is bound into a new holder of view type 0, so every row is read whether or
        // not the list laid it out; a null adapter gives an empty list.
        RecyclerView list = dashboard.findViewById(R.id.rvFuelRates);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            // For example "Q-802 Dubai International Horizon Jet Fuel".
            rows.add(text(holder, R.id.etQuoteNo) + " " + text(holder, R.id.etAirportName) + " " + text(holder, R.id.etSupplier));
        }
        return rows;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private List<String> awaitRows(int count) {
        // Polls until exactly count rows are bound, then builds the list again for the caller.
        TestSession.await(() -> rows().size() == count);
        return rows();
    }

    private void openFilters() {
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        // The suggestions are built 250 ms after the panel opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Types part of a name and picks the first suggestion, as the user does. */
    private void pick(int field, String typed) {
        AutoCompleteTextView view = dashboard.findViewById(field);
        view.setText(typed);
        // Idling lets the filter publish its suggestions; the first one then replaces the typed
        // text, so "dxb" becomes the full Dubai line checked in the first test.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter suggestions = view.getAdapter();
        view.setText((String) suggestions.getItem(0));
    }

    private List<String> apply(int count) {
        // Apply reloads from the server, so the expected row count is awaited.
        dashboard.findViewById(R.id.btnApplyFilters).performClick();
        return awaitRows(count);
    }

    /** Picks day in the date picker and returns the date field's text. */
    private String pickDate(LocalDate day) {
        dashboard.findViewById(R.id.etOnDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 5 March 2025 is passed as (2025, 2, 5).
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditText) dashboard.findViewById(R.id.etOnDate)).getText().toString();
    }

    /** Back, with the pop carried out before anything else on the main looper runs. */
    private void leave() {
        dashboard.onBackPressed();
        // Running pending transactions here finishes the pop before the next open() looks up and
        // clicks its button.
        dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu)
                .getChildFragmentManager().executePendingTransactions();
    }

    @Test
    public void buyRatesOfTodayNarrowByAirportAndVendor() throws Exception {
        open(R.id.btnRatesFuelRates, FuelRatesFragment.class);
        // The date field starts at today in year-month-day form, and today's buy rates load on
        // open without pressing Apply.
        assertEquals(LocalDate.now().toString(), ((EditText) dashboard.findViewById(R.id.etOnDate)).getText().toString());
        assertEquals(List.of("Q-801 Dubai International Desert Aviation Fuels", "Q-802 Dubai International Horizon Jet Fuel",
                "Q-803 Mumbai International Desert Aviation Fuels", "Q-804 Mumbai International Horizon Jet Fuel"), awaitRows(4));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-fuel-rates");

        openFilters();
        pick(R.id.actvAirport, "dxb");
        assertEquals("DXB/OMDB  Dubai International (United Arab Emirates)",
                ((EditText) dashboard.findViewById(R.id.actvAirport)).getText().toString());
        // Picking Dubai cuts the four rows to Dubai's two; adding vendor "horizon" then leaves
        // only Q-802.
        apply(2);
        openFilters();
        pick(R.id.actvVendor, "horizon");
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-fuel-rates-filters");
        assertEquals(List.of("Q-802 Dubai International Horizon Jet Fuel"), apply(1));
    }

    @Test
    public void unknownFilterTextIsClearedAndAPickedDateReloads() {
        open(R.id.btnRatesFuelRates, FuelRatesFragment.class);
        awaitRows(4);
        openFilters();
        pick(R.id.actvAirport, "bom");
        apply(2);

        openFilters();
        ((EditText) dashboard.findViewById(R.id.actvAirport)).setText("Atlantis");
        ((EditText) dashboard.findViewById(R.id.actvVendor)).setText("Nobody");
        // Text that matches no suggestion is cleared on Apply and filters nothing, so all four
        // rows come back.
        apply(4);
        assertEquals("", ((EditText) dashboard.findViewById(R.id.actvAirport)).getText().toString());
        assertEquals("", ((EditText) dashboard.findViewById(R.id.actvVendor)).getText().toString());

        // Ten days ago only the expired rate was valid.
        pickDate(LocalDate.now().minusDays(10));
        // The picked date is sent on the next Apply, which returns the single expired rate Q-805.
        openFilters();
        assertEquals(List.of("Q-805 Dubai International Desert Aviation Fuels"), apply(1));
    }

    @Test
    public void customerRatesAppearOnApplyAndNarrowByCustomer() throws Exception {
        open(R.id.btnRatesCustomerFuelRates, CustomerFuelRatesFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The customer screen loads nothing until Apply, so its list has no adapter yet.
        assertNull(((RecyclerView) dashboard.findViewById(R.id.rvFuelRates)).getAdapter());

        openFilters();
        // Applying with empty filters returns both customer rates; picking the "gulf" customer
        // leaves S-851 alone.
        apply(2);
        openFilters();
        pick(R.id.actvCustomer, "gulf");
        assertEquals("Gulf Traders LLC, United Arab Emirates",
                ((EditText) dashboard.findViewById(R.id.actvCustomer)).getText().toString());
        assertEquals(List.of("S-851 Dubai International Desert Aviation Fuels"), apply(1));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-customer-fuel-rates");
    }

    @Test
    public void aPickedDateIsWrittenAsYearMonthDay() {
        open(R.id.btnRatesFuelRates, FuelRatesFragment.class);
        awaitRows(4);
        // Both screens write the picked day as yyyy-MM-dd; leave() returns to the menu before the
        // second screen opens.
        assertEquals("2025-03-05", pickDate(LocalDate.of(2025, 3, 5)));
        leave();
        open(R.id.btnRatesCustomerFuelRates, CustomerFuelRatesFragment.class);
        assertEquals("2025-03-05", pickDate(LocalDate.of(2025, 3, 5)));
    }

    /** Applies the filters and leaves at once; the answer comes to a screen that is gone. */
    private void leaveWhileLoading(int menuButton, Class<? extends Fragment> screen) {
        // The fragment is kept so its progress dialog can be checked after the screen is gone; the
        // test passes if the late answer is handled without throwing and the dialog closes.
        BaseFragment rates = (BaseFragment) open(menuButton, screen);
        openFilters();
        dashboard.findViewById(R.id.btnApplyFilters).performClick();
        leave();
        TestSession.await(() -> !rates.getProgressDialog().isShowing());
    }

    @Test
    public void leavingBuyRatesWhileTheyLoadIsSafe() {
        leaveWhileLoading(R.id.btnRatesFuelRates, FuelRatesFragment.class);
    }

    @Test
    public void leavingCustomerRatesWhileTheyLoadIsSafe() {
        leaveWhileLoading(R.id.btnRatesCustomerFuelRates, CustomerFuelRatesFragment.class);
    }

    @Test
    public void leavingWhileTheFiltersSlideIsSafe() {
        open(R.id.btnRatesCustomerFuelRates, CustomerFuelRatesFragment.class);
        openFilters();
        // The second click toggles the panel again while it slides; leave() pops the screen, and
        // moving the clock 300 ms runs any delayed panel work after the screen is gone.
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        open(R.id.btnRatesFuelRates, FuelRatesFragment.class);
        awaitRows(4);
        shadowOf(dashboard).clickMenuItem(R.id.action_filters);
        leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aLaterFilterRunLeavesAnEarlierRunsSuggestionsAlone() throws Exception {
        // Builds an adapter with two suggestions outside any screen and takes its Filter.
        Filter filter = new AutoSuggestAdapter(dashboard, android.R.layout.simple_list_item_1,
                new ArrayList<>(List.of("Dubai", "Mumbai"))).getFilter();
        // What the filter's worker thread runs for each typed text.
        Method run = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        run.setAccessible(true);
        // Two runs on the same thread, one after the other: the first run's FilterResults.values
        // must still hold only "Dubai" after the "mum" run, which fails if the runs share one
        // result list.
        Object first = run.invoke(filter, "dub");
        run.invoke(filter, "mum");
        Field values = first.getClass().getDeclaredField("values");
        values.setAccessible(true);
        assertEquals(List.of("Dubai"), values.get(first));
    }
}
