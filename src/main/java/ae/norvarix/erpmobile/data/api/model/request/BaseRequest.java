/*
 * Serializable wrapper with one field, written as "partial", that carries an already serialized
 * JSON string inside an outer request.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseRequest implements Serializable {

    @SerializedName("partial")
    private String partial;

    public BaseRequest(String partial) {
        this.partial = partial;
    }

    public void setPartial(String partial) {
        this.partial = partial;
    }
}
