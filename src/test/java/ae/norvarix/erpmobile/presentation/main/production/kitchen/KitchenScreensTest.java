/*
 * Exercises the kitchen screens under Robolectric against a local ErpServer, signed in as the
 * manager. It covers the statuses screen, the workflow menu, the executor flow, the previews, the
 * PDF viewer and the photo workflow. Screens are driven through their views. Results are read back
 * from the server with serverOrder, which posts getOrders with the session token, and from a print
 * URL with printed, which sends the session cookie. scanned fakes each scanner round trip by
 * taking the scan intent a screen started and delivering a qr_codes result through the activity
 * lifecycle. applyStatus builds on it and returns the codes that reach the preview.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.ApiFactory;
import ae.norvarix.erpmobile.data.api.model.request.GetOrdersRequest;
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService;
import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity;
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.pelnevel.okhttpcookiestorage.CookieStorage;

import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.erp.ErpServer;

/** The kitchen screens against the ERP stand-in, signed in as the manager (viewKitchenMenu). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KitchenScreensTest {

    private ErpServer server;

    @Before
    public void signIn() throws Exception {
        // The session is stored in AccountStorage, which serverOrder and printed read for the
        // token and cookie.
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // region Helpers

    /** The order as the server has it now, with its executors and files. */
    private JsonObject serverOrder(String id) {
        // Builds the body the same way the app does, a one-element request list for this id, and
        // asks the server directly so the check does not pass through any screen.
        String body = RequestBodyCreatorService.create(List.of(new GetOrdersRequest(new ArrayList<>(List.of(id)))));
        Request request = new Request.Builder().url(server.url() + "/rest/Acm/Cake/getOrders/")
                .header("Authorization_DEPRECATED", "Bearer " + AccountStorage.getInstance().getUserCredential().getToken())
                .post(RequestBody.create(body, MediaType.get("text/plain"))).build();
        try {
            String answer = new OkHttpClient().newCall(request).execute().body().string();
            // Takes the first entry of data.data_list; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("data_list").get(0).getAsJsonObject();
        } catch (IOException e) {
            // A network failure becomes a test failure, so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    /** The text of the document a print URL gives, fetched with the session cookie as the viewer does. */
    private static String printed(String url) throws Exception {
        // Print URLs are authenticated by the session cookie, not the Authorization header used
        // for the REST call.
        Request request = new Request.Builder().url(url)
                .header("Cookie", AccountStorage.getInstance().getUserCredential().getCookie()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The pdf_url of the PdfLoaderActivity the screen opened. */
    private static String openedPdfUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails if the screen opened anything other than the PDF viewer.
        assertEquals(PdfLoaderActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("pdf_url");
    }

    private static JsonObject serialOf(String pdfUrl) {
        // Takes everything after the first "serial=" (7 characters) as the value, so serial must
        // be the last query parameter, then URL-decodes and parses it as JSON.
        String serial = URLDecoder.decode(pdfUrl.substring(pdfUrl.indexOf("serial=") + 7), StandardCharsets.UTF_8);
        return JsonParser.parseString(serial).getAsJsonObject();
    }

    /** Comes back from the scanner the screen opened, with codes, as the app does after a scan. */
    private static void scanned(ActivityController<?> controller, String... codes) {
        Activity activity = controller.get();
        // The screen must have asked for the scanner by a start for result.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Robolectric records a start for result as a plain start too; popping that copy leaves
        // only what the screen opens after the scan for later checks.
        shadowOf(activity).getNextStartedActivity();
        // Leaving for the scanner pauses and stops the activity, so the result then arrives after
        // restart and before resume, in the order a real return gives.
        controller.pause().stop().restart();
        // No codes stands for a cancelled scan; the extra is still attached as an empty list.
        shadowOf(activity).receiveResult(scan.intent, codes.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("qr_codes", new ArrayList<>(Arrays.asList(codes))));
        controller.resume();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time, running delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The dashboard with a kitchen item of the menu tab tapped. */
    private static ActivityController<DashboardActivity> dashboardAt(int menuButton) {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        // Waits until the menu tab has inflated its buttons before tapping.
        TestSession.await(() -> controller.get().findViewById(menuButton) != null);
        controller.get().findViewById(menuButton).performClick();
        return controller;
    }

    /** Taps a status of the statuses screen and scans codes; returns the codes the preview got. */
    private static List<String> applyStatus(ActivityController<DashboardActivity> controller, String status, String... codes) {
        DashboardActivity dashboard = controller.get();
        TestSession.await(() -> {
            RecyclerView list = dashboard.findViewById(R.id.rvStatuses);
            // Ready means an adapter and six rows on screen, so the tap below finds the status
            // label.
            return list != null && list.getAdapter() != null && list.getChildCount() == 6;
        });
        RecyclerView list = dashboard.findViewById(R.id.rvStatuses);
        // Clicks every row whose label matches; the loop does not stop at the first.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(status))
                list.getChildAt(i).performClick();
        scanned(controller, codes);
        // The preview being started is what marks the end of a batch, failed lookups included.
        TestSession.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent preview = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PreviewOrdersActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringArrayListExtra("extra_codes");
    }

    // endregion
    // region Statuses

    @Test
    public void aStatusReachesTheOrdersOfScannedBookingInvoiceAndOrderCodes() throws Exception {
        ActivityController<DashboardActivity> controller = dashboardAt(R.id.btnProductionStatuses);
        // Booking 1002 has order 5003, invoice 7002 bookings 1003 and 1004 with 5004 and 5005.
        List<String> codes = applyStatus(controller, "Packed", "201-1002", "301-7002", "210-5006");

        // The preview receives the scanned codes unchanged, not the orders they resolved to.
        assertEquals(List.of("201-1002", "301-7002", "210-5006"), codes);
        // Each order reached through a booking, an invoice or its own code carries the new status.
        for (String id : List.of("5003", "5004", "5005", "5006"))
            assertEquals(id, "Packed", serverOrder(id).get("status").getAsString());
        // Order 5001 was not scanned, so it keeps Ready.
        assertEquals("Ready", serverOrder("5001").get("status").getAsString());
    }

    @Test
    public void aBatchWhoseLookupFailsStillEndsSoTheNextBatchGetsItsStatus() throws Exception {
        ActivityController<DashboardActivity> controller = dashboardAt(R.id.btnProductionStatuses);
        // An unknown booking code still ends its batch and opens the preview.
        assertEquals(List.of("201-9999"), applyStatus(controller, "New", "201-9999"));
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-statuses");

        // An unknown invoice code does the same.
        assertEquals(List.of("301-9999"), applyStatus(controller, "New", "301-9999"));

        // After two failed batches the next one still applies its status on the server.
        assertEquals(List.of("210-5001"), applyStatus(controller, "Dispatched", "210-5001"));
        assertEquals("Dispatched", serverOrder("5001").get("status").getAsString());

        // With the server gone the order lookup itself fails, and the batch still ends.
        server.stop();
        assertEquals(List.of("210-5002"), applyStatus(controller, "New", "210-5002"));
    }

    @Test
    public void aStatusesAnswerForAScreenAlreadyLeftIsDropped() throws Exception {
        // Builds the dashboard without idling the main looper, so no posted answer has run yet.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSession.await(() -> dashboard.findViewById(R.id.btnProductionStatuses) != null);
        // Opened and left with no turn of the main looper, where the answer is handled.
        FragmentManager menu = dashboard.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.bnbiMenu).getChildFragmentManager();
        dashboard.findViewById(R.id.btnProductionStatuses).performClick();
        menu.executePendingTransactions();
        assertTrue(menu.findFragmentById(R.id.flContainer) instanceof StatusesFragment);
        dashboard.onBackPressed();
        menu.executePendingTransactions();
        assertFalse(menu.findFragmentById(R.id.flContainer) instanceof StatusesFragment);

        // Each call leaves the dispatcher's running calls only after its answer is posted.
        Field client = ApiFactory.class.getDeclaredField("client$delegate");
        client.setAccessible(true);
        Dispatcher calls = ((kotlin.Lazy<OkHttpClient>) client.get(null)).getValue().dispatcher();
        // No running calls means the statuses answer has already been posted to the main looper.
        TestSession.await(() -> calls.runningCallsCount() == 0);
        // Runs that posted answer now that the screen is gone; the test passes if nothing throws.
        idle(0);
    }

    // endregion
    // region Workflow and executor flow

    @Test
    public void workflowStoresTheBadgeChoiceAndOpensEachScreen() throws Exception {
        ActivityController<DashboardActivity> controller = dashboardAt(R.id.btnProductionWorkflow);
        DashboardActivity dashboard = controller.get();
        TestSession.await(() -> dashboard.findViewById(R.id.iscScanExecutorBadge) != null);
        SettingsCategoryView badge = dashboard.findViewById(R.id.iscScanExecutorBadge);
        TextView subtitle = badge.findViewById(R.id.tvSubtitle);
        // By default the workflow asks for a badge each time.
        assertTrue(badge.isChecked());
        assertEquals("Ask for a badge ID every time", subtitle.getText().toString());

        // Turning it off is stored in AppSettingsPrefs at once and changes the subtitle.
        badge.performClick();
        assertFalse(new AppSettingsPrefs().isProductionWorkflowScanBadge());
        assertEquals("badge ID will be used", subtitle.getText().toString().trim());
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "kitchen-workflow");
        dashboard.findViewById(R.id.btnWorkflowStart).performClick();
        Intent start = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("START", start.getStringExtra("extra_action"));
        // With no badge scan, start passes executor id "0", the signed-in user's.
        assertEquals("0", start.getStringExtra("extra_executor_id"));

        // Turned back on, completion carries no executor id, so the flow will ask for a badge
        // first.
        badge.performClick();
        assertTrue(new AppSettingsPrefs().isProductionWorkflowScanBadge());
        dashboard.findViewById(R.id.btnWorkflowCompletion).performClick();
        Intent completion = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ExecutorFlowActivity.class.getName(), completion.getComponent().getClassName());
        assertEquals("COMPLETION", completion.getStringExtra("extra_action"));
        assertFalse(completion.hasExtra("extra_executor_id"));

        // The two arrays pair by index: each button opens the screen at the same position.
        int[] buttons = {R.id.btnWorkflowAttachPhoto, R.id.btnPreviewOrder, R.id.btnSearchPdf, R.id.btnPreviewDailyOrders};
        Class<?>[] screens = {PhotoWorkflowActivity.class, PreviewOrdersActivity.class, PreviewPdfActivity.class, PreviewDailyOrdersActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }

        // The start intent as the workflow built it: the user's badge, so only the orders are scanned.
        ActivityController<ExecutorFlowActivity> flow = Robolectric.buildActivity(ExecutorFlowActivity.class, start).setup();
        // With the executor already known, a single scan holds only the order codes.
        scanned(flow, "210-5004");
        // The record is written asynchronously, so the test waits for it on the server.
        TestSession.await(() -> serverOrder("5004").getAsJsonArray("executors").size() == 1);
        JsonObject executor = serverOrder("5004").getAsJsonArray("executors").get(0).getAsJsonObject();
        assertEquals("0", executor.get("executor_id").getAsString());
        assertEquals("START", executor.get("action_type").getAsString());
    }

    @Test
    public void theScannedBadgeIsRecordedOnEachScannedOrder() throws Exception {
        // No executor id in the intent, so the first scan must supply the badge.
        Intent intent = new Intent().putExtra("extra_action", "STOP");
        ActivityController<ExecutorFlowActivity> controller = Robolectric.buildActivity(ExecutorFlowActivity.class, intent).setup();
        // Badge code 401-501 sets executor 501, shown in the subtitle checked below.
        scanned(controller, "401-501");
        // Three orders in one batch, 9999 unknown, giving two of three recorded.
        scanned(controller, "210-5001", "210-5002", "210-9999");

        TextView summary = controller.get().findViewById(R.id.tvMessage);
        TestSession.await(() -> summary.getText().toString().equals("2 of 3 orders recorded"));
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-executor");
        assertEquals("Executor #501", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getSubtitle().toString());
        LinearLayout results = controller.get().findViewById(R.id.llResults);
        // Results are listed in scan order, so the third row is the unknown order.
        assertTrue(((TextView) results.getChildAt(2)).getText().toString().startsWith("Order #9999: failed"));
        for (String id : List.of("5001", "5002")) {
            JsonObject executor = serverOrder(id).getAsJsonArray("executors").get(0).getAsJsonObject();
            assertEquals("501", executor.get("executor_id").getAsString());
            assertEquals("STOP", executor.get("action_type").getAsString());
        }

        // A first scan cancelled with no codes finishes the flow.
        ActivityController<ExecutorFlowActivity> cancelled = Robolectric.buildActivity(ExecutorFlowActivity.class, intent).setup();
        scanned(cancelled);
        assertTrue(cancelled.get().isFinishing());
    }

    // endregion
    // region Previews

    @Test
    public void theOrdersOfScannedCodesAreListedAndCountedPerCode() throws Exception {
        ActivityController<PreviewOrdersActivity> controller = Robolectric.buildActivity(PreviewOrdersActivity.class).setup();
        PreviewOrdersActivity activity = controller.get();
        // Booking 1001 gives orders 5001 and 5002 and code 210-5003 gives 5003, while 201-9999
        // loads nothing: three orders from two of three codes.
        scanned(controller, "201-1001", "210-5003", "201-9999");

        LinearLayout content = activity.findViewById(R.id.llContent);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TestSession.await(() -> content.getChildCount() == 3 && "2 / 3 loaded".equals(String.valueOf(toolbar.getSubtitle())));
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-preview-orders");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < content.getChildCount(); i++)
            ids.add(((TextView) content.getChildAt(i).findViewById(R.id.tvOrderId)).getText().toString());
        assertEquals(Set.of("5001", "5002", "5003"), ids);

        // Reads the SwipeRefreshLayout's listener field by reflection and calls it, as a pull-down
        // would.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener");
        pull.onRefresh();
        // The list is cleared at once, before the reload fills it again.
        assertEquals(0, content.getChildCount());
        TestSession.await(() -> content.getChildCount() == 3);

        shadowOf(activity).clickMenuItem(R.id.action_scan_qr);
        // A new scan replaces the previous codes; with a single code the subtitle is left empty.
        scanned(controller, "210-5008");
        TestSession.await(() -> content.getChildCount() == 1 && "".equals(String.valueOf(toolbar.getSubtitle())));

        ActivityController<PreviewOrdersActivity> cancelled = Robolectric.buildActivity(PreviewOrdersActivity.class).setup();
        // Cancelling the first scan with no codes finishes the preview.
        scanned(cancelled);
        assertTrue(cancelled.get().isFinishing());
    }

    @Test
    public void theChosenOrScannedDocumentOpensAtItsPrintUrl() throws Exception {
        ActivityController<PreviewPdfActivity> controller = Robolectric.buildActivity(PreviewPdfActivity.class).setup();
        PreviewPdfActivity activity = controller.get();
        // Search starts disabled and is clicked only after a document type is chosen and a number
        // typed.
        assertFalse(activity.findViewById(R.id.btnSearch).isEnabled());
        activity.findViewById(R.id.btnBooking).performClick();
        ((TextView) activity.findViewById(R.id.etSearch)).setText("1003");
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-preview-pdf");
        activity.findViewById(R.id.btnSearch).performClick();
        String url = openedPdfUrl(activity);
        assertTrue(url.startsWith(server.url() + "/print/?serial="));
        assertEquals("CakeBooking", serialOf(url).get("report").getAsString());
        // The document itself, fetched with the cookie, names the booking and its status.
        assertTrue(printed(url).contains("Booking 201-1003: READY"));

        shadowOf(activity).clickMenuItem(R.id.action_scan_qr);
        // Scanning an invoice code switches the toggle to invoice, fills the number and opens the
        // document without a tap on search.
        scanned(controller, "301-7002");
        assertTrue(((MaterialButton) activity.findViewById(R.id.btnInvoice)).isChecked());
        assertEquals("7002", ((TextView) activity.findViewById(R.id.etSearch)).getText().toString());
        String invoice = openedPdfUrl(activity);
        assertEquals("7002", serialOf(invoice).get("job_id").getAsString());
        assertTrue(printed(invoice).contains("Invoice 301-7002, 2 booking"));
    }

    @Test
    public void theViewerLoadsTheBundledPageAndFetchesTheDocumentWithTheSessionCookie() throws Exception {
        // serial holds URL-encoded JSON, the form serialOf parses back.
        String url = server.url() + "/print/?serial=%7B%22id%22%3A%225001%22%2C%22report%22%3A%22CakeOrder%22%7D";
        ActivityController<PdfLoaderActivity> controller = Robolectric.buildActivity(PdfLoaderActivity.class,
                new Intent().putExtra("pdf_url", url)).setup();
        // The viewer loads its page after a delay, so the looper clock is moved past it.
        idle(1500);
        WebView web = controller.get().findViewById(R.id.webView);
        // The bundled pdf.js viewer page is loaded with the document's URL as its file parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/pdfviewer/web/viewer.html?file="));
        assertEquals(url, Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("file"));

        // The page references the script bundle, and both scripts must exist among the assets or
        // open throws.
        String page = new String(controller.get().getAssets().open("pdfviewer/web/viewer.html").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("src=\"../build/pdf.min.js\""));
        controller.get().getAssets().open("pdfviewer/build/pdf.min.js").close();
        controller.get().getAssets().open("pdfviewer/build/pdf.worker.min.js").close();

        // The WebViewClient fetches the print URL itself and returns the bytes; ISO_8859_1 maps
        // each byte to one char, so binary PDF data survives the comparison.
        String document = new String(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(url)).getData().readAllBytes(),
                StandardCharsets.ISO_8859_1);
        assertTrue(document.startsWith("%PDF") && document.contains("Order 210-5001: Ready"));
        // Requests to other hosts return null and are left to the WebView.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request("https://example.org/x.pdf")));

        // Another stored cookie, ahead of the session's: each goes in the header as name=value.
        HttpUrl host = HttpUrl.get(server.url());
        Cookie session = CookieStorage.getInstance().getCookies().stream().filter(c -> c.name().equals("PHPSESSID")).findFirst().get();
        CookieStorage.getInstance().saveFromResponse(host, List.of(Cookie.parse(host, "lang=en; Path=/"), session));
        byte[] withTwo = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(url)).getData().readAllBytes();
        // Expires the extra cookie with Max-Age=0 so the store holds only the session cookie
        // again.
        CookieStorage.getInstance().saveFromResponse(host, List.of(Cookie.parse(host, "lang=; Max-Age=0; Path=/")));
        assertTrue(new String(withTwo, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void theViewerLeftBeforeItLoadsOrCutOffFromTheServerDoesNotCrash() {
        String url = server.url() + "/print/?serial=%7B%22id%22%3A%225001%22%2C%22report%22%3A%22CakeOrder%22%7D";
        Intent intent = new Intent().putExtra("pdf_url", url);
        // Runs the whole lifecycle to destroy before the delayed load fires; idling past that
        // delay must not crash.
        Robolectric.buildActivity(PdfLoaderActivity.class, intent).setup().pause().stop().destroy();
        idle(1500);

        ActivityController<PdfLoaderActivity> controller = Robolectric.buildActivity(PdfLoaderActivity.class, intent).setup();
        WebView web = controller.get().findViewById(R.id.webView);
        // With the server gone the fetch fails, and the request is handed back to the WebView as
        // null.
        server.stop();
        // Left to the WebView, which then fails to load it.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(url)));
    }

    /**
     * A bare GET with no headers, enough for the client's interception to decide on its URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void dailyOrdersPrintTheChosenWorkshopsOrdersAndKeepTheWorkshop() throws Exception {
        ActivityController<PreviewDailyOrdersActivity> controller = Robolectric.buildActivity(PreviewDailyOrdersActivity.class).setup();
        PreviewDailyOrdersActivity activity = controller.get();
        // Reads the loaded workshops by reflection; two means the lookup has answered.
        TestSession.await(() -> ReflectionHelpers.<ArrayList<?>>getField(activity, "mWarehouses").size() == 2);

        activity.findViewById(R.id.etDateFrom).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Thirty days is 2592000000 ms; the picker must allow that far on either side of now,
        // within a minute.
        long thirtyDays = 30L * 24 * 3600 * 1000;
        assertTrue(Math.abs(System.currentTimeMillis() - thirtyDays - picker.getDatePicker().getMinDate()) < 60_000);
        assertTrue(Math.abs(System.currentTimeMillis() + thirtyDays - picker.getDatePicker().getMaxDate()) < 60_000);
        picker.dismiss();

        activity.findViewById(R.id.etLocation).performClick();
        ListView workshops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, workshops.getCount());
        // Chooses the second of the two workshops.
        workshops.performItemClick(null, 1, 1);
        assertEquals("Pastry Workshop, Deira", ((TextView) activity.findViewById(R.id.etLocation)).getText().toString());

        MaterialButton mark = activity.findViewById(R.id.btnMark);
        ChipGroup chips = activity.findViewById(R.id.cgStatuses);
        // The button toggles between Clear and Mark all; the third press leaves every chip
        // checked.
        mark.performClick();
        assertEquals("Clear", mark.getText().toString());
        mark.performClick();
        assertEquals("Mark all", mark.getText().toString());
        mark.performClick();
        for (int i = 0; i < chips.getChildCount(); i++)
            assertTrue(((Chip) chips.getChildAt(i)).isChecked());
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-daily");

        activity.findViewById(R.id.btnShowDailyOrder).performClick();
        String url = openedPdfUrl(activity);
        JsonObject serial = serialOf(url);
        // The default date range is today alone, formatted in the default locale as the activity
        // sends it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The serial carries the chosen workshop's id.
        assertEquals("42", serial.get("origin_location_id").getAsString());
        assertEquals(today, serial.get("from_date").getAsString());
        // All six checked chips are sent as statuses.
        assertEquals(6, serial.getAsJsonArray("statuses").size());
        String document = printed(url);
        assertTrue(document.contains("1 order") && document.contains(" from " + today + " to " + today) && document.contains("Order 210-5008: Ready"));

        // A new screen restores the last chosen workshop once its lookup has loaded.
        PreviewDailyOrdersActivity again = Robolectric.buildActivity(PreviewDailyOrdersActivity.class).setup().get();
        TextView location = again.findViewById(R.id.etLocation);
        TestSession.await(() -> location.getText().toString().equals("Pastry Workshop, Deira"));
    }

    // endregion
    // region Photo workflow

    @Test
    public void aPhotoTakenForAScannedOrderIsUploadedToIt() throws Exception {
        ActivityController<PhotoWorkflowActivity> controller = Robolectric.buildActivity(PhotoWorkflowActivity.class).setup();
        PhotoWorkflowActivity activity = controller.get();
        // The scanned order code sets the order shown in the subtitle.
        scanned(controller, "210-5002");
        assertEquals("Order #5002", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString());

        activity.findViewById(R.id.btnCapture).performClick();
        // Back right after the picture is handed to the upload, before the server answers.
        new Handler(Looper.getMainLooper()).post(activity::onBackPressed);
        shadowOf(Looper.getMainLooper()).idle();
        // While the upload is unanswered, Back asks before leaving instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // The discard control appears once the upload has been answered.
        TestSession.await(() -> activity.findViewById(R.id.flDiscard).getVisibility() == View.VISIBLE);
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-photo");
        assertEquals(1, serverOrder("5002").getAsJsonArray("files").size());
        // The stored file is named from the order id, a counter and a numeric part.
        assertTrue(serverOrder("5002").getAsJsonArray("files").get(0).getAsString().matches("cake_orders/5002/1_photo_\\d+\\.png"));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.llAttachments)).getChildCount());
        TextView count = (TextView) ((TextSwitcher) activity.findViewById(R.id.tsAttachmentsCount)).getCurrentView();
        assertEquals("1", count.getText().toString());

        // With the upload answered, Back leaves without asking.
        activity.onBackPressed();
        // Now Back finishes without a dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCaptureThatGivesNoPictureLeavesTheButtonForTheNextOne() {
        ActivityController<PhotoWorkflowActivity> controller = Robolectric.buildActivity(PhotoWorkflowActivity.class).setup();
        scanned(controller, "210-5002");
        // A stopped camera delivers no picture.
        controller.pause().stop();
        // Capturing while the camera is stopped yields no picture.
        controller.get().findViewById(R.id.btnCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The capture button is enabled again, so a later capture can run.
        assertTrue(controller.get().findViewById(R.id.btnCapture).isEnabled());
    }

    // endregion
}
