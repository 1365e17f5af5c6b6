package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer): the offline dictionary that DictionaryDownloadService
 * downloads, from bibleserver/dictionary.json on the class path ([[word, meaning], ...]).
 */
final class DictionaryModule implements BibleServer.Module {
    private static final int PAGE = 5;

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("bible@downloadDictionary", this::downloadDictionary);
    }

    /** {offset} -> data: up to PAGE words after dictionary_id offset ({dictionary_id, word, meaning}); total. */
    private JSONObject downloadDictionary(JSONObject data) throws JSONException {
        JSONArray words;
        try (InputStream in = DictionaryModule.class.getClassLoader().getResourceAsStream("bibleserver/dictionary.json")) {
            words = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return BibleServer.fail("No dictionary");
        }
        JSONArray page = new JSONArray();
        for (int i = data.optInt("offset"); i < words.length() && page.length() < PAGE; i++) {
            page.put(new JSONObject().put("dictionary_id", i + 1).put("word", words.getJSONArray(i).getString(0))
                    .put("meaning", words.getJSONArray(i).getString(1)));
        }
        return BibleServer.ok().put("data", page).put("total", words.length());
    }
}
