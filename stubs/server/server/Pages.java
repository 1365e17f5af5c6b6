package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain pages of the server stand-in (see BibleServer) that the app loads in WebViews: the quiz
 * statistics chart and the study room's conference page. Each returns {content type, bytes}.
 */
final class Pages {
    private Pages() {
    }

    /** statisticscharts.php?opponentname=..&me=BASE64(JSON)&opponent=BASE64(JSON): both players' figures side by side. */
    static Object[] chart(Map<String, String> params) {
        JSONObject me = decode(params.get("me"));
        JSONObject opponent = decode(params.get("opponent"));
        StringBuilder rows = new StringBuilder();
        for (String key : new String[]{"played", "won", "lost", "drawn", "points"}) {
            rows.append("<tr><td>").append(key).append("</td><td>").append(me.optInt(key)).append("</td><td>")
                    .append(opponent.optInt(key)).append("</td></tr>");
        }
        return page("Statistics", "<table><tr><th></th><th>Me</th><th>" + escape(params.getOrDefault("opponentname", ""))
                + "</th></tr>" + rows + "</table>");
    }

    /** multipart_demo.html?group_joining_code=..&group_uid=..&user_uid=..: the room, its members and its text. */
    static Object[] conference(Map<String, String> params) throws JSONException {
        JSONObject room = BibleServer.store.rooms.get(params.getOrDefault("group_uid", ""));
        if (room == null) return page("Group not found", "<p>No group has this link.</p>");
        StringBuilder members = new StringBuilder();
        JSONArray uids = room.getJSONArray("members");
        for (int i = 0; i < uids.length(); i++) {
            JSONObject user = BibleServer.store.users.get(uids.getString(i));
            members.append("<li>").append(escape(user == null ? "" : user.optString("name"))).append("</li>");
        }
        String text = room.has("bible_book") ? "<p>Reading " + escape(room.optString("bible_book")) + " "
                + room.optString("bible_chapter") + ":" + escape(room.optString("bible_verses")) + "</p>" : "";
        return page(room.getString("groupName"), "<ul>" + members + "</ul>" + text
                + "<script>if (window.SuperBibleApp) SuperBibleApp.hideProgressBar();</script>");
    }

    private static JSONObject decode(String base64) {
        try {
            return new JSONObject(new String(Base64.getMimeDecoder().decode(base64 == null ? "" : base64.trim()),
                    StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            return new JSONObject();
        }
    }

    private static Object[] page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
        return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
