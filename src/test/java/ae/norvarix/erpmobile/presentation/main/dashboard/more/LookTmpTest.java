package ae.norvarix.erpmobile.presentation.main.dashboard.more;

import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.DevConsoleActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.AboutAppFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.licenses.SourceLicensesFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.more.MoreFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.profile.MyProfileSettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.SecuritySettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password.PasswordSettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.tfa.TwoFactorAuthSettingsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.WidgetsFragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.erp.ErpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LookTmpTest {
    private ErpServer server;
    private DashboardActivity activity;

    @After
    public void stop() { server.stop(); }

    private Fragment top(int tabId) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tab_" + tabId);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.flContainer);
    }

    private void open(int id, Class<?> screen) {
        top(R.id.bnbiMore).requireView().findViewById(id).performClick();
        TestSession.await(() -> screen.isInstance(top(R.id.bnbiMore)) && top(R.id.bnbiMore).getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void back(Class<?> screen) {
        activity.onBackPressed();
        TestSession.await(() -> screen.isInstance(top(R.id.bnbiMore)) && top(R.id.bnbiMore).getView() != null);
    }

    private void shot(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSession.screenshot(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void look() throws Exception {
        server = TestSession.signedIn("manager", "Manager#2024");
        new AppPreferencesRepository().setNewAppVersionAvailableInGP(true);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.findViewById(R.id.bnbiWidgets).performClick();
        TestSession.await(() -> top(R.id.bnbiWidgets) instanceof WidgetsFragment && top(R.id.bnbiWidgets).getView() != null
            && ((ViewGroup) top(R.id.bnbiWidgets).getView().findViewById(R.id.llEnquiryNotificationContent)).getChildCount() == 4);
        shot("widgets");
        activity.findViewById(R.id.bnbiMore).performClick();
        TestSession.await(() -> top(R.id.bnbiMore) instanceof MoreFragment && top(R.id.bnbiMore).getView() != null);
        TestSession.await(() -> new File(activity.getFilesDir(), "0.png").exists());
        shot("more-banner");
        open(R.id.btnEditProfile, MyProfileSettingsFragment.class);
        shot("profile");
        back(MoreFragment.class);
        open(R.id.iscSecurity, SecuritySettingsFragment.class);
        shot("security");
        open(R.id.iscChangePassword, PasswordSettingsFragment.class);
        ((TextView) top(R.id.bnbiMore).requireView().findViewById(R.id.etCurrentPassword)).setText("Wrong#1");
        ((TextView) top(R.id.bnbiMore).requireView().findViewById(R.id.etNewPassword)).setText("Fresh#2025");
        ((TextView) top(R.id.bnbiMore).requireView().findViewById(R.id.etConfirmNewPassword)).setText("Fresh#2025");
        top(R.id.bnbiMore).requireView().findViewById(R.id.btnChangePassword).performClick();
        TestSession.await(() -> ((com.google.android.material.textfield.TextInputLayout) top(R.id.bnbiMore).requireView().findViewById(R.id.tilCurrentPassword)).getError() != null);
        shot("password");
        back(SecuritySettingsFragment.class);
        open(R.id.iscTwoFactorAuthentication, TwoFactorAuthSettingsFragment.class);
        shot("tfa");
        back(SecuritySettingsFragment.class);
        back(MoreFragment.class);
        open(R.id.iscAboutApp, AboutAppFragment.class);
        for (int i = 0; i < 10; i++) top(R.id.bnbiMore).requireView().findViewById(R.id.ivAppIcon).performClick();
        shot("about");
        open(R.id.iscLicenses, SourceLicensesFragment.class);
        TableLayout t = top(R.id.bnbiMore).requireView().findViewById(R.id.tlLicenses);
        t.getChildAt(1).findViewById(R.id.trHeader).performClick();
        shot("licenses");
        back(AboutAppFragment.class);
        back(MoreFragment.class);
        shot("more-dev");
        top(R.id.bnbiMore).requireView().findViewById(R.id.iscRefreshCachedData).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        TestSession.screenshot(d.getWindow().getDecorView(), "refresh-dialog");
        d.dismiss();
        top(R.id.bnbiMore).requireView().findViewById(R.id.btnLogOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "logout-dialog");
        DevConsoleActivity console = Robolectric.buildActivity(DevConsoleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.screenshot(console.getWindow().getDecorView(), "devconsole");
    }
}
