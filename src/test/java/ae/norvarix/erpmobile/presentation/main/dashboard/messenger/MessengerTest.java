/*
 * Tests the messenger: the rooms list in the dashboard's messenger tab, its sorting settings, live
 * online updates, the chat screen's draft input, the share target and a failed connection. Each
 * test signs in against a stub ERP server and starts a stub MessengerServer before running.
 * SocketHolder.INSTANCE holds the app's socket across tests, so @After closes it before the next
 * test starts. The names helper binds each adapter position into a new holder, so it reports every
 * room in adapter order, not only the rows laid out on screen, and marks a shown online dot with
 * "*".
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.norvarix.erpmobile.R;
import ae.norvarix.erpmobile.TestSession;
import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs;
import ae.norvarix.erpmobile.domain.messenger.SocketHolder;
import ae.norvarix.erpmobile.presentation.main.DashboardActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat.MessengerChatActivity;
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom;
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsContract;
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsFragment;
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.share.MessengerShareReceiverActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stub.erp.ErpServer;
import stub.messenger.MessengerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessengerTest {

    private ErpServer erp;
    private MessengerServer messenger;

    @Before
    public void startServers() throws Exception {
        erp = TestSession.signedIn("manager", "Manager#2024");
        // Port 443 is the one an https address without an explicit port reaches.
        messenger = MessengerServer.start(443);
    }

    @After
    public void stopServers() {
        // Closes the shared socket. An IllegalStateException from getSocket is ignored, which
        // covers tests where no socket was ever set up.
        try {
            SocketHolder.INSTANCE.getSocket().close();
        } catch (IllegalStateException notInitialised) {
        }
        // Null when the test has already stopped the messenger server itself.
        if (messenger != null)
            messenger.stop();
        erp.stop();
    }

    /**
     * Finds the rooms fragment either as a top-level fragment, as in the share receiver, or as a
     * tab's child tagged "RoomsFragment". It is returned only once its view exists, so callers can
     * read its views.
     */
    private static RoomsFragment roomsOf(FragmentActivity activity) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            Fragment rooms = tab instanceof RoomsFragment ? tab : tab.getChildFragmentManager().findFragmentByTag("RoomsFragment");
            if (rooms != null && rooms.getView() != null)
                return (RoomsFragment) rooms;
        }
        return null;
    }

    /** The messenger tab of a fresh dashboard, once its rooms are listed. */
    private static RoomsFragment openMessengerTab() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.bnbiMessenger).performClick();
        // Waits for at least one listed room, which needs both the socket connection and the room
        // load.
        TestSession.await(() -> roomsOf(dashboard) != null && !names(roomsOf(dashboard)).isEmpty());
        return roomsOf(dashboard);
    }

    /** What each row of the rooms list shows: "name" or "name*" when its online dot is shown. */
    private static List<String> names(RoomsFragment rooms) {
        RecyclerView list = rooms.requireView().findViewById(R.id.rvRooms);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Always creates a holder of view type 0, so every row is read with the same layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            boolean online = row.itemView.findViewById(R.id.vOnlineIndicator).getVisibility() == View.VISIBLE;
            names.add(((TextView) row.itemView.findViewById(R.id.tvRoomName)).getText() + (online ? "*" : ""));
        }
        return names;
    }

    private static CharSequence subtitle(RoomsFragment rooms) {
        return ((Toolbar) rooms.requireView().findViewById(R.id.toolbar)).getSubtitle();
    }

    @Test
    public void theTabConnectsAndListsTheRoomsOnlineOnTop() throws Exception {
        RoomsFragment rooms = openMessengerTab();
        TestSession.await(() -> "Connected".contentEquals(subtitle(rooms)));
        // The default order puts online rooms first, sorted by name A to Z, followed by the
        // offline rooms A to Z.
        assertEquals(Arrays.asList("Delivery team*", "Warehouse shift*", "Kitchen orders", "Store front"), names(rooms));
        TestSession.screenshot(rooms.requireActivity().getWindow().getDecorView(), "messenger-rooms");
    }

    @Test
    public void aRefreshShowsANewRoomAndAUserComingOnlineMovesTheRoomUp() throws Exception {
        RoomsFragment rooms = openMessengerTab();
        // Added on the server with the current user as a member, the room appears in the list only
        // after a refresh.
        messenger.addRoom("Night shift", SocketHolder.USER_ID);
        SwipeRefreshLayout refresh = rooms.requireView().findViewById(R.id.srlRooms);
        // What a pull does: the spinner shows and the layout's listener is called.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Five rows with the spinner stopped means the refresh has finished.
        TestSession.await(() -> names(rooms).size() == 5 && !refresh.isRefreshing());
        // "Night shift" falls into alphabetical place among the offline rooms.
        assertEquals(Arrays.asList("Delivery team*", "Warehouse shift*", "Kitchen orders", "Night shift", "Store front"), names(rooms));

        // Another member of "Store front" connects: update-clients marks the room online.
        IO.Options options = new IO.Options();
        // Restricts the second client to the websocket transport.
        options.transports = new String[] {"websocket"};
        // Connects a second socket client under a different user id.
        Socket colleague = IO.socket("https://demo-sample.example?user=517", options).connect();
        try {
            // With "Store front" online, the online part sorts as Delivery team*, Store front*,
            // Warehouse shift*, which puts it at index 1.
            TestSession.await(() -> names(rooms).get(1).equals("Store front*"));
        } finally {
            // Closed in finally, so a failed wait does not leave the client connected.
            colleague.close();
        }
        // When the colleague leaves, the room goes offline and drops to index 4, after "Kitchen
        // orders" and "Night shift".
        TestSession.await(() -> names(rooms).get(4).equals("Store front"));
    }

    @Test
    public void theSortingIsKeptInTheSettingsAndShownChecked() throws Exception {
        // The settings are written before the tab opens, so the rooms list reads them on start.
        AppSettingsPrefs settings = new AppSettingsPrefs();
        settings.setDisplayOnlineUsersOnTopInMessengerRooms(false);
        settings.setSortModeInMessengerRooms(RoomsContract.Presenter.SortMode.Z_A.ordinal());
        RoomsFragment rooms = openMessengerTab();
        // Sorted Z to A over all rooms, without grouping the online rooms first.
        assertEquals(Arrays.asList("Warehouse shift*", "Store front", "Kitchen orders", "Delivery team*"), names(rooms));

        Menu menu = ((Toolbar) rooms.requireView().findViewById(R.id.toolbar)).getMenu();
        // Waits because the toolbar menu is inflated after the fragment's view exists.
        TestSession.await(() -> menu.findItem(R.id.action_online_on_the_top) != null);
        assertFalse(menu.findItem(R.id.action_online_on_the_top).isChecked());
        assertFalse(menu.findItem(R.id.action_sort_mode_name_asc).isChecked());
        assertTrue(menu.findItem(R.id.action_sort_mode_name_desc).isChecked());

        // performIdentifierAction acts like a tap on the item: the list is sorted again at once
        // and the choice is saved.
        menu.performIdentifierAction(R.id.action_sort_mode_name_asc, 0);
        assertEquals(Arrays.asList("Delivery team*", "Kitchen orders", "Store front", "Warehouse shift*"), names(rooms));
        menu.performIdentifierAction(R.id.action_online_on_the_top, 0);
        // Turning online-on-top back on gives online rooms A to Z, then offline rooms A to Z.
        assertEquals(Arrays.asList("Delivery team*", "Warehouse shift*", "Kitchen orders", "Store front"), names(rooms));
        assertTrue(menu.findItem(R.id.action_sort_mode_name_asc).isChecked());
        // The sort mode is saved as the enum's ordinal.
        assertEquals(RoomsContract.Presenter.SortMode.A_Z.ordinal(), settings.getSortModeInMessengerRooms());
        assertTrue(settings.isDisplayOnlineUsersOnTopInMessengerRooms());
    }

    @Test
    public void aTapOpensTheChatWhereTheEmojiPanelAndTheMicTypeIntoTheDraft() throws Exception {
        RoomsFragment rooms = openMessengerTab();
        RecyclerView list = rooms.requireView().findViewById(R.id.rvRooms);
        // Position 1 in the default order is "Warehouse shift".
        TestSession.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(rooms.requireActivity()).getNextStartedActivity();
        assertEquals(MessengerChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Warehouse shift", ((ConversationRoom) open.getSerializableExtra(MessengerChatActivity.EXTRA_CONVERSATION_ROOM)).getName());

        // The chat is built from the captured intent, so it opens on the tapped room.
        MessengerChatActivity chat = Robolectric.buildActivity(MessengerChatActivity.class, open).setup().get();
        EditText draft = chat.findViewById(R.id.etMessage);
        View mic = chat.findViewById(R.id.btnSpeechInput);
        View send = chat.findViewById(R.id.btnSendMessage);
        TestSession.screenshot(chat.getWindow().getDecorView(), "messenger-chat");
        chat.findViewById(R.id.btnEmojiKeyboardToggle).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView emojis = (GridView) panel.getContentView();
        // Taps position 15 in the emoji grid; the emoji there becomes the whole draft.
        emojis.performItemClick(null, 15, 15);
        assertEquals("\uD83D\uDC4D", draft.getText().toString());
        // As soon as the draft has text the send button shows, and the mic is hidden after that.
        assertEquals(View.VISIBLE, send.getVisibility());
        TestSession.await(() -> mic.getVisibility() == View.GONE);

        draft.setText("");
        TestSession.await(() -> send.getVisibility() == View.GONE && mic.getVisibility() == View.VISIBLE);
        mic.performClick();
        // peek keeps the intent queued, so receiveResult can match the result to it.
        Intent speech = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Acts as the recogniser returning a single result, which becomes the draft text.
        shadowOf(chat).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Dock three"))));
        assertEquals("Dock three", draft.getText().toString());
    }

    @Test
    public void sharedTextOpensTheReceiversRoomsList() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Pallet 14");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0);
        // The first activity that resolves a plain-text ACTION_SEND must be the messenger's share
        // receiver.
        assertEquals(MessengerShareReceiverActivity.class.getName(), receivers.get(0).activityInfo.name);

        MessengerShareReceiverActivity receiver = Robolectric.buildActivity(MessengerShareReceiverActivity.class, share).setup().get();
        // In the receiver the rooms fragment is top level, and all four rooms are listed.
        TestSession.await(() -> roomsOf(receiver) != null && names(roomsOf(receiver)).size() == 4);
        TestSession.screenshot(receiver.getWindow().getDecorView(), "messenger-share");
    }

    @Test
    public void withTheServerDownTheSubtitleShowsTheFailedConnection() throws Exception {
        // Setting the field to null stops stopServers from stopping the server a second time.
        messenger.stop();
        messenger = null;
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.bnbiMessenger).performClick();
        TestSession.await(() -> roomsOf(dashboard) != null && "Connection failed".contentEquals(subtitle(roomsOf(dashboard))));
        // When the connection fails, no rooms are listed.
        assertTrue(names(roomsOf(dashboard)).isEmpty());
        TestSession.screenshot(dashboard.getWindow().getDecorView(), "messenger-failed");
    }
}
