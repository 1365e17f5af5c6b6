package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer) for the user's own documents and the sync package:
 * packages@getPackages (the packages SyncChoosePackage lists), documentsync@syncNote (the notes
 * SyncAllUpService uploads) and documentsync@deleteDocument (NativeAdLoader.deleteFromServer).
 * Nothing here activates a package: only BibleServer.activatePackage does.
 */
final class SyncModule implements BibleServer.Module {

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("packages@getPackages", this::packages);
        actions.put("documentsync@syncNote", this::syncNote);
        actions.put("documentsync@deleteDocument", this::deleteDocument);
    }

    private static Store store() {
        return BibleServer.store;
    }

    /** -> data: [{code, title, price}], the data set's "packages", else its one "sync_package". */
    private JSONObject packages(JSONObject data) throws JSONException {
        JSONArray list = store().data.optJSONArray("packages");
        if (list == null) list = new JSONArray().put(store().data.getJSONObject("sync_package"));
        return BibleServer.ok().put("data", list);
    }

    /**
     * {title, note, dateCreated, note_code, user_uid}: kept under its note_code for a user holding an
     * activated package (others get errorCode 1, as a bookmark does) -> data: the note.
     */
    private JSONObject syncNote(JSONObject data) throws JSONException {
        String user = data.optString("user_uid");
        if (!store().users.containsKey(user) || !store().activated.contains(user)) {
            return BibleServer.fail("Sync package not activated").put("errorCode", 1);
        }
        if (data.optString("note_code").isEmpty()) return BibleServer.fail("The note has no code");
        JSONObject note = new JSONObject(data.toString());
        for (String key : new String[]{"packagename", "packageCode"}) note.remove(key);
        note.put("document_type", "note");
        store().documents.put(note.getString("note_code"), note);
        return BibleServer.ok().put("data", note);
    }

    /** {uid, user_uid, type}: deletes that user's synced document of this type. */
    private JSONObject deleteDocument(JSONObject data) throws JSONException {
        JSONObject document = store().documents.get(data.optString("uid"));
        String owner = document == null ? null : document.optString("userUID", document.optString("user_uid"));
        if (document == null || !data.optString("user_uid").equals(owner)
                || !data.optString("type").equals(document.optString("document_type"))) {
            return BibleServer.fail("Document not found");
        }
        store().documents.remove(data.getString("uid"));
        return BibleServer.ok();
    }
}
