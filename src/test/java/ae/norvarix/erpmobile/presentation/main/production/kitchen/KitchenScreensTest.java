package ae.norvarix.erpmobile.presentation.main.production.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.model.request.GetOrdersRequest;
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService;
import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity;
import ae.norvarix.erpmobile.presentation.widget.OrderView;
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KitchenScreensTest {

    private ErpServer server;

    @Before
    public void signIn() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The order as the server has it now. */
    private JsonObject serverOrder(String id) throws Exception {
        String body = RequestBodyCreatorService.create(List.of(new GetOrdersRequest(new ArrayList<>(List.of(id)))));
        Request request = new Request.Builder().url(server.url() + "/rest/Acm/Cake/getOrders/")
                .header("Authorization_DEPRECATED", "Bearer " + AccountStorage.getInstance().getUserCredential().getToken())
                .post(RequestBody.create(body, MediaType.get("text/plain"))).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("data_list").get(0).getAsJsonObject();
    }

    /** Answers the scanner the screen opened, as the user coming back from it with codes. */
    private static void scanned(ActivityController<?> controller, String... codes) {
        Activity activity = controller.get();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_codes", new ArrayList<>(Arrays.asList(codes))));
        controller.resume();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ActivityController<DashboardActivity> dashboardAt(int menuButton) {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSession.await(() -> controller.get().findViewById(menuButton) != null);
        controller.get().findViewById(menuButton).performClick();
        return controller;
    }

    @Test
    public void aStatusIsAppliedToScannedBookingInvoiceAndOrderCodes() throws Exception {
        ActivityController<DashboardActivity> controller = dashboardAt(R.id.btnProductionStatuses);
        DashboardActivity dashboard = controller.get();
        TestSession.await(() -> {
            RecyclerView list = dashboard.findViewById(R.id.rvStatuses);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 6;
        });
        idle(100);
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "kitchen-statuses");
        RecyclerView list = dashboard.findViewById(R.id.rvStatuses);
        TextView packed = (TextView) list.getLayoutManager().findViewByPosition(4);
        assertEquals("Packed", packed.getText().toString());
        packed.performClick();

        scanned(controller, "201-1002", "301-7002", "210-5006");
        TestSession.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent preview = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PreviewOrdersActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(List.of("201-1002", "301-7002", "210-5006"), preview.getStringArrayListExtra("extra_codes"));
        for (String id : List.of("5003", "5004", "5005", "5006"))
            assertEquals(id, "Packed", serverOrder(id).get("status").getAsString());
        assertEquals("Ready", serverOrder("5001").get("status").getAsString());
    }

    @Test
    public void workflowBadgeToggleAndButtons() throws Exception {
        ActivityController<DashboardActivity> controller = dashboardAt(R.id.btnProductionWorkflow);
        DashboardActivity dashboard = controller.get();
        TestSession.await(() -> dashboard.findViewById(R.id.iscScanExecutorBadge) != null);
        idle(100);
        SettingsCategoryView badge = dashboard.findViewById(R.id.iscScanExecutorBadge);
        assertTrue(badge.isChecked());
        TextView subtitle = badge.findViewById(R.id.tvSubtitle);
        assertEquals("Ask for a badge ID every time", subtitle.getText().toString());
        badge.performClick();
        assertFalse(new AppSettingsPrefs().isProductionWorkflowScanBadge());
        assertEquals("badge ID will be used", subtitle.getText().toString().trim());
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "kitchen-workflow");

        dashboard.findViewById(R.id.btnWorkflowStart).performClick();
        Intent start = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ExecutorFlowActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getStringExtra("extra_action"));
        assertEquals("0", start.getStringExtra("extra_executor_id"));
    }

    @Test
    public void executorIsRecordedOnScannedOrders() throws Exception {
        Intent intent = new Intent().putExtra("extra_action", "STOP");
        ActivityController<ExecutorFlowActivity> controller = Robolectric.buildActivity(ExecutorFlowActivity.class, intent).setup();
        scanned(controller, "401-501");
        scanned(controller, "210-5001", "210-5002", "210-9999");
        LinearLayout results = controller.get().findViewById(R.id.llResults);
        TestSession.await(() -> ((TextView) controller.get().findViewById(R.id.tvMessage)).getText().toString().contains("of 3"));
        idle(100);
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-executor");
        JsonObject executor = serverOrder("5001").getAsJsonArray("executors").get(0).getAsJsonObject();
        assertEquals("501", executor.get("executor_id").getAsString());
        assertEquals("STOP", executor.get("action_type").getAsString());
    }

    @Test
    public void previewListsScannedOrders() throws Exception {
        ActivityController<PreviewOrdersActivity> controller = Robolectric.buildActivity(PreviewOrdersActivity.class).setup();
        scanned(controller, "201-1001", "210-5003");
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        System.out.println("SUBTITLE " + toolbar.getSubtitle());
        LinearLayout content = controller.get().findViewById(R.id.llContent);
        TestSession.await(() -> content.getChildCount() == 3);
        idle(100);
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-preview-orders");
    }

    @Test
    public void previewPdf() throws Exception {
        ActivityController<PreviewPdfActivity> controller = Robolectric.buildActivity(PreviewPdfActivity.class).setup();
        PreviewPdfActivity activity = controller.get();
        idle(100);
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-preview-pdf");
        activity.findViewById(R.id.btnBooking).performClick();
        ((TextView) activity.findViewById(R.id.etSearch)).setText("1003");
        activity.findViewById(R.id.btnSearch).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        System.out.println("PDF " + pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void pdfViewer() throws Exception {
        String url = server.url() + "/print/?serial=" + java.net.URLEncoder.encode("{\"is_tab\":\"0\",\"report_type\":\"pdf\",\"id\":\"5001\",\"report\":\"CakeOrder\"}", "UTF-8");
        ActivityController<PdfLoaderActivity> controller = Robolectric.buildActivity(PdfLoaderActivity.class,
                new Intent().putExtra("pdf_url", url)).setup();
        idle(1500);
        android.webkit.WebView web = controller.get().findViewById(R.id.webView);
        System.out.println("LOADED " + shadowOf(web).getLastLoadedUrl());
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-pdf-viewer");
    }

    @Test
    public void dailyOrders() throws Exception {
        ActivityController<PreviewDailyOrdersActivity> controller = Robolectric.buildActivity(PreviewDailyOrdersActivity.class).setup();
        idle(500);
        TestSession.screenshot(controller.get().getWindow().getDecorView(), "kitchen-daily");
        controller.get().findViewById(R.id.btnMark).performClick();
        controller.get().findViewById(R.id.btnShowDailyOrder).performClick();
        Intent pdf = shadowOf(controller.get()).getNextStartedActivity();
        System.out.println("DAILY " + pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void photoWorkflow() throws Exception {
        ActivityController<PhotoWorkflowActivity> controller = Robolectric.buildActivity(PhotoWorkflowActivity.class).setup();
        scanned(controller, "210-5002");
        PhotoWorkflowActivity activity = controller.get();
        idle(100);
        activity.findViewById(R.id.btnCapture).performClick();
        TestSession.await(() -> activity.findViewById(R.id.btnDone).isEnabled());
        idle(500);
        TestSession.screenshot(activity.getWindow().getDecorView(), "kitchen-photo");
        TestSession.await(() -> {
            try {
                return serverOrder("5002").getAsJsonArray("files").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
