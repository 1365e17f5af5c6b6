package server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Server stand-in module (see BibleServer): notifications@checkUpdate, feedback@saveComment, documentsync@syncBookmark. */
final class AppModule implements BibleServer.Module {

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("notifications@checkUpdate", this::checkUpdate);
        actions.put("feedback@saveComment", this::saveComment);
        actions.put("documentsync@syncBookmark", this::syncBookmark);
    }

    /**
     * -> data (latest versionCode), whats_new, old_testament_audio_download_referrer_enabled,
     * referrer_audio_download_message; for a known user also referrer_code (its own code) and, when it
     * joined with another user's code, referrer_activated_by (that user: name, user_uid, photo, title, assembly).
     */
    private JSONObject checkUpdate(JSONObject data) throws JSONException {
        JSONObject set = BibleServer.store.data;
        JSONObject reply = BibleServer.ok().put("data", set.getInt("latest_version"))
                .put("whats_new", set.getString("whats_new"))
                .put("old_testament_audio_download_referrer_enabled",
                        set.getBoolean("old_testament_audio_download_referrer_enabled"))
                .put("referrer_audio_download_message", set.getString("referrer_audio_download_message"));
        JSONObject user = BibleServer.store.users.get(data.optString("user_uid"));
        if (user != null) {
            reply.put("referrer_code", user.optString("referral_code"));
            for (JSONObject other : BibleServer.store.users.values()) {
                if (!user.optString("referred_by").isEmpty()
                        && user.optString("referred_by").equalsIgnoreCase(other.optString("referral_code"))) {
                    reply.put("referrer_activated_by", BibleServer.store.publicUser(other.getString("user_uid")));
                }
            }
        }
        return reply;
    }

    /** {fullname, mobile, content, player_id} kept; answers status. */
    private JSONObject saveComment(JSONObject data) throws JSONException {
        if (data.optString("content").trim().isEmpty()) return BibleServer.fail("Empty feedback");
        BibleServer.store.feedback.add(new JSONObject(data.toString()).put("type", "comment"));
        return BibleServer.ok();
    }

    /**
     * A bookmark (the app's Bookmark as JSON, plus user_uid). Only a user holding an activated sync
     * package may sync: others get status false, errorCode 1 (choose a package), button_text and
     * error_message. Otherwise the bookmark is kept with a server _uid (if it had none), userUID,
     * syncStatus 1 and syncDate, and comes back as data.
     */
    private JSONObject syncBookmark(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        if (!BibleServer.store.users.containsKey(user) || !BibleServer.store.activated.contains(user)) {
            return BibleServer.fail("Sync package not activated").put("errorCode", 1)
                    .put("button_text", "Choose a sync package")
                    .put("error_message", "Keeping bookmarks online needs an activated sync package.");
        }
        JSONObject bookmark = new JSONObject(data.toString());
        for (String key : new String[]{"packagename", "packageCode", "user_uid"}) bookmark.remove(key);
        if (bookmark.optString("_uid").isEmpty()) bookmark.put("_uid", BibleServer.store.newUid("bookmark"));
        bookmark.put("userUID", user).put("syncStatus", 1).put("syncDate", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                .put("document_type", "bookmark");
        BibleServer.store.documents.put(bookmark.getString("_uid"), bookmark);
        return BibleServer.ok().put("data", bookmark);
    }
}
