package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomDetailsTest {

    @Before
    public void startServer() throws Exception {
        RoomFlow.startServer();
    }

    @Test
    public void showsTheGroupAndItsMembersAndStartsTheConference() throws Exception {
        String tom = RoomFlow.register("Tom Zulu").getString("user_uid");
        JSONObject created = RoomFlow.createRoom(RoomFlow.signIn("Ruth Banda"), "Evening study", "Romans");
        RoomFlow.post("conference@joinRoom", new JSONObject().put("user_uid", tom)
                .put("group_joining_id", created.getString("groupJoinCode")));
        Room room = new Gson().fromJson(created.toString(), Room.class);

        RoomDetails details = Robolectric.buildActivity(RoomDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomDetails.class).putExtra("room", room)).setup().get();
        assertEquals("Evening study", text(details.findViewById(R.id.group_name)));
        assertEquals("Romans", text(details.findViewById(R.id.group_description)));
        assertEquals("Created date " + room.createdDate, text(details.findViewById(R.id.order_information)));
        RoomFlow.waitUntil(() -> details.membersLayout.getChildCount() == 2);
        ViewGroup admin = (ViewGroup) details.membersLayout.getChildAt(0);
        ViewGroup member = (ViewGroup) details.membersLayout.getChildAt(1);
        assertEquals("Ruth Banda", text(admin.getChildAt(0)));
        assertEquals("Admin", text(admin.getChildAt(1)));
        assertEquals("Tom Zulu", text(member.getChildAt(0)));
        assertEquals("Member", text(member.getChildAt(1)));

        details.findViewById(R.id.start).performClick();
        Intent conference = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoConferenceActivity.class.getName(), conference.getComponent().getClassName());
        assertEquals(room.groupUID, ((Room) conference.getParcelableExtra("room")).groupUID);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
