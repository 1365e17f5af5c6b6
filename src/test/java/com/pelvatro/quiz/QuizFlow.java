package com.pelvatro.quiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import d.a.b.u;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import server.BibleServer;

/** Shared steps of the quiz tests: the server stand-in, a test's own calls, waiting for replies. */
final class QuizFlow {
    private QuizFlow() {
    }

    /** Starts the server stand-in and drops the preferences handle of an earlier test's application. */
    static void startServer() throws Exception {
        BibleServer.start();
        AppPreferences.instance = null;
    }

    /** Idles the main looper (where replies are delivered) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A test's own request through ApiClient; returns the server's reply. */
    static JSONObject post(String action, JSONObject data) throws Exception {
        JSONObject[] reply = new JSONObject[1];
        ApiClient.postJson(new JSONObject().put("action", action).put("data", data), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(u error) {
                reply[0] = new JSONObject();
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers a player on the server (a test's own call) and returns the account. */
    static JSONObject register(String name) throws Exception {
        return post("users@register", new JSONObject().put("user_uid", "").put("name", name)
                .put("email", name.toLowerCase().replace(' ', '.') + "@example.com").put("mobile", "263771234567")
                .put("title", "Brother").put("country", "ZW").put("assembly", "Central").put("gender", "Male")
                .put("church", "church-1").put("player_id", "p-" + name)).getJSONObject("data");
    }

    /** Registers a player and stores it as the signed-in user. */
    static JSONObject signIn(String name) throws Exception {
        JSONObject user = register(name);
        AppPreferences.getInstance().putString("user_data_key", user.toString());
        return user;
    }

    /** Starts a challenge (a test's own call) and returns its uid. */
    static String startChallenge(String challengerUid, String opponentUid) throws Exception {
        return post("challenge@startChallenge", new JSONObject().put("user_uid", challengerUid)
                .put("opponent_uid", opponentUid)).getJSONObject("data").getString("challenge_uid");
    }

    /** Plays every question of the challenge as this player (a test's own calls), all answered right. */
    static void playAll(String userUid, String challengeUid, String opponentUid) throws Exception {
        JSONObject request = new JSONObject().put("challenge_uid", challengeUid).put("user_uid", userUid)
                .put("opponent_uid", opponentUid);
        JSONObject reply = post("questions@getQuestion", request);
        while (reply.getJSONArray("data").length() > 0) {
            String question = reply.getJSONArray("data").getJSONObject(0).getString("question_uid");
            reply = post("questions@getQuestion", new JSONObject(request.toString())
                    .put("answer", new JSONObject().put("question_uid", question).put("result", true)));
        }
    }

    /** The question timer, a second after the question came, shows the seconds left of its 20. */
    static void assertSecondsLeft(TextView time) {
        String text = time.getText().toString();
        int left = Integer.parseInt(text.substring(0, text.length() - 1));
        assertTrue(text, text.endsWith("s") && left >= 17 && left < 20);
    }
}
