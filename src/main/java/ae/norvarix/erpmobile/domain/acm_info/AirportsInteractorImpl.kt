/*
 * Downloads the airport list from the ERP server and converts each entry into the local Airport
 * model before handing the list to a listener. getAirports creates the API service and posts a
 * GetAirportsRequest built with no arguments, with a Bearer token. On the asynchronous response it
 * passes the data list through convertToAirport. Every failure ends in the listener's onFail: a
 * bad base URL, a missing body or list, a conversion error or a transport error.
 */
package ae.norvarix.erpmobile.domain.acm_info

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.AcmAirport
import ae.norvarix.erpmobile.data.api.model.request.GetAirportsRequest
import ae.norvarix.erpmobile.data.api.model.response.GetAirportsResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.data.database.content.Airport
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor.OnAirportsResponseListener
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class AirportsInteractorImpl : IAirportsInteractor {

    override fun getAirports(erpUrl: String?, token: String, listener: OnAirportsResponseListener) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        apiService.getAirports("Bearer $token", RequestBodyCreatorService.create(GetAirportsRequest())).enqueue(object : Callback<GetAirportsResponse> {
            override fun onResponse(call: Call<GetAirportsResponse>, response: Response<GetAirportsResponse>) {
                val airportsResponse = response.body()
                // A null body, as on non-2xx responses, becomes ApiErrorException with the HTTP
                // status message; a body without its list, with the server's message.
                if (airportsResponse != null) {
                    if (airportsResponse.responseData?.dataList != null) {
                        // Conversion runs inside the try, so one malformed entry fails the whole
                        // batch through onFail instead of escaping from onResponse. onSuccess also
                        // runs inside it, so an exception thrown by the listener's own onSuccess
                        // comes back to it as onFail.
                        try {
                            listener.onSuccess(convertToAirport(airportsResponse.responseData.dataList))
                        } catch (e: Exception) {
                            listener.onFail(e)
                        }
                    } else {
                        listener.onFail(ApiErrorException(airportsResponse.message))
                    }
                } else {
                    listener.onFail(ApiErrorException(response.message()))
                }
            }

            override fun onFailure(call: Call<GetAirportsResponse>, t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    /**
     * Maps server entries to Airport in their original order. id and countryId go through toInt,
     * and the coordinate strings go through parseDouble, so "25.25" becomes 25.25. An empty or
     * non-numeric coordinate throws NumberFormatException, which getAirports reports through
     * onFail. Longitude is passed to the constructor before latitude.
     */
    private fun convertToAirport(acmAirports: Array<AcmAirport>): ArrayList<Airport> {
        val airports = ArrayList<Airport>()

        for (airport in acmAirports) {
            airports.add(Airport(
                    airport.id.toInt(),
                    airport.countryId.toInt(),
                    airport.airportName,
                    airport.iata,
                    airport.icao,
                    airport.city,
                    java.lang.Double.parseDouble(airport.longitude),
                    java.lang.Double.parseDouble(airport.latitude),
                    airport.countryCode,
                    airport.countryName
            ))
        }

        return airports
    }

}
