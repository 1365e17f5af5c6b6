/*
 * A static utility class with no state of its own; each method stands alone. The ad loaders build
 * an AdLoader whose native-ad listener fills a TemplateView and whose ad listener handles the case
 * where no ad loads. The message helpers send every toast through the main looper, so background
 * services can call them. installAudio runs on its own thread: it downloads audio files into a
 * folder tree, updates or inserts verse rows, then reports completion on the main thread.
 * parseOpponents turns a user list reply into OpponentModel objects for the quiz screens.
 */
package common.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.AdFallbackListener;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.InstallFinishedRunnable;
import com.pelvatro.dataModels.MediumAdListener;
import com.pelvatro.dataModels.NativeAdTemplateListener;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.TemplateNativeAdListener;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.database.BibleDatabase;
import app.remote.api.ApiClient;
import app.remote.quiz.model.OpponentModel;

/**
 * The app's shared helpers: native ads, ad logging, messages, sounds, the audio player, opponent
 * lists, audio installs and a few links.
 */
public class NativeAdLoader {

    /**
     * Loads a native ad into template; if none loads, AdFallbackListener puts a banner into
     * adContainer. With handleUI the content and MainActivity's FAB menu make room for the ad.
     */
    public static void loadNativeAd(Activity activity, TemplateView template, FrameLayout adContainer, View contentView,
                                    View root, boolean isDark, boolean handleUI, OnNativeAdLoaded listener, Class location) {
        // The FAB menu's layout params are read only when handleUI is set and the menu exists;
        // otherwise null goes to the fallback listener.
        RelativeLayout.LayoutParams params = handleUI && MainActivity.fabMenu != null
                ? (RelativeLayout.LayoutParams) MainActivity.fabMenu.getLayoutParams() : null;
        new AdLoader.Builder(activity, activity.getString(R.string.addmob_app_id_test))
                .forUnifiedNativeAd(new NativeAdTemplateListener(listener, template, activity, isDark))
                .withAdListener(new AdFallbackListener(activity, adContainer, root, isDark, handleUI, contentView, params, template, location))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a native ad into a medium template; the template is hidden if none loads.
     */
    public static void loadMediumAd(Context context, OnNativeAdLoaded listener, TemplateView template, Class location) {
        // Unlike loadNativeAd, this involves no container or layout change; MediumAdListener gets
        // only the location and the template.
        new AdLoader.Builder(context, context.getString(R.string.addmob_app_id_test))
                .forUnifiedNativeAd(new TemplateNativeAdListener(template, listener))
                .withAdListener(new MediumAdListener(location, template))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public static void logAdActivity(String event, Class location, String adType) {
        // A null location logs an empty place name instead of throwing.
        Log.d("ad_activity", adType + " ad " + event + " in " + (location == null ? "" : location.getSimpleName()));
    }

    /**
     * A short toast, shown on the main thread whatever thread calls.
     */
    public static void showToast(Context context, String message) {
        // Toast creation is posted to the main looper, so calls from worker threads, such as the
        // sync and download services, still show it.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * A request error as a message for the user.
     */
    public static String errorMessage(VolleyError error) {
        // An error with an HTTP reply shows its status code, e.g. a 500 reply reads "error 500". A
        // null error, or one without networkResponse, gets the connection message.
        if (error != null && error.networkResponse != null) return "The server could not answer (error " + error.networkResponse.statusCode + "). Please try again";
        return "Unable to connect. Please check your internet connection";
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void playSound(Context context, int rawResId) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawResId);
            // The player releases itself when playback completes, so callers keep no reference to
            // it.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            Log.d("player_error", e.toString());
        }
    }

    public static SimpleExoPlayer createPlayer(Context context, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(context, renderersFactory, trackSelector, loadControl);
    }

    /**
     * The players of a user list reply: data [{user_uid, name, photo, title, gender, assembly, country}].
     */
    public static List<OpponentModel> parseOpponents(JSONObject response) {
        List<OpponentModel> opponents = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // A missing data array yields an empty list rather than null.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject user = data.optJSONObject(i);
            OpponentModel opponent = new OpponentModel();
            // uid and userUid both receive user_uid. Keys that are missing become empty strings
            // through optString.
            opponent.uid = opponent.userUid = user.optString("user_uid");
            opponent.name = user.optString("name");
            opponent.photo = user.optString("photo");
            opponent.title = user.optString("title");
            opponent.gender = user.optString("gender");
            opponent.assembly = user.optString("assembly");
            opponent.country = user.optString("country");
            opponents.add(opponent);
        }
        return opponents;
    }

    /**
     * Stores downloaded verse audio on a worker thread: each row's audio1/audio2 file (name in
     * audio1Url/audio2Url, address in audio1Link/audio2Link) goes to
     * audioDir/<version folder>/<book folder>/<chapter>/, and the names into the verse row (added
     * if missing). overwrite "1" downloads files again that exist. onInsert follows each row;
     * finished comes on the main thread.
     */
    public static void installAudio(BibleDatabase bible, JSONArray rows, String table, String overwrite, String audioDir,
                                    String sep, Config.OnInstallFinished listener) {
        new Thread(() -> {
            try {
                if (!bible.isOpen()) bible.open();
                // The niv_shona table is a special case: its two audio slots go to fixed folders,
                // and its book folder is looked up in local mode.
                boolean local = table.equals("niv_shona");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (int n = 1; n <= 2; n++) {
                        String name = row.optString("audio" + n + "Url");
                        // A row with an empty audio1Url or audio2Url skips that slot, and its
                        // column is left out of the update.
                        if (name.isEmpty()) continue;
                        // Other tables use the part of the table name before the first underscore,
                        // upper-cased, so abc_def gives folder ABC.
                        String folder = local ? (n == 1 ? "ASANTETWI" : "AKUAPEMTWI") : table.split("_")[0].toUpperCase();
                        File file = new File(audioDir + sep + folder + sep + Constants.getBookFolderNameFromApi(row.getString("book"), local)
                                + sep + row.getInt("chapternum") + sep + name);
                        // With overwrite other than "1", an existing file is kept, so running the
                        // install again fetches only the files that are missing.
                        if (overwrite.equals("1") || !file.exists()) download(row.getString("audio" + n + "Link"), file);
                        // The file name is recorded even when the download was skipped because the
                        // file already exists.
                        values.put("audio" + n + "Url", name);
                    }
                    // Matches the verse by book, chapter and verse number; the table name goes
                    // through BibleDatabase.quote.
                    int updated = bible.database.update(BibleDatabase.quote(table), values, "book=? AND chapternum=? AND versenum=?",
                            new String[]{row.getString("book"), row.getString("chapternum"), row.getString("versenum")});
                    // Zero rows updated means the verse is not stored yet, so it is inserted from
                    // the full row.
                    if (updated == 0) bible.insertVerse(table, row);
                    // onInsert runs on the worker thread, once per row, with that row's verse
                    // number.
                    listener.onInsert(row.getInt("versenum"));
                }
                // Completion is posted to the main looper through InstallFinishedRunnable.
                new Handler(Looper.getMainLooper()).post(new InstallFinishedRunnable(listener));
            } catch (IOException | JSONException | SQLException e) {
                e.printStackTrace();
                // A download, JSON or database error stops the loop at that row. Earlier rows stay
                // written, and the listener gets finished(false) on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> listener.finished(false));
            }
        }).start();
    }

    private static void download(String link, File file) throws IOException {
        // Creates the version, book and chapter folders as needed.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(link).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns nothing more; try-with-resources
            // closes both streams even when a write fails.
            for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        }
    }

    /**
     * Asks the server to delete a synced document (type "bookmark", ...) of a user.
     */
    public static void deleteFromServer(String uid, String userUid, String type) {
        try {
            JSONObject body = new JSONObject().put("action", "documentsync@deleteDocument")
                    .put("data", new JSONObject().put("uid", uid).put("user_uid", userUid).put("type", type));
            // No callback is given, so this caller takes no action on the reply.
            ApiClient.postJson(body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Facebook page in the Facebook app when it is installed, else in the browser.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        String page = context.getString(R.string.facebook_page_url);
        try {
            // getPackageInfo throws when the Facebook app is not installed, and the catch then
            // returns the browser intent.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + page));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(page));
        }
    }

    public static void launchPrivacyPolicy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url))));
    }
}
