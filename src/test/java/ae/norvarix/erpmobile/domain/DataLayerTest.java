package ae.norvarix.erpmobile.domain;

import static org.junit.Assert.assertTrue;

import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException;
import ae.norvarix.erpmobile.data.database.content.Airport;
import ae.norvarix.erpmobile.domain.acm_info.AirportsInteractorImpl;
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IAirportsInteractor;

import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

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
