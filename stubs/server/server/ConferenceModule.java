package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer) for study rooms: conference@createRoom, joinRoom,
 * getGroupMembers (a GET), changeBibleText, and getRooms (the list RoomsRecyclerView shows; that
 * class is not in the first commit, so its request is named here). A room as the app reads it
 * (Room): groupUID, groupName, groupDescription, createdDate, groupJoinCode.
 */
final class ConferenceModule implements BibleServer.Module {

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("conference@createRoom", this::createRoom);
        actions.put("conference@joinRoom", this::joinRoom);
        actions.put("conference@getGroupMembers", this::members);
        actions.put("conference@changeBibleText", this::changeBibleText);
        actions.put("conference@getRooms", this::rooms);
    }

    private static Store store() {
        return BibleServer.store;
    }

    /** {group_name, group_description, user_uid}: a room with this user as admin -> message, data: the room. */
    private JSONObject createRoom(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        if (!store().users.containsKey(user)) return BibleServer.fail("Register before you create a group");
        if (data.optString("group_name").trim().isEmpty()) return BibleServer.fail("The group needs a name");
        String uid = store().newUid("group");
        JSONObject room = new JSONObject().put("groupUID", uid).put("groupName", data.getString("group_name").trim())
                .put("groupDescription", data.optString("group_description"))
                .put("createdDate", java.time.LocalDate.now().toString())
                .put("groupJoinCode", uid.replace("-", "") + "j").put("admin_uid", user)
                .put("members", new JSONArray().put(user));
        store().rooms.put(uid, room);
        return BibleServer.ok().put("message", "Group created").put("data", view(room));
    }

    /** {user_uid, group_joining_id}: adds the user to the room with that join code -> message, data: the room. */
    private JSONObject joinRoom(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        if (!store().users.containsKey(user)) return BibleServer.fail("Register before you join a group");
        for (JSONObject room : store().rooms.values()) {
            if (room.getString("groupJoinCode").equals(data.optString("group_joining_id"))) {
                if (!room.getJSONArray("members").toString().contains("\"" + user + "\"")) room.getJSONArray("members").put(user);
                return BibleServer.ok().put("message", "You joined " + room.getString("groupName")).put("data", view(room));
            }
        }
        return BibleServer.fail("No group matches this link");
    }

    /** GET group_uid -> data: [{name, isAdmin}]. */
    private JSONObject members(JSONObject data) throws JSONException {
        JSONObject room = store().rooms.get(data.optString("group_uid"));
        if (room == null) return BibleServer.fail("Group not found");
        JSONArray list = new JSONArray();
        JSONArray members = room.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject user = store().users.get(members.getString(i));
            list.put(new JSONObject().put("name", user == null ? "" : user.optString("name"))
                    .put("isAdmin", members.getString(i).equals(room.getString("admin_uid"))));
        }
        return BibleServer.ok().put("data", list);
    }

    /** {group_uid[, bible_book, bible_chapter, bible_verses]}: the text the room reads (none when absent). */
    private JSONObject changeBibleText(JSONObject data) throws JSONException {
        JSONObject room = store().rooms.get(data.optString("group_uid"));
        if (room == null) return BibleServer.fail("Group not found");
        for (String key : new String[]{"bible_book", "bible_chapter", "bible_verses"}) {
            if (data.has(key)) room.put(key, data.get(key));
            else room.remove(key);
        }
        return BibleServer.ok();
    }

    /** {user_uid} -> data: the rooms the user belongs to. */
    private JSONObject rooms(JSONObject data) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject room : store().rooms.values()) {
            if (room.getJSONArray("members").toString().contains("\"" + data.optString("user_uid") + "\"")) list.put(view(room));
        }
        return BibleServer.ok().put("data", list);
    }

    private static JSONObject view(JSONObject room) throws JSONException {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"groupUID", "groupName", "groupDescription", "createdDate", "groupJoinCode"}) {
            view.put(key, room.getString(key));
        }
        return view;
    }
}
