/*
 * Reports the default locale's language code, such as "en".
 */
package ae.norvarix.erpmobile.presentation.util;

import java.util.Locale;

public class LocaleManager {
    public static String getLocale() {
        return Locale.getDefault().getLanguage();
    }
}
