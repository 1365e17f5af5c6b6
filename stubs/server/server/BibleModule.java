package server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer): bible@*, biblecrossreferences@* and the action "" that
 * BulkAudioDownload uses (a GET without action: the version list; a POST with action "" and a
 * tablename: the size of the audio of a verse range).
 */
final class BibleModule implements BibleServer.Module {
    private static final int PAGE = 50;

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("bible@checkAudioAvailability", this::checkAudioAvailability);
        actions.put("bible@getAudioChapter", this::getAudioChapter);
        actions.put("bible@downloadBookAudio", this::downloadBookAudio);
        actions.put("bible@downloadBibleVersion", this::downloadBibleVersion);
        actions.put("biblecrossreferences@downloadRefereceBite", this::downloadReferences);
        actions.put("biblecrossreferences@saveFeedback", this::saveFeedback);
        actions.put("", data -> data.has("tablename") ? audioSize(data) : versions());
    }

    private static Store store() {
        return BibleServer.store;
    }

    /** {book, twibook, chapter} -> NIV, KJV, TWI_ASANTE, TWI_AKUAPEM: whether that chapter has audio. */
    private JSONObject checkAudioAvailability(JSONObject data) throws JSONException {
        int chapter = data.optInt("chapter");
        boolean shona = !store().chapter("niv_shona", data.optString("twibook"), chapter).isEmpty();
        return BibleServer.ok()
                .put("NIV", !store().chapter("niv_english", data.optString("book"), chapter).isEmpty())
                .put("KJV", !store().chapter("kjv_english", data.optString("book"), chapter).isEmpty())
                .put("TWI_ASANTE", shona).put("TWI_AKUAPEM", shona);
    }

    /**
     * {tableName, book, chapter, isAkuapem} -> data: the chapter's verse rows with their audio file
     * (audioRow); for niv_shona the Akuapem file (audio2) when isAkuapem, else the Asante one (audio1).
     */
    private JSONObject getAudioChapter(JSONObject data) throws JSONException {
        String table = data.optString("tableName");
        List<JSONObject> rows = store().chapter(table, data.optString("book"), data.optInt("chapter"));
        if (rows.isEmpty()) return BibleServer.fail("No audio for " + data.optString("book") + " " + data.optInt("chapter"));
        boolean akuapem = table.equals("niv_shona") && data.optBoolean("isAkuapem");
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) list.put(audioRow(table, row, !akuapem, akuapem));
        return BibleServer.ok().put("data", list);
    }

    /**
     * For DownloadBooksActivity (not in the first commit; its request is named here):
     * {tablename, book, offset} -> data: up to PAGE audio rows of the book after verseid offset
     * (an empty page when done), total: the book's verse count. niv_shona rows carry both files.
     */
    private JSONObject downloadBookAudio(JSONObject data) throws JSONException {
        String table = data.optString("tablename");
        if (!store().verses.containsKey(table)) return BibleServer.fail("Unknown version " + table);
        JSONArray list = new JSONArray();
        int total = 0;
        for (JSONObject row : store().verses.get(table)) {
            if (!row.getString("book").equalsIgnoreCase(data.optString("book"))) continue;
            total++;
            if (row.getInt("verseid") > data.optInt("offset") && list.length() < PAGE) {
                list.put(audioRow(table, row, true, table.equals("niv_shona")));
            }
        }
        return BibleServer.ok().put("data", list).put("total", total);
    }

    /**
     * A verse's audio row: verseid, versenum, chapternum, book, and for each file the name the app
     * keeps (audio1Url / audio2Url, as BibleReader reads them) and where to download it
     * (audio1Link / audio2Link). audio1 is NIV, KJV or Asante; audio2 is Akuapem.
     */
    private static JSONObject audioRow(String table, JSONObject row, boolean first, boolean second) throws JSONException {
        JSONObject audio = new JSONObject().put("verseid", row.getInt("verseid")).put("versenum", row.getInt("versenum"))
                .put("chapternum", row.getInt("chapternum")).put("book", row.getString("book"));
        String link = BibleServer.baseUrl() + "files/audio/" + table + "/" + row.getInt("verseid");
        if (first) audio.put("audio1Url", "verse_" + row.getInt("versenum") + ".wav").put("audio1Link", link + "_1.wav");
        if (second) audio.put("audio2Url", "verse_" + row.getInt("versenum") + ".wav").put("audio2Link", link + "_2.wav");
        return audio;
    }

    /** {tablename, offset} -> data: verse rows after verseid offset, each with reference_id = verseid; total. */
    private JSONObject downloadBibleVersion(JSONObject data) throws JSONException {
        List<JSONObject> rows = store().verses.get(data.optString("tablename"));
        if (rows == null) return BibleServer.fail("Unknown version " + data.optString("tablename"));
        JSONArray page = new JSONArray();
        for (JSONObject row : rows) {
            if (row.getInt("verseid") > data.optInt("offset") && page.length() < PAGE) {
                page.put(new JSONObject(row.toString()).put("reference_id", row.getInt("verseid")).put("titles", ""));
            }
        }
        return BibleServer.ok().put("data", page).put("total", rows.size());
    }

    /** {offset} -> data: cross references after reference_id offset (Store.crossReferences rows); total. */
    private JSONObject downloadReferences(JSONObject data) throws JSONException {
        JSONArray page = new JSONArray();
        for (JSONObject row : store().crossReferences) {
            if (row.getInt("reference_id") > data.optInt("offset") && page.length() < PAGE) page.put(row);
        }
        return BibleServer.ok().put("data", page).put("total", store().crossReferences.size());
    }

    /** Keeps the comment on a cross reference; answers status. */
    private JSONObject saveFeedback(JSONObject data) throws JSONException {
        if (data.optString("comment").trim().isEmpty()) return BibleServer.fail("Empty comment");
        store().feedback.add(new JSONObject(data.toString()).put("type", "reference"));
        return BibleServer.ok();
    }

    /** The version list: data: [{book (the version's title), table_name, size_in (its audio)}]. */
    private JSONObject versions() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray versions = store().data.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            int count = store().verses.get(version.getString("table_name")).size();
            list.put(new JSONObject(version.toString()).put("size_in", Store.size((long) count * store().audioSize())));
        }
        return BibleServer.ok().put("data", list);
    }

    /** {tablename, from, "": to, skips: [verseid]} -> size_in: the audio size of the range less the skips. */
    private JSONObject audioSize(JSONObject data) throws JSONException {
        List<JSONObject> rows = store().verses.get(data.optString("tablename"));
        if (rows == null) return BibleServer.fail("Unknown version " + data.optString("tablename"));
        JSONArray skips = data.optJSONArray("skips");
        String skipped = "," + (skips == null ? "" : skips.join(",")) + ",";
        long count = 0;
        for (JSONObject row : rows) {
            int id = row.getInt("verseid");
            if (id >= data.optInt("from") && id <= data.optInt("") && !skipped.contains("," + id + ",")) count++;
        }
        return BibleServer.ok().put("size_in", Store.size(count * store().audioSize()));
    }
}
