package ae.norvarix.erpmobile;

import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.data.api.ApiFactory;
import ae.norvarix.erpmobile.data.api.model.request.LoginRequest;
import ae.norvarix.erpmobile.data.api.model.response.DecorationResponse;
import ae.norvarix.erpmobile.data.api.model.response.LoginResponse;
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService;
import ae.norvarix.erpmobile.data.api.model.request.GetDecorationsRequest;
import ae.norvarix.erpmobile.data.preferences.model.UserCredential;
import ae.norvarix.erpmobile.domain.AccountStorage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import io.pelnevel.okhttpcookiestorage.CookieStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.erp.ErpServer;

/**
 * What the Flutter sign-in and the splash leave behind, against a fresh ERP stand-in: the stored
 * credential and the signed-in user's data. Also waits for answers that arrive on the main looper.
 */
public final class TestSession {

    private TestSession() {
    }

    /** Starts a fresh ERP stand-in and signs login in; the caller stops the server. */
    public static ErpServer signedIn(String login, String password) throws Exception {
        ErpServer server = ErpServer.start();
        LoginResponse answer = ApiFactory.getApiService(server.url())
                .signIn(new LoginRequest(login, password, true)).execute().body();
        String cookie = CookieStorage.getInstance().getCookies().get(0).toString();
        String token = answer.getResponseData().getToken();
        AccountStorage.getInstance().storeUserCredential(new UserCredential(token, server.url(), cookie));
        DecorationResponse decoration = ApiFactory.getApiService(server.url())
                .getDecoration("Bearer " + token, RequestBodyCreatorService.create(new GetDecorationsRequest()))
                .execute().body();
        AccountStorage.getInstance().storeUserData(decoration.getResponseData().getUserData());
        return server;
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("Timed out waiting for the condition");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws view into target/screens/name.png, to look at a screen once. */
    public static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
