/*
 * Runs the data layer under Robolectric in four cases: a bad URL, a local HTTPS stub that answers
 * with a failure, a Parcel round trip and the local database. The tests check how interactors
 * report failure, that FlightCargo survives a parcel round trip, and that stored airports load
 * back through a SQL filter. The asynchronous cases wait through TestSession.await, which drives
 * the main looper until the expected listener count or stored row appears.
 */
package ae.norvarix.erpmobile.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException;
import ae.norvarix.erpmobile.data.api.model.content.Booking;
import ae.norvarix.erpmobile.data.api.model.content.FuelRate;
import ae.norvarix.erpmobile.data.api.model.content.Order;
import ae.norvarix.erpmobile.data.api.model.response.FlightCargo;
import ae.norvarix.erpmobile.data.database.DatabaseDAO;
import ae.norvarix.erpmobile.data.database.content.Airport;
import ae.norvarix.erpmobile.domain.acm_cake.GetBookingsInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_cake.GetOrdersByIdInteractor;
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetBookingsInteractor;
import ae.norvarix.erpmobile.domain.acm_info.AirportsInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.FuelRatesInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.SellFuelRatesInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IFuelRatesInteractor;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.ISellFuelRatesInteractor;
import ae.norvarix.erpmobile.domain.flights_cargo.AssignFlightInteractor;
import ae.norvarix.erpmobile.domain.flights_cargo.GetFlightsCargoInteractor;

import android.os.Parcel;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Serial;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * No server is started here: the link itself is rejected.
     */
    @Test
    public void aBadErpLinkFailsAsIllegalErpUrl() {
        // AtomicReference lets the anonymous listener record the outcome from inside its callback.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        new AirportsInteractorImpl().getAirports("not a link", "token", new IAirportsInteractor.OnAirportsResponseListener() {
            @Override
            public void onSuccess(ArrayList<Airport> airports) {
            }

            @Override
            public void onFail(Throwable t) {
                failure.set(t);
            }
        });
        // There is no await before this check, so the test requires onFail to run before
        // getAirports returns. A failure reported later would leave the reference null and fail
        // the check.
        assertTrue(failure.get() instanceof IllegalErpUrlException);
    }

    /** The ERP's failure answer (HTTP 200, status false, a message, no data) reaches each onFail. */
    @Test
    public void anAnswerWithoutDataReachesOnFail() throws Exception {
        // The stub's key pair comes from a PKCS12 file under stubs/server, opened with this
        // password, and the server presents it for TLS.
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/stub-tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given because the server needs just its own certificate; the nulls
        // take the default trust managers and random source.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path gets the same answer, so each interactor receives it whatever endpoint it
        // posts to.
        server.createContext("/", exchange -> {
            // An HTTP success that carries the ERP's failure shape: status false, code 500, a
            // message, and no data field.
            byte[] body = "{\"status\":false,\"code\":500,\"message\":\"Database is down\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "https://localhost:" + server.getAddress().getPort();
        // Listeners may run on threads other than the test's, so a concurrent list keeps the adds
        // and the size check consistent.
        List<String> failures = new CopyOnWriteArrayList<>();
        try {
            new AirportsInteractorImpl().getAirports(url, "token", new IAirportsInteractor.OnAirportsResponseListener() {
                @Override
                public void onSuccess(ArrayList<Airport> airports) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            });
            new FuelRatesInteractorImpl().getFuelRates(url, "token", "", "", "", new IFuelRatesInteractor.OnFuelRatesResponseListener() {
                @Override
                public void onSuccess(ArrayList<FuelRate> fuelRates) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            });
            new SellFuelRatesInteractorImpl().getSellFuelRates(url, "token", "", "", "", "", new ISellFuelRatesInteractor.OnSellFuelRatesResponseListener() {
                @Override
                public void onSuccess(ArrayList<FuelRate> fuelRates) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            });
            // Blank and placeholder arguments are enough, because the stub answers the same
            // whatever the request body holds.
            new GetBookingsInteractorImpl().getBookings(url, "token", "7", new Date(), new Date(), null, new IGetBookingsInteractor.OnGetBookingsResponseListener() {
                @Override
                public void onSuccess(ArrayList<Booking> bookings) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            });
            new GetOrdersByIdInteractor().getOrders(url, "token", new ArrayList<>(List.of("1")), new GetOrdersByIdInteractor.OnLoadListener() {
                @Override
                public void onLoad(ArrayList<Order> orders) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            });
            Interactor.OnLoadListener<Object> listener = new Interactor.OnLoadListener<Object>() {
                @Override
                public void onLoadFinished(Object result) {
                }

                @Override
                public void onFail(Throwable t) {
                    failures.add(t.getMessage());
                }
            };
            // The raw cast passes the Object listener where the interactor's own type parameter is
            // expected.
            new GetFlightsCargoInteractor().load(new GetFlightsCargoInteractor.Input(url,
                    new Serial(new Date(), new Date(), 2026, 1, List.of(), "departure_date", false)), "token", (Interactor.OnLoadListener) listener);
            new AssignFlightInteractor().load(url, "token", new String[]{"1"}, "3001", "", "", listener);
            // Seven interactors were started above, so the wait ends only when each has reported a
            // failure. A success is never counted, so it would make the wait time out after ten
            // seconds.
            TestSession.await(() -> failures.size() == 7);
        } finally {
            // Stopped in finally so the port closes even when the wait times out.
            server.stop(0);
        }
        // Prints the collected messages if the check fails; each one must equal the stub's message
        // exactly.
        assertTrue(failures.toString(), failures.stream().allMatch("Database is down"::equals));
    }

    /** Cargo goes between screens as a Parcelable: every field the ERP sends comes back. */
    @Test
    public void aParcelledFlightKeepsItsCallSignSupplierAndPallets() {
        // Gson maps the snake_case keys onto FlightCargo's fields; the pallets arrive as the
        // string "4", not as a number.
        FlightCargo flight = new Gson().fromJson("{\"id\":\"3001\",\"call_sign\":\"GSA301\",\"supplier\":\"Desert Air Charter\","
                + "\"waypoints_extra_data\":[{\"iata\":\"DXB\",\"available_pallets\":\"4\"}]}", FlightCargo.class);
        Parcel parcel = Parcel.obtain();
        flight.writeToParcel(parcel, 0);
        // Rewinds to the start after writing; without this, createFromParcel would read from the
        // end of the data.
        parcel.setDataPosition(0);
        FlightCargo copy = FlightCargo.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy is built, since the copy no longer reads from the parcel.
        parcel.recycle();
        assertEquals("GSA301", copy.getCallSign());
        assertEquals("Desert Air Charter", copy.getSupplier());
        assertEquals("DXB", copy.getWaypointsExtraData().get(0).getIata());
        assertEquals("4", copy.getWaypointsExtraData().get(0).getAvailablePallets());
    }

    @Test
    public void storedAirportsLoadByTheirFilter() {
        DatabaseDAO dao = DatabaseDAO.getInstance();
        // The helper must be set up with the test application before any store or load.
        dao.initDbHelper(RuntimeEnvironment.getApplication());
        // The table may hold other tests' airports; these two ids and codes are their own.
        dao.storeAirports(new ArrayList<>(List.of(
                new Airport(901, 1, "First Test Field", "QQA", "QQQA", "Alpha", 55.36, 25.25, "AE", "United Arab Emirates"),
                new Airport(902, 1, "Second Test Field", "QQB", "QQQB", "Beta", 55.52, 25.33, "AE", "United Arab Emirates"))));
        // Waits until airport 902 can be read back, so the filtered query below does not run
        // before the store has finished.
        TestSession.await(() -> dao.loadAirports(null, null).stream().anyMatch(airport -> airport.getId() == 902));
        // The selection binds QQB to the placeholder; only the second test airport has that IATA
        // code, so exactly one row is expected.
        List<Airport> found = dao.loadAirports("iata = ?", new String[]{"QQB"});
        assertEquals(1, found.size());
        assertEquals("Beta", found.get(0).getCity());
    }
}
