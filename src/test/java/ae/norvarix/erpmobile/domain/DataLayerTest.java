package ae.norvarix.erpmobile.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.api.ApiEventManager;
import ae.norvarix.erpmobile.data.api.ApiFactory;
import ae.norvarix.erpmobile.data.api.model.request.LoginRequest;
import ae.norvarix.erpmobile.data.api.model.response.LoginResponse;
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException;
import ae.norvarix.erpmobile.data.database.DatabaseDAO;
import ae.norvarix.erpmobile.data.database.content.Airport;
import ae.norvarix.erpmobile.domain.acm_info.AirportsInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor;

import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private ErpServer server;

    @Before
    public void signIn() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void airportsArriveAndLandInTheDatabase() {
        AtomicReference<ArrayList<Airport>> result = new AtomicReference<>();
        String token = AccountStorage.getInstance().getUserCredential().getToken();
        new AirportsInteractorImpl().getAirports(server.url(), token, new IAirportsInteractor.OnAirportsResponseListener() {
            @Override
            public void onSuccess(ArrayList<Airport> airports) {
                DatabaseDAO.getInstance().storeAirports(airports);
                result.set(airports);
            }

            @Override
            public void onFail(Throwable t) {
                throw new AssertionError(t);
            }
        });
        TestSession.await(() -> result.get() != null);
        assertEquals(4, result.get().size());
        TestSession.await(() -> DatabaseDAO.getInstance().loadAirports(null, null).size() == 4);
    }

    @Test
    public void aWrongLoginIsRefused() throws Exception {
        LoginResponse answer = ApiFactory.getApiService(server.url())
                .signIn(new LoginRequest("manager", "wrong", true)).execute().body();
        assertFalse(answer.getResponseData().isStatus());
    }

    @Test
    public void aDroppedSessionIsAnnounced() {
        AtomicBoolean deauthorized = new AtomicBoolean();
        ApiEventManager.getInctance().subscribe(() -> deauthorized.set(true));
        new AirportsInteractorImpl().getAirports(server.url(), "expired", new IAirportsInteractor.OnAirportsResponseListener() {
            @Override
            public void onSuccess(ArrayList<Airport> airports) {
            }

            @Override
            public void onFail(Throwable t) {
            }
        });
        TestSession.await(deauthorized::get);
    }

    @Test
    public void aBadErpLinkFailsAsIllegalErpUrl() {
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
        assertTrue(failure.get() instanceof IllegalErpUrlException);
    }
}
