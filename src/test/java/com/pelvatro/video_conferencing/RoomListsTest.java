/*
 * Covers the group list screen in five cases: the account prompt when no user is stored, listing a
 * user's groups, the runtime permission gate before a group opens, creating the first group from
 * the empty-list dialog, and joining through a shared link. Groups are made by posting straight to
 * the server with createRoom. Each test starts with empty AppPreferences, so the stored user
 * depends only on the signIn call that test makes.
 */
package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.idle;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.popup;
import static testsupport.AppFlow.post;
import static testsupport.AppFlow.press;
import static testsupport.AppFlow.register;
import static testsupport.AppFlow.signIn;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class RoomListsTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @Test
    public void withoutAStoredUserOffersRegistrationOrLeaves() throws Exception {
        RoomLists rooms = start(RoomLists.class);
        // With no stored user the screen shows the Account not found dialog; the positive button
        // leads to the country picker that begins registration.
        press("Account not found", AlertDialog.BUTTON_POSITIVE);
        assertEquals(CountryPicker.class.getName(), next(rooms).getComponent().getClassName());

        // A fresh screen is needed because the first one has already moved on; here the negative
        // button finishes it instead.
        RoomLists later = start(RoomLists.class);
        press("Account not found", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(later.isFinishing());
    }

    @Test
    public void listsTheUsersGroupsAndOpensOneOnlyWithThePermissions() throws Exception {
        createRoom(signIn("Ruth Banda"), "Morning study", "Psalms");
        RoomLists rooms = start(RoomLists.class);
        waitFor(() -> rooms.roomsView.getChildCount() == 1);
        View row = rooms.roomsView.getChildAt(0);
        assertEquals("Morning study", text(row.findViewById(R.id.room_name)));

        row.performClick();
        // Tapping a row first asks for four permissions under request code 5; Robolectric records
        // that request and also starts an ACTION_REQUEST_PERMISSIONS intent, checked just below.
        ShadowActivity.PermissionsRequest request = shadowOf(rooms).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(rooms).getNextStartedActivity().getAction());
        // An empty answer and an answer with a denied entry (-1 is
        // PackageManager.PERMISSION_DENIED, 0 is granted) both show the same denial popup and open
        // nothing.
        rooms.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertEquals("Some permissions was denied. Recording cancelled", popup());
        rooms.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0, -1, 0, 0});
        assertEquals("Some permissions was denied. Recording cancelled", popup());
        assertNull(shadowOf(rooms).getNextStartedActivity());

        // Once the application holds all four permissions, the same tap opens RoomDetails with the
        // room as a parcelable.
        shadowOf(rooms.getApplication()).grantPermissions(request.requestedPermissions);
        row.performClick();
        Intent details = next(rooms);
        assertEquals(RoomDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("Morning study", ((Room) details.getParcelableExtra("room")).groupName);
    }

    @Test
    public void withNoGroupsOffersToCreateOneAndCreatesIt() throws Exception {
        JSONObject user = signIn("Peter Dube");
        RoomLists rooms = start(RoomLists.class);
        // With no groups the screen offers to create one; the form is then checked field by field,
        // the name before the description.
        press("0 Groups found", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rooms.roomDialog.getView() != null);
        View form = rooms.roomDialog.getView();
        form.findViewById(R.id.button_create).performClick();
        idle();
        assertEquals("Enter group name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText(" Youth study ");
        form.findViewById(R.id.button_create).performClick();
        idle();
        assertEquals("Enter group description", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.description)).setText("Acts");

        form.findViewById(R.id.button_create).performClick();
        // After a successful create the list reloads and shows the new group.
        waitFor(() -> rooms.roomsView.getChildCount() == 1);
        assertEquals("Bible study group created successfully", ShadowToast.getTextOfLatestToast());
        // The created group is found on the server by its admin_uid, because the test has no other
        // handle on its uid.
        JSONObject created = BibleServer.store.rooms.values().stream()
                .filter(room -> room.optString("admin_uid").equals(user.optString("user_uid"))).findFirst().get();
        assertEquals("Youth study", created.getString("groupName"));
    }

    @Test
    public void aGroupLinkJoinsTheGroupThenListsIt() throws Exception {
        JSONObject room = createRoom(register("Grace Phiri"), "Choir study", "Hymns");
        signIn("Tatenda Moyo");
        // A VIEW intent whose path is the join code makes the screen join that group for the
        // stored user and then list it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studygroup.example/" + room.getString("groupJoinCode")));
        RoomLists rooms = start(RoomLists.class, link);
        press("Group joined", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rooms.roomsView.getChildCount() == 1);
        assertEquals("Choir study", text(rooms.roomsView.getChildAt(0).findViewById(R.id.room_name)));
    }

    /** A test's own conference@createRoom: the group as the server keeps it. */
    static JSONObject createRoom(JSONObject admin, String name, String description) throws Exception {
        // Returns the data object of the reply: the group as stored, including groupUID and
        // groupJoinCode, which other tests use. The admin is whatever uid is passed in, so it need
        // not be the stored user.
        return post("conference@createRoom", new JSONObject().put("group_name", name)
                .put("group_description", description).put("user_uid", admin.getString("user_uid"))).getJSONObject("data");
    }
}
