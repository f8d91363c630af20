/*
 * Checks the dashboard's menu tab after TestSession.signedIn has created a session. It covers
 * which item buttons the account's permissions show, hiding of groups with no visible items, the
 * search field and its option button, the screen or Flutter route behind each item, and the
 * customer logo. ITEMS lists every item id, and visibleItems returns the shown ones in that fixed
 * order so lists can be compared for equality. visibleGroups reads the titles of the shown groups
 * from llMenuContainer, and top returns the menu tab's current fragment. Native graphics on a
 * fixed 360×640 dp xhdpi screen give real drawing for the screenshots and for the logo's pixel
 * check.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.Interactor;
import ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu.AppMenuFragment;
import ae.norvarix.erpmobile.presentation.main.production.driver.DriverFragment;
import ae.norvarix.erpmobile.presentation.main.production.kitchen.StatusesFragment;
import ae.norvarix.erpmobile.presentation.main.production.kitchen.WorkflowFragment;
import ae.norvarix.erpmobile.presentation.main.rates.CustomerFuelRatesFragment;
import ae.norvarix.erpmobile.presentation.main.rates.FuelRatesFragment;
import ae.norvarix.erpmobile.presentation.main.shipments.flights_cargo.FlightsCargoFragment;
import ae.norvarix.erpmobile.presentation.main.shipments.flow.AwbFlowFragment;
import ae.norvarix.erpmobile.presentation.widget.DashboardMenuGroup;

import aero.norvarix.erp.activity.FlutterAccountingActivity;
import aero.norvarix.erp.activity.FlutterCreateAwbActivity;
import aero.norvarix.erp.activity.FlutterMassAwbScanActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.erp.ErpServer;

/** The menu tab: the items the user's permissions allow, the search, the logo and each item's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppMenuTest {

    /**
     * All thirteen menu item ids. The order matters, because visibleItems reports matches in this
     * order and the tests compare whole lists.
     */
    private static final int[] ITEMS = {R.id.btnRatesFuelRates, R.id.btnRatesCustomerFuelRates,
            R.id.btnProductionStatuses, R.id.btnProductionWorkflow, R.id.btnProductionDriver, R.id.btnCustomers,
            R.id.btnMyCustomers, R.id.btnCreateAWB, R.id.btnSearchAWB, R.id.btnMassAwbScan, R.id.btnFlightsCargo,
            R.id.btnAccountingReceivable, R.id.btnAccountingPayable};

    /**
     * Set by openAs or by the logo test; stopServer expects every test to have set it.
     */
    private ErpServer server;
    private DashboardActivity dashboard;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in as the given account and then builds the dashboard, so the menu reflects what that
     * account may see.
     */
    private void openAs(String login, String password) throws Exception {
        server = TestSession.signedIn(login, password);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private List<Integer> visibleItems() {
        List<Integer> visible = new ArrayList<>();
        for (int item : ITEMS)
            if (dashboard.findViewById(item).isShown())
                visible.add(item);
        return visible;
    }

    /** The titles of the groups that are shown. */
    private List<String> visibleGroups() {
        List<String> titles = new ArrayList<>();
        ViewGroup container = dashboard.findViewById(R.id.llMenuContainer);
        // Casts every child to DashboardMenuGroup, so any other kind of child in the container
        // would throw ClassCastException.
        for (int i = 0; i < container.getChildCount(); i++) {
            DashboardMenuGroup group = (DashboardMenuGroup) container.getChildAt(i);
            // Checks only the group's own visibility, unlike the isShown check in visibleItems.
            if (group.getVisibility() == View.VISIBLE)
                titles.add(((android.widget.TextView) group.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Throws NullPointerException if the menu tab fragment has not been created.
     */
    private Fragment top() {
        Fragment stack = dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu);
        return stack.getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void theDriverSeesOnlyHisItemAndGroupsWithoutItemsAreHidden() throws Exception {
        openAs("driver", "Driver#2024");
        // Of all thirteen items, the driver sees only the production driver item, so only the
        // Production group remains visible.
        assertEquals(List.of(R.id.btnProductionDriver), visibleItems());
        assertEquals(List.of("Production"), visibleGroups());
    }

    @Test
    public void theSearchNarrowsByTitleIgnoringCaseAndItsButtonClearsOrListens() throws Exception {
        openAs("manager", "Manager#2024");
        EditText search = dashboard.findViewById(R.id.etSearch);
        ImageButton option = dashboard.findViewById(R.id.btnSearchOption);
        // Mixed case "FUEL r" matches both fuel-rate titles, and with text present the option
        // button turns into a close icon.
        search.setText("FUEL r");
        assertEquals(List.of(R.id.btnRatesFuelRates, R.id.btnRatesCustomerFuelRates), visibleItems());
        assertEquals(List.of("Rates"), visibleGroups());
        assertEquals(R.drawable.ic_close_white_24dp, shadowOf(option.getDrawable()).getCreatedFromResId());

        // With text present, the option button clears the search, all 11 items the manager may see
        // come back, and the icon returns to the mic.
        option.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(11, visibleItems().size());
        assertEquals(R.drawable.ic_round_mic_24, shadowOf(option.getDrawable()).getCreatedFromResId());

        // No speech recogniser is installed here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        option.performClick();
        assertEquals("Voice recognition service not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPermittedItemLeadsToItsScreenOrFlutterRoute() throws Exception {
        openAs("manager", "Manager#2024");
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-tab");
        List<Integer> permitted = visibleItems();
        // Eleven of the thirteen are shown for the manager; the next line checks that the two
        // customer items are the ones left out.
        assertEquals(11, permitted.size());
        assertTrue(!permitted.contains(R.id.btnCustomers) && !permitted.contains(R.id.btnMyCustomers));
        assertEquals(List.of("Rates", "Production", "Shipments", "Accounting"), visibleGroups());

        // Pairs each item id with the fragment class its tap pushes onto the menu tab's stack.
        Object[][] pushed = {{R.id.btnRatesFuelRates, FuelRatesFragment.class},
                {R.id.btnRatesCustomerFuelRates, CustomerFuelRatesFragment.class},
                {R.id.btnProductionStatuses, StatusesFragment.class}, {R.id.btnProductionWorkflow, WorkflowFragment.class},
                {R.id.btnProductionDriver, DriverFragment.class}, {R.id.btnSearchAWB, AwbFlowFragment.class},
                {R.id.btnFlightsCargo, FlightsCargoFragment.class}};
        for (Object[] item : pushed) {
            dashboard.findViewById((Integer) item[0]).performClick();
            // isInstance is false for null, so the wait also covers the moment before the
            // transaction commits.
            TestSession.await(() -> ((Class<?>) item[1]).isInstance(top()));
            dashboard.onBackPressed();
            // Waits for the menu fragment's view to be back, so the next item's button can be
            // found and clicked.
            TestSession.await(() -> top() instanceof AppMenuFragment && top().getView() != null);
        }

        // Items that start Flutter activities, each with the "route" extra it must carry. Both
        // accounting items use one activity and differ only by route.
        Object[][] flutter = {{R.id.btnCreateAWB, FlutterCreateAwbActivity.class, "/create-awb"},
                {R.id.btnMassAwbScan, FlutterMassAwbScanActivity.class, "/mass-awb-scan"},
                {R.id.btnAccountingReceivable, FlutterAccountingActivity.class, "/accountingReport/receivable"},
                {R.id.btnAccountingPayable, FlutterAccountingActivity.class, "/accountingReport/payable"}};
        for (Object[] item : flutter) {
            dashboard.findViewById((Integer) item[0]).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees its own
            // start.
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            assertEquals(item[2], started.getStringExtra("route"));
        }
    }

    /** The start stores the decorations' logo link on the user data; the tab draws that SVG at its view's size. */
    @Test
    public void theStoredSvgLogoIsDrawnInTheTab() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        UserCredential credential = AccountStorage.getInstance().getUserCredential();
        DecorationsInteractor.Result[] decorations = new DecorationsInteractor.Result[1];
        // Runs the decorations request against the stub server with the stored link and token. The
        // listener copies the result into the array, and onFail turns any failure into an
        // AssertionError.
        new DecorationsInteractor().load$erpmobile(new DecorationsInteractor.Input(credential.getErpLink(), credential.getToken()),
                new Interactor.OnLoadListener<DecorationsInteractor.Result>() {
                    @Override
                    public void onLoadFinished(DecorationsInteractor.Result result) {
                        decorations[0] = result;
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        throw new AssertionError(throwable);
                    }
                });
        TestSession.await(() -> decorations[0] != null);
        assertTrue(decorations[0].getErpLogoLink().endsWith(".svg"));
        // Saves the logo link as the user's customer logo before the dashboard is built, so the
        // tab reads it when it opens.
        decorations[0].getUserData().setCustomerLogo(decorations[0].getErpLogoLink());
        AccountStorage.getInstance().storeUserData(decorations[0].getUserData());

        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ImageView logo = dashboard.findViewById(R.id.ivCustomerLogo);
        // The SVG has been loaded once the view holds a PictureDrawable.
        TestSession.await(() -> logo.getDrawable() instanceof PictureDrawable);
        // Intrinsic width and height equal the view's, which shows the picture was made at the
        // view's size.
        assertEquals(logo.getWidth(), logo.getDrawable().getIntrinsicWidth());
        assertEquals(logo.getHeight(), logo.getDrawable().getIntrinsicHeight());
        assertEquals(View.LAYER_TYPE_SOFTWARE, logo.getLayerType());
        // The logo's band is drawn in its blue at the view's centre.
        Bitmap bitmap = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
        logo.getDrawable().draw(new Canvas(bitmap));
        // The centre pixel is taken with integer division, for example at (width / 2, height / 2).
        assertEquals(0xFF1565C0, bitmap.getPixel(logo.getWidth() / 2, logo.getHeight() / 2));
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-logo");
    }
}
