/*
 * Payload for a booking-list query. The constructor passes every argument unchanged to a nested
 * data object, which Gson writes under the key "0" with snake_case field names.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class GetBookingsRequest implements Serializable {

    @SerializedName("0")
    private RequestData requestData;

    /**
     * Takes toDate before fromDate, the reverse of the usual from-to order. Both are Date, so
     * swapping them still compiles and sends the wrong range.
     */
    public GetBookingsRequest(String driverId, Date toDate, Date fromDate,
                              int page, int perPage, int pages, int total, int companyBankId, String dateType, String[] statuses) {
        requestData = new RequestData(driverId, toDate, fromDate,
                page, perPage, pages, total, companyBankId, dateType, statuses);
    }

    public class RequestData {

        @SerializedName("driver_id")
        private String driverId;

        /**
         * Dates have no format of their own here; RequestBodyCreatorService.create writes them as
         * yyyy-MM-dd HH:mm:ss.
         */
        @SerializedName("to_date")
        private Date toDate;

        @SerializedName("from_date")
        private Date fromDate;

        @SerializedName("page")
        private int page;

        @SerializedName("perpage")
        private int perPage;

        @SerializedName("pages")
        private int pages;

        @SerializedName("total")
        private int total;

        @SerializedName("company_bank_id")
        private int companyBankId;

        @SerializedName("date_type")
        private String dateType;

        /**
         * Gson writes this as a JSON array. It leaves out this and the other reference fields when
         * they are null, but always sends the int fields, zero included.
         */
        @SerializedName("statuses")
        private String[] statuses;

        public RequestData(String driverId, Date toDate, Date fromDate,
                           int page, int perPage, int pages, int total, int companyBankId, String dateType, String[] statuses) {
            this.driverId = driverId;
            this.toDate = toDate;
            this.fromDate = fromDate;
            this.page = page;
            this.perPage = perPage;
            this.pages = pages;
            this.total = total;
            this.companyBankId = companyBankId;
            this.dateType = dateType;
            this.statuses = statuses;


        }

    }
}
