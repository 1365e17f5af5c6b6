package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer) for the quiz requests of classes that are not in the
 * first commit: countries@getCountries (CountryPicker), churches@getChurches (ChurchPickerActivity),
 * challenge@getMyChallenges (ChallengesRecyclerView), challenge@getResult (ResultView) and
 * questions@getCorrectAnswers (CorrectAnswersActivity). Challenges are QuizModule's (Store.challenges);
 * the countries and churches are bibleserver/quiz_lists.json on the class path.
 */
final class QuizPlaysModule implements BibleServer.Module {
    private final JSONObject lists;

    QuizPlaysModule() {
        try (InputStream in = QuizPlaysModule.class.getClassLoader().getResourceAsStream("bibleserver/quiz_lists.json")) {
            lists = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("bibleserver/quiz_lists.json cannot be read", e);
        }
    }

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("countries@getCountries", data -> BibleServer.ok().put("data", lists.getJSONArray("countries")));
        actions.put("churches@getChurches", data -> BibleServer.ok().put("data", lists.getJSONArray("churches")));
        actions.put("challenge@getMyChallenges", this::myChallenges);
        actions.put("challenge@getResult", this::result);
        actions.put("questions@getCorrectAnswers", this::correctAnswers);
    }

    private static Store store() {
        return BibleServer.store;
    }

    /**
     * {user_uid} -> data: the user's challenges, newest first: challenge_uid, is_challenger, and
     * challenger_/opponent_ uid, name, photo, progress (questions answered), plus opponent_title.
     */
    private JSONObject myChallenges(JSONObject data) throws JSONException {
        String me = data.optString("user_uid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject challenge : store().challenges.values()) {
            if (QuizModule.other(challenge, me) == null) continue;
            JSONObject item = new JSONObject().put("challenge_uid", challenge.getString("challenge_uid"))
                    .put("is_challenger", challenge.getString("challenger_uid").equals(me));
            for (String side : new String[]{"challenger", "opponent"}) {
                String uid = challenge.getString(side + "_uid");
                JSONObject player = store().publicUser(uid);
                item.put(side + "_uid", uid).put(side + "_name", player.getString("name"))
                        .put(side + "_photo", player.getString("photo")).put(side + "_title", player.getString("title"))
                        .put(side + "_progress", challenge.getJSONObject("answers").getJSONObject(uid).length());
            }
            mine.add(item);
        }
        Collections.reverse(mine);
        return BibleServer.ok().put("data", new JSONArray(mine));
    }

    /**
     * {challenge_uid, user_uid} -> data: is_my_challenge, challenger and opponent {user_uid, name,
     * photo, ...}, my_score, opponent_score, ended.
     */
    private JSONObject result(JSONObject data) throws JSONException {
        String me = data.optString("user_uid");
        JSONObject challenge = store().challenges.get(data.optString("challenge_uid"));
        if (challenge == null || QuizModule.other(challenge, me) == null) return BibleServer.fail("Challenge not found");
        String other = QuizModule.other(challenge, me);
        return BibleServer.ok().put("data", new JSONObject()
                .put("is_my_challenge", challenge.getString("challenger_uid").equals(me))
                .put("challenger", store().publicUser(challenge.getString("challenger_uid")))
                .put("opponent", store().publicUser(challenge.getString("opponent_uid")))
                .put("my_score", QuizModule.score(challenge, me))
                .put("opponent_score", QuizModule.score(challenge, other))
                .put("ended", QuizModule.ended(challenge)));
    }

    /** {challenge_uid} -> data: [{question, answer (the right option's text)}] of the challenge. */
    private JSONObject correctAnswers(JSONObject data) throws JSONException {
        JSONObject challenge = store().challenges.get(data.optString("challenge_uid"));
        if (challenge == null) return BibleServer.fail("Challenge not found");
        JSONArray list = new JSONArray();
        JSONArray uids = challenge.getJSONArray("questions");
        for (int i = 0; i < uids.length(); i++) {
            JSONObject question = store().questions.get(uids.getString(i));
            list.put(new JSONObject().put("question", question.getString("question"))
                    .put("answer", question.getJSONArray("options").getString(question.getInt("answer"))));
        }
        return BibleServer.ok().put("data", list);
    }
}
