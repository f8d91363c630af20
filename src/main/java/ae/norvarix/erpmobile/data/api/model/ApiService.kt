/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, whose implementation Retrofit
 * builds at runtime from the annotations. Most methods send a caller-supplied token in the
 * Authorization_DEPRECATED header and a request body that is already built as a String. Each
 * returns a Call typed to the response model the converter should parse. A Call does no network
 * work until it is executed or enqueued, and each Call instance can run only once. The base URL,
 * converters and client settings come from whichever Retrofit instance creates this service.
 */
package ae.norvarix.erpmobile.data.api.model

import ae.norvarix.erpmobile.data.api.model.request.LoginRequest
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.response.BaseResponseWithAnyData
import ae.norvarix.erpmobile.data.api.model.response.ChangePasswordResponse
import ae.norvarix.erpmobile.data.api.model.response.DecorationResponse
import ae.norvarix.erpmobile.data.api.model.response.FlightsCargoResponse
import ae.norvarix.erpmobile.data.api.model.response.GetAirportsResponse
import ae.norvarix.erpmobile.data.api.model.response.GetAwbByNoResponse
import ae.norvarix.erpmobile.data.api.model.response.GetAwbFilesResponse
import ae.norvarix.erpmobile.data.api.model.response.GetBookingsResponse
import ae.norvarix.erpmobile.data.api.model.response.GetCharterEnquiriesWidgetResponse
import ae.norvarix.erpmobile.data.api.model.response.GetCustomersListResponse
import ae.norvarix.erpmobile.data.api.model.response.GetCustomersResponse
import ae.norvarix.erpmobile.data.api.model.response.GetFuelRatesResponse
import ae.norvarix.erpmobile.data.api.model.response.GetIncomeUnreadByPhoneResponse
import ae.norvarix.erpmobile.data.api.model.response.GetOrderStatusesResponse
import ae.norvarix.erpmobile.data.api.model.response.GetOrdersResponse
import ae.norvarix.erpmobile.data.api.model.response.GetPiecesResponse
import ae.norvarix.erpmobile.data.api.model.response.GetUsersResponse
import ae.norvarix.erpmobile.data.api.model.response.GetVendorsResponse
import ae.norvarix.erpmobile.data.api.model.response.GetWarehousesResponse
import ae.norvarix.erpmobile.data.api.model.response.LoginResponse
import ae.norvarix.erpmobile.data.api.model.response.SetOrderStatusByIdResponse
import ae.norvarix.erpmobile.data.api.model.response.StringArrayResponse

import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Every fixed path starts with a slash, so Retrofit resolves it against the host root of the base
 * URL. Any path segment in the base URL is dropped, so a base URL with a prefix has no effect on
 * these endpoints.
 */
interface ApiService {

    /**
     * The body is a plain String, not a model object, so its wire form depends on the converter
     * factory registered on the Retrofit instance. A scalars converter sends it unchanged, while a
     * JSON converter placed first would encode it as a quoted JSON string. The same holds for
     * every String body below.
     */
    @POST("/rest/Acm/Awb/getAwbByNo/")
    fun getAwbByNo(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetAwbByNoResponse>


    @Deprecated("This method doesn't exist")
    @POST("/rest/Apps_Download/downloadCustomerPhoto/")
    fun downloadCustomerPhoto(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<ResponseBody>

    /**
     * Sends the file path as a GET query parameter, which Retrofit URL-encodes. The ResponseBody
     * is the raw stream, and the caller must read and close it, or the underlying connection is
     * not released.
     */
    @GET("/system/downloads/inline_anyfile.php")
    fun downloadProfilePhoto(
        @Header("Authorization_DEPRECATED") token: String,
        @Query("filepath") filepath: String
    ): Call<ResponseBody>

    @POST("/rest/Acm/FlightGsa/getGsaFlightList/")
    fun getFlightsCargo(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<FlightsCargoResponse>

    @POST("/rest/Acm/Awb/updateAwbFile/")
    fun updateAwbFile(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    @POST("/rest/Acm/Awb/getAwbFiles/")
    fun getAwbFiles(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetAwbFilesResponse>

    /**
     * The data_id part carries the id as its own RequestBody. The file part is a prebuilt
     * MultipartBody.Part, so its annotation has no name, because Retrofit rejects a name on a
     * MultipartBody.Part parameter.
     */
    @Multipart
    @POST("/system/uploads/awb_file.php")
    fun uploadAwbFile(
        @Header("Authorization_DEPRECATED") token: String,
        @Part("data_id") awbId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<BaseResponse>

    /**
     * Same multipart layout as uploadAwbFile, sent to a different upload script. The part is still
     * named data_id whatever the parameter is called.
     */
    @Multipart
    @POST("/system/uploads/cake_order_post_file.php")
    fun uploadCakeOrderPostFile(
        @Header("Authorization_DEPRECATED") token: String,
        @Part("data_id") awbId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<BaseResponse>

    @POST("/rest/Acm/Awb/getAWBPieces/")
    fun getPieces(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetPiecesResponse>

    /**
     * Like updateAwbFile, setAwbStatus, updateUser and the other write calls here, this parses
     * into the shared BaseResponse, so a change to that model reaches all of them.
     */
    @POST("/rest/Acm/Awb/updatePieces/")
    fun updatePieces(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    @POST("/rest/Acm/Awb/setAwbStatus/")
    fun setAwbStatus(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    @POST("/rest/Acm/Udb/update_user/")
    fun updateUser(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    @POST("/rest/Acm/Warehouse/getWarehouses/")
    fun getWarehouses(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetWarehousesResponse>

    @POST("/rest/Acm/Warehouse/updateWarehouseDataForPieces/")
    fun updateWarehouseDataForPieces(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    /**
     * This method, getFuelRatesShort, getCurrencies and getSellFuelRatesList all parse into
     * GetFuelRatesResponse, so a change to that model's fields affects all four endpoints.
     */
    @POST("/rest/Acm/Info/getFuelRates/")
    fun getFuelRates(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetFuelRatesResponse>

    @POST("/rest/Acm/FuelRates/getFuelRatesShort/")
    fun getFuelRatesShort(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetFuelRatesResponse>

    @POST("/rest/Acm/Info/getAirports/")
    fun getAirports(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetAirportsResponse>

    @POST("/rest/Acm/Customers/getCustomers/")
    fun getCustomers(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetCustomersResponse>

    @POST("/rest/Acm/Customers/getCustomersList/")
    fun getCustomersList(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetCustomersListResponse>

    @POST("/rest/Acm/Customers/getVendors/")
    fun getVendors(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetVendorsResponse>

    @POST("/rest/Acm/Awb/assignAWBsToFlight/")
    fun assignFlight(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>

    @POST("/rest/Acm/Udb/getUsers/")
    fun getUsers(
        @Header("Authorization_DEPRECATED") token: String, @Body request: String
    ): Call<GetUsersResponse>

    @POST("/rest/Acm/Info/getCurrencies/")
    fun getCurrencies(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetFuelRatesResponse>

    @POST("/rest/Acm/FuelRates/getSellFuelRatesList/")
    fun getSellFuelRatesList(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetFuelRatesResponse>

    @POST("/rest/Acm/Enquiries/getCharterEnquiriesWidget/")
    fun getCharterEnquiriesWidget(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetCharterEnquiriesWidgetResponse>

    @POST("/rest/Acm/Cake/getBookings/")
    fun getBookings(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetBookingsResponse>

    /**
     * Shares StringArrayResponse with getBookingOrdersIds, so both results have the same parsed
     * shape.
     */
    @POST("/rest/Acm/Cake/getBookingOrdersIdsByInvoiceId/")
    fun getBookingOrdersIdsByInvoiceId(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<StringArrayResponse>

    @POST("/rest/Acm/Cake/setBookingsStatusByInvoiceId/")
    fun setBookingsStatusByInvoiceId(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>


    @POST("/rest/Acm/Cake/getBookingOrdersIds/")
    fun getBookingOrdersIds(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<StringArrayResponse>

    @POST("/rest/Acm/Cake/getOrderStatuses/")
    fun getOrderStatuses(
        @Header("Authorization_DEPRECATED") token: String
    ): Call<GetOrderStatusesResponse>

    @POST("/rest/Acm/Cake/getOrders/")
    fun getOrders(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<GetOrdersResponse>

    @POST("/rest/Acm/Cake/setOrderStatusById/")
    fun setOrderStatusById(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<SetOrderStatusByIdResponse>


    @POST("/rest/Acm/Cake/addOrderExecutor/")
    fun addOrderExecutor(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponseWithAnyData>

    @POST("/system/decoration.php")
    fun getDecoration(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<DecorationResponse>


    @POST("/rest/Acm/Cake/setBookingStatusById/")
    fun setBookingStatusById(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<BaseResponse>


    /**
     * A GET that carries only the token header, with no body and no query parameters.
     */
    @GET("/rest/Services_Vonage/getIncomeUnreadByPhone/")
    fun getIncomeUnreadByPhone(
        @Header("Authorization_DEPRECATED") token: String
    ): Call<GetIncomeUnreadByPhoneResponse>

    /**
     * Sends no token header. Its body is a LoginRequest object that the registered converter
     * serializes, unlike the String bodies elsewhere; logOut is the only other method without the
     * header.
     */
    @POST("/system/login.php")
    fun signIn(
        @Body request: LoginRequest
    ): Call<LoginResponse>

    @POST("/rest/Apps_Base/changePassword/")
    fun changePassword(
        @Header("Authorization_DEPRECATED") token: String,
        @Body request: String
    ): Call<ChangePasswordResponse>

    @GET
    fun exportPdf(
        @Header("Authorization_DEPRECATED") token: String,
        @Url url: HttpUrl
    ): Call<ResponseBody>


    /**
     * Carries no token header, so whatever the request needs travels in the String body alone.
     */
    @POST("/rest/Acm/Udb/logout/")
    fun logOut(
        @Body request: String
    ): Call<BaseResponse>
}
