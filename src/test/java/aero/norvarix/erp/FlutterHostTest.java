/*
 * Checks the native side of the Flutter host screens under Robolectric: each test builds a host
 * activity, and DartSide sends its host APIs the messages the Dart code would send. Covered are
 * the account passing in both directions, how the remote config maps to its enums, camera support,
 * which screen may leave for the app, hardware scans reaching Dart only while the scanner is
 * resumed, and each screen's initial route. AccountStorage and the reader's presence flag are
 * shared state; the flag is cleared after every test.
 */
package aero.norvarix.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.models.AppRemoteConfig;

import aero.norvarix.erp.activity.FlutterAccountingActivity;
import aero.norvarix.erp.activity.FlutterAwbDetailsActivity;
import aero.norvarix.erp.activity.FlutterCreateAwbActivity;
import aero.norvarix.erp.activity.FlutterFlightCargosActivity;
import aero.norvarix.erp.activity.FlutterLoginActivity;
import aero.norvarix.erp.activity.FlutterMassAwbScanActivity;
import aero.norvarix.erp.activity.FlutterWhatsAppActivity;
import aero.norvarix.erp.emdk.HoneywellWrapper;
import aero.norvarix.erp.pigeons.FlutterPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.start.DartSide;
import unnamed.UnifiedScanner;

@RunWith(RobolectricTestRunner.class)
public class FlutterHostTest {

    /**
     * The application context used to build each screen's launch intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void removeTheReader() {
        // The reader's presence is static and would otherwise carry over into later tests.
        AidcManager.setDevicePresent(false);
    }

    /**
     * setup runs create, start and resume, so the host is ready to receive calls.
     */
    private static <T extends FlutterActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theAccountTravelsBothWays() {
        DartSide dart = new DartSide(open(FlutterLoginActivity.class, FlutterLoginActivity.Companion.init(context)));
        // Dart sending the account stores it in the app's AccountStorage, where the token can be
        // read at once.
        dart.call("AndroidApi", "setAccountStorage", new FlutterPlatform.AccountStorage.Builder()
                .setHostUrl("https://erp.example").setCookie("PHPSESSID=1").setToken("t1").build());
        assertEquals("t1", AccountStorage.getInstance().getUserCredential().getToken());
        // Each call returns a reply list whose first element is the returned value; here the host
        // URL and cookie that were just set.
        FlutterPlatform.AccountStorage account = (FlutterPlatform.AccountStorage) dart.call("AndroidApi", "getAccountStorage").get(0);
        assertEquals("https://erp.example", account.getHostUrl());
        assertEquals("PHPSESSID=1", account.getCookie());
    }

    @Test
    public void theRemoteConfigMapsModeAndStrategy() {
        DartSide dart = new DartSide(open(FlutterCreateAwbActivity.class, FlutterCreateAwbActivity.Companion.init(context)));
        // The config is stored after the screen opened; each call reads the current value, as the
        // second call shows.
        AccountStorage.getInstance().storeAppRemoteConfig(new AppRemoteConfig("nextAwb", "unified"));
        FlutterPlatform.AppRemoteConfig config = (FlutterPlatform.AppRemoteConfig) dart.call("AndroidApi", "getAppRemoteConfig").get(0);
        assertEquals(FlutterPlatform.AwbScreen2DScannerMode.NEXT_AWB, config.getAwbScreen2DScannerMode());
        assertEquals(FlutterPlatform.AwbScanStrategy.UNIFIED, config.getSearchAwbScreenScanStrategy());
        // "piecesForAwb" maps to PIECES_FOR_AWB, and an empty strategy to STRICT, while "unified"
        // maps to UNIFIED.
        AccountStorage.getInstance().storeAppRemoteConfig(new AppRemoteConfig("piecesForAwb", ""));
        config = (FlutterPlatform.AppRemoteConfig) dart.call("AndroidApi", "getAppRemoteConfig").get(0);
        assertEquals(FlutterPlatform.AwbScreen2DScannerMode.PIECES_FOR_AWB, config.getAwbScreen2DScannerMode());
        assertEquals(FlutterPlatform.AwbScanStrategy.STRICT, config.getSearchAwbScreenScanStrategy());
    }

    @Test
    public void theDeviceApiTellsWhetherACameraIsThere() {
        DartSide dart = new DartSide(open(FlutterCreateAwbActivity.class, FlutterCreateAwbActivity.Companion.init(context)));
        // The test environment reports no camera, so support for any camera comes back false.
        assertFalse(((FlutterPlatform.DeviceApi) dart.call("AndroidApi", "getDeviceApi").get(0)).getIsSupportAnyCamera());
    }

    @Test
    public void onlyTheLoginScreenLeavesForTheApp() {
        FlutterCreateAwbActivity createAwb = open(FlutterCreateAwbActivity.class, FlutterCreateAwbActivity.Companion.init(context));
        // On other screens navigateToApp does nothing, and the screen stays open.
        new DartSide(createAwb).call("AndroidApi", "navigateToApp");
        assertFalse(createAwb.isFinishing());
        FlutterLoginActivity login = open(FlutterLoginActivity.class, FlutterLoginActivity.Companion.init(context));
        new DartSide(login).call("AndroidApi", "navigateToApp");
        // The login screen finishes with RESULT_OK.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void aHardwareScanReachesDartWhileTheScreenHoldsTheReader() {
        // Marks the Honeywell reader as present before the scanner is set up.
        AidcManager.setDevicePresent(true);
        UnifiedScanner.Companion.getInstance().initialize(context, new HoneywellWrapper(), null);
        // Idling lets any setup the scanner posted to the main looper finish before the screen
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        FlutterMassAwbScanActivity screen = open(FlutterMassAwbScanActivity.class, FlutterMassAwbScanActivity.Companion.init(context));
        DartSide dart = new DartSide(screen);
        AtomicReference<FlutterPlatform.ScannedData> scanned = new AtomicReference<>();
        // Listens on the onEvent channel as Dart would, keeps the first argument of each message,
        // and replies with a one-element list holding null.
        new BasicMessageChannel<>(screen.getFlutterEngine().getDartExecutor().getDartSide(),
                "dev.flutter.pigeon.erp_mobile.ScannerEventApi.onEvent", FlutterPlatform.getCodec())
                .setMessageHandler((message, reply) -> {
                    scanned.set((FlutterPlatform.ScannedData) ((List<Object>) message).get(0));
                    reply.reply(Arrays.asList((Object) null));
                });

        // With the reader present, isSupported is true.
        assertEquals(true, dart.call("ScannerApi", "isSupported").get(0));
        dart.call("ScannerApi", "resumeScanner");
        // After resumeScanner the simulated read is accepted; the idle below delivers the event to
        // Dart.
        assertTrue(BarcodeReader.simulateRead("123-12345678"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123-12345678", scanned.get().getCode());

        dart.call("ScannerApi", "pauseScanner");
        // After pauseScanner the read is refused, so nothing new reaches Dart.
        assertFalse(BarcodeReader.simulateRead("123-12345689"));
    }

    @Test
    public void eachScreenOpensOnItsRoute() {
        // Each launch intent fixes the route; arguments such as "payable", the flight id and the
        // AWB number become part of it.
        assertEquals("/login", open(FlutterLoginActivity.class, FlutterLoginActivity.Companion.init(context)).getInitialRoute());
        assertEquals("/accountingReport/payable", open(FlutterAccountingActivity.class,
                FlutterAccountingActivity.Companion.init(context, "payable")).getInitialRoute());
        assertEquals("/create-awb", open(FlutterCreateAwbActivity.class, FlutterCreateAwbActivity.Companion.init(context)).getInitialRoute());
        assertEquals("/mass-awb-scan", open(FlutterMassAwbScanActivity.class, FlutterMassAwbScanActivity.Companion.init(context)).getInitialRoute());
        assertEquals("/flight-cargos/3001", open(FlutterFlightCargosActivity.class,
                FlutterFlightCargosActivity.Companion.withFlightNo(context, "3001")).getInitialRoute());
        assertEquals("/awb-details/123-12345678", open(FlutterAwbDetailsActivity.class,
                FlutterAwbDetailsActivity.Companion.withAwbNo(context, "123-12345678")).getInitialRoute());
        assertEquals("/whats-app", open(FlutterWhatsAppActivity.class, FlutterWhatsAppActivity.Companion.init(context)).getInitialRoute());
    }
}
