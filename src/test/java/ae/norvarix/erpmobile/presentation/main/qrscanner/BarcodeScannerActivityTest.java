/*
 * Drives BarcodeScannerActivity the way its callers do: a plain host activity starts it for a
 * result, codes arrive through the readers' simulateRead hooks or the manual-entry dialog, and
 * each test reads the outcome from the status text, frame tint, vibrator, sound pool and result
 * intent. Before each test the AIDC device is marked present and the shared UnifiedScanner
 * singleton is initialised again. After each test it is released and both device flags are
 * cleared, so reader state held by the singleton does not carry into the next test. Each action is
 * followed by idling the main looper so that work posted to it runs before the assertions.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.domain.models.AppRemoteConfig;

import aero.norvarix.erp.emdk.HoneywellWrapper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.honeywell.aidc.AidcManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.honeywell.aidc.BarcodeReader;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.barcode.Scanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.UnifiedScanner;
import unnamed.ZebraWrapper;

/**
 * The scanner as its callers use it: started for a result by another activity, fed by the
 * hardware reader stand-ins and by hand. Robolectric has no camera unless a test adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {

    /**
     * Each pattern is anchored at both ends, so a code passes only when one whole pattern matches
     * it: "201-1001" and "301-7001" pass, while "201-1001A" and "AWB 123" do not.
     */
    private static final ArrayList<String> DRIVER_CODES = new ArrayList<>(Arrays.asList("^(201)-\\d+$", "^(301)-\\d+$"));

    /**
     * Application context, set again in each setup and reused by the tests that re-initialise the
     * scanner for an EMDK device.
     */
    private Context app;

    @Before
    public void onHoneywellDevice() {
        app = RuntimeEnvironment.getApplication();
        // The device flag must be set before initialize so the singleton finds an AIDC reader;
        // idling afterwards lets any work that initialize posted finish before a screen opens.
        AidcManager.setDevicePresent(true);
        // The app's start step, run again now that the device has a reader.
        UnifiedScanner.Companion.getInstance().initialize(app, new HoneywellWrapper(), new ZebraWrapper());
        idle();
    }

    @After
    public void noDevice() {
        // Releasing with a no-op listener lets the next test's initialize start from nothing; the
        // EMDK flag is cleared too because two tests switch it on.
        UnifiedScanner.Companion.getInstance().release(event -> { });
        AidcManager.setDevicePresent(false);
        EMDKManager.setDevicePresent(false);
    }

    // region helpers

    private static void idle() {
        // Runs every message already due on the main looper without moving the clock; reads,
        // clicks and dialog buttons in these tests take effect this way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the scanner from a host activity with the extras the callers pass. */
    private ActivityController<BarcodeScannerActivity> startForResult(boolean singleScan, ArrayList<String> regex) {
        // startActivityForResult does not launch the scanner here; the started intent is taken
        // back from the host's shadow and used to build it, so the scanner sees exactly the extras
        // a caller sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, BarcodeScannerActivity.class)
                .putExtra(BarcodeScannerActivity.INTENT_KEY_SINGLE_SCAN, singleScan);
        // A null list adds no validation extra at all, which the scanner treats as accepting any
        // code, as the single-scan test shows with "AWB 123".
        if (regex != null)
            intent.putStringArrayListExtra(BarcodeScannerActivity.INTENT_KEY_VALIDATION_REGEX, regex);
        host.startActivityForResult(intent, 7);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // setup() takes the scanner through create, start and resume, so it has claimed the reader
        // before the first read.
        ActivityController<BarcodeScannerActivity> scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started).setup();
        idle();
        return scanner;
    }

    private static void read(String code) {
        // simulateRead returns false when no screen holds the reader, so a missing claim fails
        // here instead of passing silently.
        assertTrue("no reader claimed", BarcodeReader.simulateRead(code));
        idle();
    }

    private static void typeByHand(BarcodeScannerActivity scanner, String code) {
        scanner.findViewById(R.id.btnEnterManually).performClick();
        // The manual-entry dialog is the latest one shown, so it is fetched from ShadowDialog
        // rather than through the activity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String display(BarcodeScannerActivity scanner) {
        return ((TextView) scanner.findViewById(R.id.tvScanningProcessDisplay)).getText().toString();
    }

    private static void assertFrame(BarcodeScannerActivity scanner, int color) {
        // PorterDuffColorFilter compares by colour and mode, so this checks the frame's tint
        // without rendering pixels.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) scanner.findViewById(R.id.ivQrScannerFrame)).getColorFilter());
    }

    private static List<String> returned(BarcodeScannerActivity scanner) {
        // Checking finishing and RESULT_OK first makes a screen that stayed open or was cancelled
        // fail here rather than on a null result intent.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent().getStringArrayListExtra(BarcodeScannerActivity.EXTRA_QR_CODES);
    }

    private static MenuItem menuItem(BarcodeScannerActivity scanner, int id) {
        // The options menu is built only when opened, so each lookup opens it and idles before
        // searching by id.
        scanner.openOptionsMenu();
        idle();
        return shadowOf(scanner).getOptionsMenu().findItem(id);
    }

    private static long vibratedFor(BarcodeScannerActivity scanner) {
        // The shadow reports the last requested duration; 0 means the vibrator was never asked to
        // run.
        return shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private static boolean beeped(BarcodeScannerActivity scanner) throws Exception {
        // The sound pool is a private field, so it is read by reflection; renaming mSoundPool
        // breaks this helper without any change to the activity.
        java.lang.reflect.Field pool = BarcodeScannerActivity.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(scanner)).wasResourcePlayed(R.raw.beep_qr_code);
    }

    // endregion

    @Test
    public void readerAndHandTypedCodesReturnToTheCallerOnDone() throws Exception {
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();
        // No camera: the reader stub is shown instead of the preview.
        assertNull(scanner.findViewById(R.id.barcode_scanner));
        // Done stays disabled until at least one code has been accepted.
        assertFalse(scanner.findViewById(R.id.btnDone).isEnabled());

        // A first valid code sets the count to 1, tints the frame green, enables Done, and both
        // vibrates for 200 ms and beeps, since both are on by default.
        read("201-1001");
        assertEquals("You have scanned: 1 code(-s)", display(scanner));
        assertFrame(scanner, Color.GREEN);
        assertTrue(scanner.findViewById(R.id.btnDone).isEnabled());
        assertEquals(200, vibratedFor(scanner));
        assertTrue(beeped(scanner));

        // Rejected codes keep the count and add one message line below it; a duplicate and a
        // pattern miss give different messages, and a miss turns the frame red.
        read("201-1001");
        assertTrue(display(scanner).endsWith("\nTHIS CODE ALREADY SCANNED"));
        // The regex must match the whole code.
        read("201-1001A");
        assertEquals("You have scanned: 1 code(-s)\nINCORRECT CODE TYPE", display(scanner));
        assertFrame(scanner, Color.RED);

        // Empty manual input is ignored and the count line still reads 1; a valid typed code
        // counts like a read one, bringing it to 2.
        typeByHand(scanner, "");
        assertTrue(display(scanner).startsWith("You have scanned: 1 code(-s)"));
        typeByHand(scanner, "301-7001");
        assertEquals("You have scanned: 2 code(-s)", display(scanner));

        scanner.findViewById(R.id.btnDone).performClick();
        // Codes come back in the order they were accepted: the read one first, then the typed one.
        assertEquals(Arrays.asList("201-1001", "301-7001"), returned(scanner));
    }

    @Test
    public void singleScanReturnsTheFirstNewValidCodeAndNoRegexAcceptsAnything() {
        BarcodeScannerActivity single = startForResult(true, DRIVER_CODES).get();
        // In single-scan mode an invalid read leaves the screen open and the first valid one
        // finishes it.
        read("AWB 123");
        assertFalse(single.isFinishing());
        read("201-1002");
        // A read that comes before the screen has closed leaves the result as it is.
        read("301-7001");
        assertEquals(Arrays.asList("201-1002"), returned(single));

        // With no regex extra, free text such as "AWB 123" is returned unchanged.
        BarcodeScannerActivity any = startForResult(true, null).get();
        typeByHand(any, "AWB 123");
        assertEquals(Arrays.asList("AWB 123"), returned(any));
    }

    @Test
    public void unifiedStrategySanitisesAwbCodesWhateverTheCallerAsks() {
        // The remote config is stored before the screen opens, so the unified AWB handling applies
        // from creation and the driver-code patterns passed in do not decide these reads.
        AccountStorage.getInstance().storeAppRemoteConfig(new AppRemoteConfig("piecesForAwb", "unified"));
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();

        // Spaces are dropped and the first eleven digits are kept as 3 plus 8 with a dash: "176
        // 1234 5675 9" becomes "176-12345675", the value returned at the end.
        read("176 1234 5675 9");
        // Only the first eleven digits count, so this is the same AWB again.
        read("1761234567599");
        assertTrue(display(scanner).endsWith("THIS CODE ALREADY SCANNED"));
        // "176-1234567" has only ten digits, too few to form the 3 plus 8 shape, so it is
        // rejected.
        read("176-1234567");
        assertTrue(display(scanner).endsWith("INCORRECT CODE TYPE"));

        scanner.findViewById(R.id.btnDone).performClick();
        assertEquals(Arrays.asList("176-12345675"), returned(scanner));
    }

    @Test
    public void closeAndBackAskBeforeCancelling() {
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();
        read("201-1001");

        // Back with a code already scanned asks first; the negative button keeps the screen open
        // with its code.
        scanner.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(scanner.isFinishing());

        // The toolbar's home item asks the same question; confirming cancels with no result
        // intent, so the scanned code is not returned.
        shadowOf(scanner).clickMenuItem(android.R.id.home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void vibrateAndBeepTogglesAreStoredAndShown() throws Exception {
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();
        // Vibrate starts checked.
        assertTrue(menuItem(scanner, R.id.action_vibrate).isChecked());

        // Each selection flips its setting and writes it to AppSettingsPrefs; a fresh
        // AppSettingsPrefs then reads the stored values back.
        scanner.onOptionsItemSelected(menuItem(scanner, R.id.action_vibrate));
        scanner.onOptionsItemSelected(menuItem(scanner, R.id.action_beep_sound));
        assertFalse(new AppSettingsPrefs().isVibrateOnQrDetected());
        assertFalse(new AppSettingsPrefs().isPlayBeepSoundOnQrDetected());

        // With both settings off, an accepted read neither vibrates nor beeps.
        read("201-1001");
        assertEquals(0, vibratedFor(scanner));
        assertFalse(beeped(scanner));

        // A new screen builds its menu from the stored values, so both items open unchecked.
        BarcodeScannerActivity reopened = startForResult(false, DRIVER_CODES).get();
        assertFalse(menuItem(reopened, R.id.action_vibrate).isChecked());
        assertFalse(menuItem(reopened, R.id.action_beep_sound).isChecked());
    }

    @Test
    public void readerIsClaimedOnlyWhileTheScreenIsInFront() {
        ActivityController<BarcodeScannerActivity> controller = startForResult(false, DRIVER_CODES);
        // While paused the screen gives the reader up, so a read has nowhere to go and
        // simulateRead reports false; resuming claims it again.
        controller.pause();
        assertFalse(BarcodeReader.simulateRead("201-1001"));

        controller.resume();
        idle();
        read("201-1001");
        assertEquals("You have scanned: 1 code(-s)", display(controller.get()));
    }

    @Test
    public void aScannerRecreatedByRotationKeepsItsCodesAndShowsNewOnes() {
        ActivityController<BarcodeScannerActivity> controller = startForResult(false, DRIVER_CODES);
        read("201-1001");
        // The recreated instance still counts the earlier code: 1 before plus 1 after gives 2.
        controller.recreate();
        idle();
        read("301-7001");
        assertEquals("You have scanned: 2 code(-s)", display(controller.get()));
    }

    @Test
    public void aZebraScannerOpenedAgainGetsTheDecoderSettingsAgain() {
        // Switches to an EMDK-only device and initialises the singleton again, keeping the
        // ZebraWrapper so its scanner field can be inspected.
        AidcManager.setDevicePresent(false);
        EMDKManager.setDevicePresent(true);
        ShadowBuild.setManufacturer("Zebra Technologies");
        ZebraWrapper zebra = new ZebraWrapper();
        UnifiedScanner.Companion.getInstance().initialize(app, new HoneywellWrapper(), zebra);
        idle();

        // Pause and resume close and reopen the reader; the reopened Scanner must again have Code
        // 39 enabled and a beam timer of 1000.
        startForResult(false, DRIVER_CODES).pause().resume();
        idle();
        Scanner reopened = ReflectionHelpers.getField(zebra, "scannerZebra");
        assertTrue(reopened.getConfig().decoderParams.code39.enabled);
        assertEquals(1000, reopened.getConfig().readerParams.readerSpecific.imagerSpecific.beamTimer);
    }

    @Test
    public void zebraReadsTravelThroughTheEmdkWrapper() {
        AidcManager.setDevicePresent(false);
        EMDKManager.setDevicePresent(true);
        ShadowBuild.setManufacturer("Zebra Technologies");
        UnifiedScanner.Companion.getInstance().initialize(app, new HoneywellWrapper(), new ZebraWrapper());
        idle();

        BarcodeScannerActivity scanner = startForResult(true, DRIVER_CODES).get();
        // The reader is enabled on resume, reports IDLE and is then armed for a read.
        assertTrue(Scanner.simulateRead("301-7002"));
        idle();
        assertEquals(Arrays.asList("301-7002"), returned(scanner));
    }

    @Test
    public void cameraPreviewWithFabSwitchingToTheReader() {
        // With the camera feature and both permissions granted before start, the preview replaces
        // the reader view and the camera button is shown.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();

        assertNotNull(scanner.findViewById(R.id.barcode_scanner));
        assertEquals(android.view.View.VISIBLE, scanner.findViewById(R.id.floatingActionButtonCamera).getVisibility());
        // Each button click flips cameraEnabled in the stored local settings: from on to off, then
        // back to on.
        scanner.findViewById(R.id.floatingActionButtonCamera).performClick();
        assertFalse(AccountStorage.getInstance().getLocalSettings().getCameraEnabled());
        scanner.findViewById(R.id.floatingActionButtonCamera).performClick();
        assertTrue(AccountStorage.getInstance().getLocalSettings().getCameraEnabled());
    }

    @Test
    public void theCameraScansWhenOnlyTheStoragePermissionIsDenied() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        BarcodeScannerActivity scanner = startForResult(false, DRIVER_CODES).get();
        // Here permission arrives after start through the result callback, with storage denied;
        // the screen must stay open and the preview's barcode view must hold a decode callback, so
        // camera permission alone is enough.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();

        assertFalse(scanner.isFinishing());
        DecoratedBarcodeView preview = scanner.findViewById(R.id.barcode_scanner);
        assertNotNull(ReflectionHelpers.getField(preview.getBarcodeView(), "callback"));
    }
}
