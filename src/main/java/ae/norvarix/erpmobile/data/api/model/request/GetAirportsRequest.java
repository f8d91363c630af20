/*
 * Request payload that Gson writes as an object whose key "0" holds a fixed filter: port type
 * "airport" with a page size of 100,000.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAirportsRequest implements Serializable {

    @SerializedName("0")
    private RequestData requestData;

    public GetAirportsRequest() {
        requestData = new RequestData();
    }

    public class RequestData {

        @SerializedName("port_type")
        private String portType;

        @SerializedName("perpage")
        private int perpage;

        public RequestData() {
            portType = "airport";
            perpage = 100_000;
        }

    }
}
