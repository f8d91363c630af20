/*
 * Customer-list payload that Gson writes under the key "0" with fixed filters, type "customer" and
 * deleted 0, and no caller input.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCustomersRequest implements Serializable {

    @SerializedName("0")
    private RequestData requestData;

    public GetCustomersRequest() {
        requestData = new RequestData();
    }

    public class RequestData {

        @SerializedName("type")
        private String type;

        @SerializedName("deleted")
        private int deleted;

        public RequestData() {
            type = "customer";
            deleted = 0;
        }

    }
}
