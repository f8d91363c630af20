package ae.norvarix.erpmobile.presentation.main.shipments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile;
import ae.norvarix.erpmobile.presentation.main.shipments.attach.AttachPhotosToAwbActivity;
import ae.norvarix.erpmobile.presentation.main.shipments.preview.AttachmentPreviewActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttachPhotosToAwbActivityTest {

    private ErpServer server;

    @Before
    public void signIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AttachPhotosToAwbActivity open(String awbNo) throws Exception {
        Intent intent = new Intent().putExtra(AttachPhotosToAwbActivity.EXTRA_AWB, ShipmentsTestSupport.awb(server, awbNo));
        return Robolectric.buildActivity(AttachPhotosToAwbActivity.class, intent).setup().get();
    }

    private static LinearLayout strip(Activity activity) {
        return activity.findViewById(R.id.llAttachments);
    }

    private static boolean loaded(View thumbnail) {
        Drawable d = ((ImageView) thumbnail.findViewById(R.id.ivImage)).getDrawable();
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d instanceof GlideBitmapDrawable;
    }

    @Test
    public void aPhotoIsUploadedAndComesBackAsAThumbnail() throws Exception {
        AttachPhotosToAwbActivity activity = open("123-12345689");
        ShipmentsTestSupport.await(() -> true);
        TestSession.screenshot(activity.getWindow().getDecorView(), "awb_attach_empty");
        activity.findViewById(R.id.btnCapture).performClick();
        ShipmentsTestSupport.await(() -> strip(activity).getChildCount() == 1
                && strip(activity).getChildAt(0).findViewById(R.id.flDiscard).getVisibility() == View.VISIBLE);
        ArrayList<AttachmentFile> files = ShipmentsTestSupport.files(server, "102");
        assertEquals(1, files.size());
        ShipmentsTestSupport.await(() -> loaded(strip(activity).getChildAt(0)));
        TestSession.screenshot(activity.getWindow().getDecorView(), "awb_attach_one");
    }

    @Test
    public void preview() throws Exception {
        AttachPhotosToAwbActivity activity = open("123-12345678");
        ShipmentsTestSupport.await(() -> strip(activity).getChildCount() == 2);
        try { ShipmentsTestSupport.await(() -> loaded(strip(activity).getChildAt(0)) && loaded(strip(activity).getChildAt(1))); } catch (AssertionError e) {
            ImageView iv = strip(activity).getChildAt(0).findViewById(R.id.ivImage);
            System.out.println("DRAWABLE " + iv.getDrawable() + " tag " + iv.getTag() + " size " + iv.getWidth() + "x" + iv.getHeight());
            throw e;
        }
        TestSession.screenshot(activity.getWindow().getDecorView(), "awb_attach_two");
        strip(activity).getChildAt(1).findViewById(R.id.ivImage).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        AttachmentPreviewActivity previewActivity = Robolectric.buildActivity(AttachmentPreviewActivity.class, preview).setup().get();
        ShipmentsTestSupport.await(() -> true);
        ShipmentsTestSupport.await(() -> { Drawable d = ((ImageView) ((ViewPager) previewActivity.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.imageView)).getDrawable(); return d instanceof GlideBitmapDrawable || d instanceof TransitionDrawable; });
        TestSession.screenshot(previewActivity.getWindow().getDecorView(), "awb_preview");
        System.out.println("TITLE " + ((Toolbar) previewActivity.findViewById(R.id.toolbar)).getTitle());
    }
}
