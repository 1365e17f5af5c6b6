/*
 * Opens RoomDetails for a group that one user created and a second user joined, both through
 * direct server posts. It checks the header, the member list and the start button. The Room
 * parcelable is built with Gson from the server's own JSON for the group, so its fields match what
 * the screen would get from the room list.
 */
package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.post;
import static testsupport.AppFlow.register;
import static testsupport.AppFlow.signIn;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class RoomDetailsTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @Test
    public void showsTheGroupAndItsMembersAndStartsTheConference() throws Exception {
        // register leaves AppPreferences untouched, so only the user passed to signIn becomes the
        // stored current user, and that user is the group's admin.
        String tom = register("Tom Zulu").getString("user_uid");
        JSONObject created = RoomListsTest.createRoom(signIn("Ruth Banda"), "Evening study", "Romans");
        // Joining uses the group's join code, which gives the group two members.
        post("conference@joinRoom", new JSONObject().put("user_uid", tom)
                .put("group_joining_id", created.getString("groupJoinCode")));
        Room room = new Gson().fromJson(created.toString(), Room.class);

        RoomDetails details = start(RoomDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomDetails.class).putExtra("room", room));
        assertEquals("Evening study", text(details.findViewById(R.id.group_name)));
        assertEquals("Romans", text(details.findViewById(R.id.group_description)));
        assertEquals("Created date " + room.createdDate, text(details.findViewById(R.id.order_information)));
        // Members load from the server after the screen starts. The admin row comes first and the
        // joined member second, and each row holds a name view followed by a role view.
        waitFor(() -> details.membersLayout.getChildCount() == 2);
        ViewGroup admin = (ViewGroup) details.membersLayout.getChildAt(0);
        ViewGroup member = (ViewGroup) details.membersLayout.getChildAt(1);
        assertEquals("Ruth Banda", text(admin.getChildAt(0)));
        assertEquals("Admin", text(admin.getChildAt(1)));
        assertEquals("Tom Zulu", text(member.getChildAt(0)));
        assertEquals("Member", text(member.getChildAt(1)));

        details.findViewById(R.id.start).performClick();
        Intent conference = next(details);
        assertEquals(VideoConferenceActivity.class.getName(), conference.getComponent().getClassName());
        // Only groupUID is compared, which is enough to show the same group is passed on.
        assertEquals(room.groupUID, ((Room) conference.getParcelableExtra("room")).groupUID);
    }
}
