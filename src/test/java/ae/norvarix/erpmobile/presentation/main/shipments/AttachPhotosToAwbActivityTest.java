/*
 * Drives the photo-attach screen under Robolectric against a signed-in ErpServer: capturing and
 * uploading a photo, discarding a file after confirming, opening the preview at a tapped
 * thumbnail, and a capture that brings no picture. Each test opens the activity with the AWB
 * record fetched from the server, then waits with ShipmentsTestSupport.await, which also advances
 * the main looper's clock so delayed steps run. Results are checked on screen, on the server
 * through ShipmentsTestSupport.files, which leaves out files marked deleted, and in the request
 * Glide made for each thumbnail.
 */
package ae.norvarix.erpmobile.presentation.main.shipments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile;
import ae.norvarix.erpmobile.domain.AccountStorage;
import ae.norvarix.erpmobile.presentation.main.shipments.attach.AttachPhotosToAwbActivity;
import ae.norvarix.erpmobile.presentation.main.shipments.preview.AttachmentPreviewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.erp.ErpServer;

/**
 * Native graphics mode makes BitmapFactory decode real image data, which the width and height
 * checks on the downloaded picture depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachPhotosToAwbActivityTest {

    /**
     * Started signed in before each test and stopped after it; fileUrl builds download addresses
     * from its url().
     */
    private ErpServer server;

    @Before
    public void signIn() throws Exception {
        // After this sign-in the session's cookie is read from AccountStorage, both for the direct
        // download and to compare with the thumbnail's header.
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        // Runs even when a test fails partway, so the server is stopped either way.
        server.stop();
    }

    /**
     * Passes the AWB as the server holds it now under EXTRA_AWB, and setup takes the activity
     * through create, start and resume; the controller is returned so tests can pause, stop or
     * recreate it later.
     */
    private ActivityController<AttachPhotosToAwbActivity> open(String awbNo) throws Exception {
        Intent intent = new Intent().putExtra(AttachPhotosToAwbActivity.EXTRA_AWB, ShipmentsTestSupport.awb(server, awbNo));
        return Robolectric.buildActivity(AttachPhotosToAwbActivity.class, intent).setup();
    }

    private static LinearLayout strip(Activity activity) {
        return activity.findViewById(R.id.llAttachments);
    }

    /**
     * A TextSwitcher holds two TextViews and animates between them; the current view is the one on
     * screen, so this returns the count being shown, not the one switched out.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView()).getText().toString();
    }

    /** Waits until Glide has put the downloaded picture into the view, and returns what it asked for. */
    private static GlideUrl loadedFrom(ImageView view) throws Exception {
        // Glide's crossfade wraps the result in a TransitionDrawable whose layer 1 is the new
        // image, so checking that layer, or the drawable itself when there is no transition, waits
        // for the downloaded picture rather than a placeholder.
        ShipmentsTestSupport.await(() -> {
            Drawable d = view.getDrawable();
            return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
        });
        // The view's tag holds Glide's request, whose model field is the GlideUrl that was loaded;
        // setAccessible lets the read go through even though the field is declared on the
        // request's class, not exposed on the view.
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (GlideUrl) model.get(view.getTag());
    }

    /**
     * The address the screen is expected to hand to Glide; the tests compare against it and also
     * fetch the stored file from it directly.
     */
    private String fileUrl(String fileId) {
        return server.url() + "/system/downloads/awb_file.php?file_id=" + fileId;
    }

    @Test
    public void aPhotoIsUploadedAndComesBackAsAThumbnailThenDoneReturnsOk() throws Exception {
        AttachPhotosToAwbActivity activity = open("123-12345689").get();
        // The zoom bar showing is taken as the sign that the camera is up; the last test shows
        // that a capture without a running camera brings no picture.
        ShipmentsTestSupport.await(() -> activity.findViewById(R.id.sbZoom).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.torchSwitch).getVisibility());
        assertEquals("0", text(activity, R.id.tsAttachmentsCount));
        // Done stays disabled while the AWB has no attachments.
        assertTrue(!activity.findViewById(R.id.btnDone).isEnabled());

        activity.findViewById(R.id.btnCapture).performClick();
        // Done turning on is the only signal waited for that the upload has finished and its
        // thumbnail was added.
        ShipmentsTestSupport.await(() -> activity.findViewById(R.id.btnDone).isEnabled());
        // 102 is the server id of AWB 123-12345689; the list must now hold exactly the one new
        // file.
        ArrayList<AttachmentFile> files = ShipmentsTestSupport.files(server, "102");
        assertEquals(1, files.size());
        assertEquals(1, strip(activity).getChildCount());
        assertEquals("1", text(activity, R.id.tsAttachmentsCount));

        // The stored picture is the 0.4-scaled shot, upright; the thumbnail downloads it with the session cookie.
        String cookie = AccountStorage.getInstance().getUserCredential().getCookie();
        // Downloading with the same cookie as the thumbnail checks what the server actually
        // stored, independent of how the screen shows it.
        URLConnection download = new URL(fileUrl(files.get(0).getId())).openConnection();
        download.setRequestProperty("Cookie", cookie);
        Bitmap stored;
        try (InputStream in = download.getInputStream()) {
            stored = BitmapFactory.decodeStream(in);
        }
        assertEquals(512, stored.getWidth());
        assertEquals(384, stored.getHeight());
        // The first and only child of the strip is the new upload; its request must use the
        // download address and carry the session cookie as a header.
        GlideUrl thumbnail = loadedFrom(strip(activity).getChildAt(0).findViewById(R.id.ivImage));
        assertEquals(fileUrl(files.get(0).getId()), thumbnail.toStringUrl());
        assertEquals(cookie, thumbnail.getHeaders().get("Cookie"));

        // Done ends the screen with RESULT_OK, which the AWB flow reads as photos attached.
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discardingAFileAsksThenMarksItDeletedAndAReloadNoLongerShowsIt() throws Exception {
        // AWB 123-12345678 (server id 101) starts with two files, 9001 and 9002.
        ActivityController<AttachPhotosToAwbActivity> controller = open("123-12345678");
        ShipmentsTestSupport.await(() -> strip(controller.get()).getChildCount() == 2);
        // Children are in reverse order of the server's list: 9002 first.
        strip(controller.get()).getChildAt(0).findViewById(R.id.flDiscard).performClick();
        // Tapping discard raises a confirmation dialog; only its positive button goes on to
        // delete.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm button posted, so the count reads "1"
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(controller.get(), R.id.tsAttachmentsCount));
        // The server is updated asynchronously, so the test waits until files, which leaves out
        // deleted files, returns one entry.
        ShipmentsTestSupport.await(() -> ShipmentsTestSupport.files(server, "101").size() == 1);
        assertEquals("9001", ShipmentsTestSupport.files(server, "101").get(0).getId());

        // Recreating destroys and rebuilds the activity, which loads the list from the server
        // again; only 9001 should come back.
        AttachPhotosToAwbActivity reloaded = controller.recreate().get();
        ShipmentsTestSupport.await(() -> strip(reloaded).getChildCount() == 1);
        assertEquals(fileUrl("9001"), loadedFrom(strip(reloaded).getChildAt(0).findViewById(R.id.ivImage)).toStringUrl());
    }

    @Test
    public void tappingAThumbnailOpensThePreviewAtThatFile() throws Exception {
        AttachPhotosToAwbActivity activity = open("123-12345678").get();
        ShipmentsTestSupport.await(() -> strip(activity).getChildCount() == 2);
        // Child 1 is 9001, the second thumbnail given the reversed order.
        strip(activity).getChildAt(1).findViewById(R.id.ivImage).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds the preview from it
        // itself.
        AttachmentPreviewActivity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        // The pager starts on index 1 and the title shows the position counted from one, over the
        // total.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", toolbar.getTitle().toString());
        View page = null;
        // The pager keeps neighbouring pages as children; the one on screen is the child whose
        // left edge equals the current scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertEquals(fileUrl("9001"), loadedFrom((ImageView) page).toStringUrl());

        // Moving the pager updates the title to match.
        pager.setCurrentItem(0);
        assertEquals("1 / 2", toolbar.getTitle().toString());
    }

    @Test
    public void aCaptureThatBringsNoPictureLeavesCaptureEnabled() throws Exception {
        ActivityController<AttachPhotosToAwbActivity> controller = open("123-12345689");
        // A stopped camera delivers no picture.
        controller.pause().stop();
        // Capturing after pause and stop gets no picture back.
        View capture = controller.get().findViewById(R.id.btnCapture);
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Capture must be enabled again after the failed attempt, so the user can retry.
        assertTrue(capture.isEnabled());
    }
}
