/*
 * Login payload that Gson writes with a fixed method "login" and a nested "serial" object holding
 * the login, the password and the save flag.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    /**
     * Set in the field initializer with no setter, so every instance sends method "login".
     */
    @SerializedName("method")
    private String method = "login";

    @SerializedName("serial")
    private Serial serial;

    public LoginRequest(String login, String passwd, boolean save) {
        this.serial = new Serial(login, passwd, save);
    }

    private class Serial {

        @SerializedName("_login")
        private String _login;

        @SerializedName("_passwd")
        private String _passwd;

        @SerializedName("save")
        private boolean save;

        public Serial(String _login, String _passwd, boolean save) {
            this._login = _login;
            this._passwd = _passwd;
            this.save = save;
        }
    }

}
