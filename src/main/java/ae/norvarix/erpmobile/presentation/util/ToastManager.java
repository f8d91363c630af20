/*
 * Shows toasts one at a time: each call cancels the toast kept in the shared static field before
 * making and showing a new one.
 */
package ae.norvarix.erpmobile.presentation.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static Toast toast;

    public static void show(Context context, String message, int duration) {
        if (toast != null) toast.cancel();

        toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
