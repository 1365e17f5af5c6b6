package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Memory of the server stand-in (see BibleServer): the data set read from bibleserver/data.json on
 * the class path, and what the app posts (accounts, synced documents, feedback, rooms, challenges).
 * Modules read and change it inside BibleServer's lock (synchronized on this store).
 */
public final class Store {
    /** The data set as shipped. */
    public final JSONObject data;
    /** Verse rows per table: verseid, versenum, chapternum, book (the table's own title), verse. */
    public final Map<String, List<JSONObject>> verses = new LinkedHashMap<>();
    /** Rows: reference_id, book, book_chapter, book_verse, reference_book, reference_chapter_verse. */
    public final List<JSONObject> crossReferences = new ArrayList<>();
    /** Quiz questions by uid: uid, question, options (texts), answer (index of the right one). */
    public final Map<String, JSONObject> questions = new LinkedHashMap<>();
    /** Accounts by user_uid (the registered fields, plus practice opponents with "bot": true). */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Synced documents (bookmarks; kind in "document_type") by _uid. */
    public final Map<String, JSONObject> documents = new LinkedHashMap<>();
    /** Feedback posted (feedback@saveComment, biblecrossreferences@saveFeedback; kind in "type"). */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Rooms by groupUID: groupUID, groupName, groupDescription, createdDate, groupJoinCode, admin_uid, members. */
    public final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** Challenges by challenge_uid (see QuizModule). */
    public final Map<String, JSONObject> challenges = new LinkedHashMap<>();
    /** Users holding an activated sync package (only BibleServer.activatePackage adds one). */
    public final Set<String> activated = new HashSet<>();

    private final Map<String, byte[]> photos = new HashMap<>();
    private final byte[] wav;
    private int counter;

    Store() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("bibleserver/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray versions = data.getJSONArray("versions");
            JSONArray rows = data.getJSONArray("verses");
            for (int v = 0; v < versions.length(); v++) {
                String table = versions.getJSONObject(v).getString("table_name");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    list.add(new JSONObject().put("verseid", i + 1).put("versenum", row.getInt(3))
                            .put("chapternum", row.getInt(2))
                            .put("book", row.getString(table.equals("niv_shona") ? 1 : 0))
                            .put("verse", row.getString(4 + v)));
                }
                verses.put(table, list);
            }
            JSONArray refs = data.getJSONArray("cross_references");
            for (int i = 0; i < refs.length(); i++) {
                JSONArray ref = refs.getJSONArray(i);
                crossReferences.add(new JSONObject().put("reference_id", i + 1).put("book", ref.getString(0))
                        .put("book_chapter", ref.getInt(1)).put("book_verse", ref.getInt(2))
                        .put("reference_book", ref.getString(3)).put("reference_chapter_verse", ref.getString(4)));
            }
            JSONArray list = data.getJSONArray("questions");
            for (int i = 0; i < list.length(); i++) {
                questions.put(list.getJSONObject(i).getString("uid"), list.getJSONObject(i));
            }
            JSONArray bots = data.getJSONArray("bots");
            for (int i = 0; i < bots.length(); i++) {
                JSONObject bot = new JSONObject(bots.getJSONObject(i).toString()).put("bot", true).put("photo", "");
                users.put(bot.getString("user_uid"), bot);
            }
            JSONObject audio = data.getJSONObject("audio");
            wav = tone(audio.getDouble("seconds"), audio.getInt("sample_rate"), audio.getInt("tone_hz"));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("bibleserver/data.json cannot be read", e);
        }
    }

    /** A new id such as "room-3". */
    public String newUid(String prefix) {
        return prefix + "-" + (++counter);
    }

    public void activate(String userUid) {
        activated.add(userUid);
        JSONObject user = users.get(userUid);
        if (user != null) {
            try {
                user.put("sync_info", new JSONObject().put("package_code",
                        data.getJSONObject("sync_package").get("code")).put("activated", true));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What other players may see of a user: user_uid, name, photo, title, gender, assembly, country. */
    public JSONObject publicUser(String userUid) throws JSONException {
        JSONObject user = users.get(userUid);
        if (user == null) return null;
        JSONObject view = new JSONObject();
        for (String key : new String[]{"user_uid", "name", "photo", "title", "gender", "assembly", "country"}) {
            view.put(key, user.optString(key, ""));
        }
        return view;
    }

    /** The verse rows of one table's chapter (book as the table names it). */
    public List<JSONObject> chapter(String table, String book, int chapter) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : verses.getOrDefault(table, new ArrayList<>())) {
            if (row.optString("book").equalsIgnoreCase(book) && row.optInt("chapternum") == chapter) found.add(row);
        }
        return found;
    }

    /** Bytes of one generated audio file (every verse file is this size). */
    public int audioSize() {
        return wav.length;
    }

    /** For instance "12.0 KB". */
    public static String size(long bytes) {
        return bytes >= 1024 * 1024 ? String.format(java.util.Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024))
                : String.format(java.util.Locale.ROOT, "%.1f KB", bytes / 1024.0);
    }

    /** Keeps a photo posted as Base64 JPEG and returns its address; "" when there is none. */
    public String keepPhoto(String userUid, String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        photos.put(userUid, java.util.Base64.getMimeDecoder().decode(base64));
        return BibleServer.baseUrl() + "files/photos/" + userUid + ".jpg";
    }

    /**
     * Files under /bible/files/: audio/TABLE/VERSEID_N.wav (generated tone), images/NAME.png (a plain
     * colour from quiz_colors), photos/UID.jpg. Returns {content type, bytes} or null.
     */
    Object[] file(String name) throws JSONException {
        String[] parts = name.split("/");
        if (parts.length == 3 && parts[0].equals("audio") && verses.containsKey(parts[1]) && parts[2].endsWith(".wav")) {
            return new Object[]{"audio/wav", wav};
        }
        if (parts.length == 2 && parts[0].equals("images") && parts[1].endsWith(".png")) {
            String color = data.getJSONObject("quiz_colors").optString(parts[1].replace(".png", ""), null);
            return color == null ? null : new Object[]{"image/png", png(Integer.parseInt(color.substring(1), 16))};
        }
        if (parts.length == 2 && parts[0].equals("photos") && photos.containsKey(parts[1].replace(".jpg", ""))) {
            return new Object[]{"image/jpeg", photos.get(parts[1].replace(".jpg", ""))};
        }
        return null;
    }

    /** 8-bit mono PCM WAV of a sine tone. */
    private static byte[] tone(double seconds, int rate, int hz) {
        int samples = (int) (seconds * rate);
        ByteBuffer out = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            out.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.array();
    }

    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
