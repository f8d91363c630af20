/*
 * Turns a request object into the encoded body string. The object becomes Gson JSON with dates as
 * yyyy-MM-dd HH:mm:ss, which is stored as the "partial" string of a BaseRequest and serialized
 * again. That result is URL-encoded with spaces as %20 and then Base64-encoded without line
 * breaks.
 */
package ae.norvarix.erpmobile.data.api.model.utils;

import ae.norvarix.erpmobile.data.api.model.request.BaseRequest;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class RequestBodyCreatorService {

    private static final String UTF_8 = "UTF-8";
    private static final String LOG_TAG = "AtrL:RequestBodyCreatorService";

    public static String create(Object data) {

        //Transform object into json with specifying date format.
        String content = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(data);

        Log.v(LOG_TAG, "Original JSON content: " + content);

        //Set content as a partial of BaseRequest.
        BaseRequest baseRequest = new BaseRequest(content);

        //Transform BaseRequest into json.
        String preparedContent = new Gson().toJson(baseRequest);

        Log.v(LOG_TAG, "Base64 " + toBase64(toUrlEncode(preparedContent)));
        return toBase64(toUrlEncode(preparedContent));

    }

    /**
     * The assign-flight body: the AWB ids, the flight and its route, in that order, wrapped as
     * create(data) does.
     */
    public static String create(String[] awbIds, String flightId, String from, String to) {
        // Arrays.asList receives four arguments, so the ids stay one nested array: ids a and b
        // give [["a","b"],flightId,from,to].
        return create(Arrays.asList(awbIds, flightId, from, to));
    }

    private static String toUrlEncode(String content) {

        String encodedValue = "";

        try {

            // URLEncoder writes a space as + and a literal plus as %2B, so this replace changes
            // only spaces.
            encodedValue = URLEncoder.encode(content, UTF_8).replace("+", "%20");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        Log.v(LOG_TAG, "URLEncoder: " + encodedValue);

        return encodedValue;
    }

    private static String toBase64(String content) {

        byte[] data = new byte[0];

        try {

            data = content.getBytes(UTF_8);

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        return Base64.encodeToString(data, Base64.NO_WRAP);

    }

}
