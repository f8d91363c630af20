// The start launcher (a stand-in for the device that launches the app): starts the ERP server
// stand-in, launches the app's launcher activity under Robolectric, plays the Dart side of the
// Flutter sign-in and writes a PNG of each screen reached under target/start/.
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.presentation.authorisation.ZigoteActivity;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;

import aero.norvarix.erp.activity.FlutterLoginActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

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
public class StartApp {

    @Test
    public void start() throws Exception {
        ErpServer server = ErpServer.start();
        try {
            ActivityController<ZigoteActivity> zigote = Robolectric.buildActivity(ZigoteActivity.class).setup();
            picture(zigote.get(), "01-splash");

            ShadowActivity.IntentForResult signIn = shadowOf(zigote.get()).getNextStartedActivityForResult();
            FlutterLoginActivity login = Robolectric.buildActivity(FlutterLoginActivity.class, signIn.intent).setup().get();
            picture(login, "02-sign-in");
            new DartSide(login).signIn(server.url(), "manager", "Manager#2024");
            shadowOf(zigote.get()).receiveResult(signIn.intent, shadowOf(login).getResultCode(), null);

            // The dashboard opens once the decorations and airports are in.
            Intent dashboard = null;
            long deadline = System.currentTimeMillis() + 20_000;
            while (dashboard == null) {
                if (System.currentTimeMillis() > deadline)
                    throw new AssertionError("The dashboard did not open");
                shadowOf(Looper.getMainLooper()).idle();
                // The list holds the sign-in's launch too.
                for (Intent next; (next = shadowOf(zigote.get()).getNextStartedActivity()) != null; )
                    if (next.getComponent().getClassName().equals(DashboardActivity.class.getName()))
                        dashboard = next;
                Thread.sleep(20);
            }
            DashboardActivity shown = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
            // The customer logo arrives from the server after the tab is laid out.
            View logo = shown.findViewById(ae.norvarix.erpmobile.R.id.ivCustomerLogo);
            for (deadline = System.currentTimeMillis() + 10_000; ((ImageView) logo).getDrawable() == null
                    && System.currentTimeMillis() < deadline; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idle();
            picture(shown, "03-dashboard");
        } finally {
            server.stop();
        }
    }

    private static void picture(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
