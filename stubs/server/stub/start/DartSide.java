// Stand-in for the Dart side of the app's Flutter screens (Flutter isn't here): it signs in to the
// ERP server and talks to the Android host over the pigeon channels, as the Flutter code would.
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import aero.norvarix.erp.pigeons.FlutterPlatform;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BasicMessageChannel;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

public final class DartSide {

    private final FlutterActivity activity;

    public DartSide(FlutterActivity activity) {
        this.activity = activity;
    }

    /** Calls api.method on the host and returns its reply list: [result], or [code, message, details]. */
    public List<Object> call(String api, String method, Object... args) {
        AtomicReference<Object> reply = new AtomicReference<>();
        new BasicMessageChannel<>(activity.getFlutterEngine().getDartExecutor().getDartSide(),
                "dev.flutter.pigeon.erp_mobile." + api + "." + method, FlutterPlatform.getCodec())
                .send(Arrays.asList(args), reply::set);
        shadowOf(Looper.getMainLooper()).idle();
        return (List<Object>) reply.get();
    }

    /** Signs in as the login screen does and hands the account to the host, then leaves for the app. */
    public void signIn(String erpUrl, String login, String password) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(erpUrl + "/system/login.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        String body = "{\"method\":\"login\",\"serial\":{\"_login\":\"" + login + "\",\"_passwd\":\"" + password
                + "\",\"save\":true}}";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(
                new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String token = answer.getAsJsonObject("data").get("token").getAsString();
        String cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        call("AndroidApi", "setAccountStorage", new FlutterPlatform.AccountStorage.Builder()
                .setHostUrl(erpUrl).setCookie(cookie).setToken(token).build());
        call("AndroidApi", "navigateToApp");
    }
}
