/*
 * Fuel-rate query payload that Gson writes under the key "0". It asks for page 1 with a page size
 * of 100,000, a date, and optional airport, vendor and customer filters. Each filter is stored
 * only when it is non-empty, so a null or empty argument leaves the field null, and Gson omits
 * null fields from the JSON.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetFuelRatesRequest implements Serializable {

    @SerializedName("0")
    private RequestData requestData;

    public GetFuelRatesRequest(String onDate, String airportId, String vendorId) {
        requestData = new RequestData(onDate, airportId, vendorId);
    }

    /**
     * Same as the three-argument form, plus a customer filter; an empty customerId gives the same
     * JSON as that form.
     */
    public GetFuelRatesRequest(String onDate, String airportId, String vendorId, String customerId) {
        requestData = new RequestData(onDate, airportId, vendorId, customerId);
    }

    public class RequestData {

        @SerializedName("perpage")
        private int perpage;

        @SerializedName("page")
        private int page;

        @SerializedName("on_date")
        private String onDate;

        @SerializedName("airport_id")
        private String airportId;

        @SerializedName("vendor_id")
        private String vendorId;

        @SerializedName("customer_id")
        private String customerId;

        public RequestData(String onDate, String airportId, String vendorId) {

            perpage = 100_000;
            page = 1;
            // onDate is copied without a check, so a null date is omitted like an empty filter,
            // but an empty string is sent as "on_date":"".
            this.onDate = onDate;
            if (!TextUtils.isEmpty(airportId)) {
                this.airportId = airportId;
            }
            if (!TextUtils.isEmpty(vendorId)) {
                this.vendorId = vendorId;
            }
        }

        public RequestData(String onDate, String airportId, String vendorId, String customerId) {

            perpage = 100_000;
            page = 1;
            this.onDate = onDate;
            if (!TextUtils.isEmpty(airportId)) {
                this.airportId = airportId;
            }
            if (!TextUtils.isEmpty(vendorId)) {
                this.vendorId = vendorId;
            }
            if (!TextUtils.isEmpty(customerId)) {
                this.customerId = customerId;
            }

        }

    }
}
