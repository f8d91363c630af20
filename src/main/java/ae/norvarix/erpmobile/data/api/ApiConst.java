/*
 * Constant header names and a cookie name used when building API requests.
 */
package ae.norvarix.erpmobile.data.api;

public class ApiConst {

    public static final String HEADER_TITLE_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_TITLE_AUTHORIZATION = "Authorization_DEPRECATED";
    public static final String HEADER_TITLE_COOKIES = "Cookies";
    /**
     * Ends with a space, so a token can be appended straight after it.
     */
    public static final String HEADER_TITLE_BEARER = "Bearer ";

    public static final String COOKIE_PHPSESSID = "PHPSESSID";

}
