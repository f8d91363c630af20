package ae.norvarix.erpmobile.presentation.main.dashboard.menu;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppMenuScratchTest {
    private ErpServer server;

    @After
    public void stop() { server.stop(); }

    @Test
    public void look() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor.Result[] r = new ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor.Result[1];
        ae.norvarix.erpmobile.data.preferences.model.UserCredential c = ae.norvarix.erpmobile.domain.AccountStorage.getInstance().getUserCredential();
        new ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor().load$erpmobile(new ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor.Input(c.getErpLink(), c.getToken()), new ae.norvarix.erpmobile.domain.Interactor.OnLoadListener<ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor.Result>() {
            public void onLoadFinished(ae.norvarix.erpmobile.domain.apps_base.DecorationsInteractor.Result x) { r[0] = x; }
            public void onFail(Throwable t) { throw new AssertionError(t); }
        });
        TestSession.await(() -> r[0] != null);
        System.out.println("LOGO " + r[0].getErpLogoLink());
        ae.norvarix.erpmobile.data.api.model.content.UserData ud = r[0].getUserData();
        ud.setCustomerLogo(r[0].getErpLogoLink());
        ae.norvarix.erpmobile.domain.AccountStorage.getInstance().storeUserData(ud);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSession.await(() -> dashboard.findViewById(R.id.llMenuContainer) != null);
        android.widget.ImageView iv = dashboard.findViewById(R.id.ivCustomerLogo);
        try { TestSession.await(() -> iv.getDrawable() != null); } catch (AssertionError e) { System.out.println("NO DRAWABLE"); }
        System.out.println("DRAWABLE " + iv.getDrawable() + " layer " + iv.getLayerType() + " size " + iv.getWidth() + "x" + iv.getHeight());
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "menu-scratch");
    }
}
