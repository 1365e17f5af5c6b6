package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {

    @Before
    public void startServer() throws Exception {
        RoomFlow.startServer();
    }

    @Test
    public void withoutAStoredUserOffersRegistrationOrLeaves() throws Exception {
        RoomLists rooms = Robolectric.buildActivity(RoomLists.class).setup().get();
        RoomFlow.press("Account not found", AlertDialog.BUTTON_POSITIVE);
        assertEquals(CountryPicker.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());

        RoomLists later = Robolectric.buildActivity(RoomLists.class).setup().get();
        RoomFlow.press("Account not found", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(later.isFinishing());
    }

    @Test
    public void listsTheUsersGroupsAndOpensOneOnlyWithThePermissions() throws Exception {
        RoomFlow.createRoom(RoomFlow.signIn("Ruth Banda"), "Morning study", "Psalms");
        RoomLists rooms = Robolectric.buildActivity(RoomLists.class).setup().get();
        RoomFlow.waitUntil(() -> rooms.roomsView.getChildCount() == 1);
        View row = rooms.roomsView.getChildAt(0);
        assertEquals("Morning study", ((TextView) row.findViewById(R.id.room_name)).getText().toString());

        row.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(rooms).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(rooms).getNextStartedActivity().getAction());
        rooms.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0, -1, 0, 0});
        assertEquals("Some permissions was denied. Recording cancelled", RoomFlow.popup());
        assertNull(shadowOf(rooms).getNextStartedActivity());

        shadowOf(rooms.getApplication()).grantPermissions(request.requestedPermissions);
        row.performClick();
        Intent details = shadowOf(rooms).getNextStartedActivity();
        assertEquals(RoomDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Morning study", ((Room) details.getParcelableExtra("room")).groupName);
    }

    @Test
    public void withNoGroupsOffersToCreateOneAndCreatesIt() throws Exception {
        JSONObject user = RoomFlow.signIn("Peter Dube");
        RoomLists rooms = Robolectric.buildActivity(RoomLists.class).setup().get();
        RoomFlow.press("0 Groups found", AlertDialog.BUTTON_POSITIVE);
        RoomFlow.waitUntil(() -> rooms.roomDialog.getView() != null);
        View form = rooms.roomDialog.getView();
        form.findViewById(R.id.button_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter group name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText(" Youth study ");
        form.findViewById(R.id.button_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter group description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.description)).setText("Acts");

        form.findViewById(R.id.button_create).performClick();
        RoomFlow.waitUntil(() -> rooms.roomsView.getChildCount() == 1);
        assertEquals("Bible study group created successfully", ShadowToast.getTextOfLatestToast());
        JSONObject created = BibleServer.store.rooms.values().stream()
                .filter(room -> room.optString("admin_uid").equals(user.optString("user_uid"))).findFirst().get();
        assertEquals("Youth study", created.getString("groupName"));
    }

    @Test
    public void aGroupLinkJoinsTheGroupThenListsIt() throws Exception {
        JSONObject room = RoomFlow.createRoom(RoomFlow.register("Grace Phiri"), "Choir study", "Hymns");
        RoomFlow.signIn("Tatenda Moyo");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studygroup.example/" + room.getString("groupJoinCode")));
        RoomLists rooms = Robolectric.buildActivity(RoomLists.class, link).setup().get();
        RoomFlow.press("Group joined", AlertDialog.BUTTON_POSITIVE);
        RoomFlow.waitUntil(() -> rooms.roomsView.getChildCount() == 1);
        assertEquals("Choir study", ((TextView) rooms.roomsView.getChildAt(0).findViewById(R.id.room_name)).getText().toString());
    }
}
