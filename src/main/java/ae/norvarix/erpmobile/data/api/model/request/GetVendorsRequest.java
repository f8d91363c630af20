package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetVendorsRequest implements Serializable {

    @SerializedName("0")
    private RequestData requestData;

    /**
     * The empty RequestData serializes as {"0":{}}.
     */
    public GetVendorsRequest() {
        requestData = new RequestData();
    }

    public class RequestData {

    }
}
