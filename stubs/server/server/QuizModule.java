package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in module (see BibleServer) for the quiz actions the first commit sends: users@register,
 * users@getSuggestionOponents, users@searchOpponent, users@getUsersStatistics, challenge@startChallenge,
 * challenge@sendAcceptanceMessage, questions@getQuestion, questions@postWrongAnswer,
 * questions@getSampleQuestion, churches@getTitles.
 * A challenge (Store.challenges) is {challenge_uid, challenger_uid, opponent_uid, created_date,
 * accepted, questions: [question uid], answers: {user_uid: {question uid: right}}, current: {user_uid:
 * question uid on screen}}. Each player answers every question of the challenge; it has ended when
 * both have. A practice opponent ("bot" users of the data set) answers as far as its challenger has.
 */
final class QuizModule implements BibleServer.Module {
    private static final String[] USER_FIELDS = {"name", "email", "mobile", "title", "country", "assembly",
            "gender", "church", "player_id"};

    @Override
    public void register(Map<String, BibleServer.Action> actions) {
        actions.put("users@register", this::register);
        actions.put("users@getSuggestionOponents", data -> opponents(data, ""));
        actions.put("users@searchOpponent", data -> opponents(data, data.optString("name").trim()));
        actions.put("users@getUsersStatistics", this::statistics);
        actions.put("challenge@startChallenge", this::startChallenge);
        actions.put("challenge@sendAcceptanceMessage", this::accept);
        actions.put("questions@getQuestion", this::getQuestion);
        actions.put("questions@postWrongAnswer", this::postWrongAnswer);
        actions.put("questions@getSampleQuestion", this::sampleQuestion);
        actions.put("churches@getTitles", this::titles);
    }

    private static Store store() {
        return BibleServer.store;
    }

    /**
     * Creates an account, or updates the one with this user_uid (or e-mail). -> message, data: the
     * account as AppPreferences.getUserInfo reads it (user_uid, name, email, mobile, title, country,
     * assembly, gender, church, photo (an address), player_id, referral_code, referred_by, and
     * sync_info {package_code, activated} when a package_code was posted).
     */
    private JSONObject register(JSONObject data) throws JSONException {
        if (data.optString("name").trim().isEmpty() || data.optString("email").trim().isEmpty()) {
            return BibleServer.fail("Name and e-mail are required");
        }
        JSONObject user = store().users.get(data.optString("user_uid"));
        for (JSONObject other : store().users.values()) {
            if (user == null && other.optString("email").equalsIgnoreCase(data.optString("email").trim())) user = other;
        }
        boolean created = user == null;
        if (created) {
            String uid = store().newUid("user");
            user = new JSONObject().put("user_uid", uid).put("referral_code", uid.replace("-", "").toUpperCase())
                    .put("photo", "");
            store().users.put(uid, user);
        }
        String uid = user.getString("user_uid");
        for (String key : USER_FIELDS) user.put(key, data.optString(key, user.optString(key, "")));
        if (!data.optString("referred_by").isEmpty()) user.put("referred_by", data.getString("referred_by"));
        if (!data.optString("photo").isEmpty()) user.put("photo", store().keepPhoto(uid, data.getString("photo")));
        if (data.has("package_code")) {
            user.put("sync_info", new JSONObject().put("package_code", data.get("package_code"))
                    .put("activated", store().activated.contains(uid)));
        }
        return BibleServer.ok().put("message", created ? "Your account is ready" : "Your account is updated")
                .put("data", user);
    }

    /** Other players (Store.publicUser), those whose name holds nameFilter; at most "limit" when given. */
    private JSONObject opponents(JSONObject data, String nameFilter) throws JSONException {
        JSONArray list = new JSONArray();
        int limit = data.optInt("limit", Integer.MAX_VALUE);
        for (String uid : store().users.keySet()) {
            if (list.length() < limit && !uid.equals(data.optString("user_uid"))
                    && store().users.get(uid).optString("name").toLowerCase().contains(nameFilter.toLowerCase())) {
                list.put(store().publicUser(uid));
            }
        }
        return BibleServer.ok().put("data", list);
    }

    /** -> me and opponent: {user_uid, name, played, won, lost, drawn, points} each. */
    private JSONObject statistics(JSONObject data) throws JSONException {
        String me = data.optString("user_uid");
        String opponent = data.optString("opponent_uid");
        if (!store().users.containsKey(me) || !store().users.containsKey(opponent)) return BibleServer.fail("Unknown player");
        return BibleServer.ok().put("me", statistics(me)).put("opponent", statistics(opponent));
    }

    private JSONObject statistics(String uid) throws JSONException {
        int played = 0, won = 0, lost = 0, drawn = 0, points = 0;
        for (JSONObject challenge : store().challenges.values()) {
            String other = other(challenge, uid);
            if (other == null) continue;
            played++;
            int mine = score(challenge, uid);
            int theirs = score(challenge, other);
            points += mine;
            if (ended(challenge)) {
                if (mine > theirs) won++;
                else if (mine < theirs) lost++;
                else drawn++;
            }
        }
        return new JSONObject().put("user_uid", uid).put("name", store().users.get(uid).optString("name"))
                .put("played", played).put("won", won).put("lost", lost).put("drawn", drawn).put("points", points);
    }

    /** {user_uid, opponent_uid} -> data: {challenge_uid, challenger_uid, opponent_uid}; or status false and message. */
    private JSONObject startChallenge(JSONObject data) throws JSONException {
        String me = data.optString("user_uid");
        String opponent = data.optString("opponent_uid");
        if (!store().users.containsKey(me)) return BibleServer.fail("Register before you play");
        if (!store().users.containsKey(opponent) || opponent.equals(me)) return BibleServer.fail("Opponent not found");
        String uid = store().newUid("challenge");
        JSONObject challenge = new JSONObject().put("challenge_uid", uid).put("challenger_uid", me)
                .put("opponent_uid", opponent).put("created_date", java.time.LocalDate.now().toString())
                .put("accepted", store().users.get(opponent).optBoolean("bot"))
                .put("questions", new JSONArray(store().questions.keySet()))
                .put("answers", new JSONObject().put(me, new JSONObject()).put(opponent, new JSONObject()));
        store().challenges.put(uid, challenge);
        return BibleServer.ok().put("message", "Challenge started").put("data", new JSONObject()
                .put("challenge_uid", uid).put("challenger_uid", me).put("opponent_uid", opponent));
    }

    /** {user_uid (the opponent), challenger_uid, challenge_uid}: marks the challenge accepted. */
    private JSONObject accept(JSONObject data) throws JSONException {
        JSONObject challenge = store().challenges.get(data.optString("challenge_uid"));
        if (challenge == null || !challenge.getString("opponent_uid").equals(data.optString("user_uid"))) {
            return BibleServer.fail("Challenge not found");
        }
        challenge.put("accepted", true);
        return BibleServer.ok();
    }

    /**
     * {challenge_uid, user_uid, opponent_uid[, answer {question_uid, result}, time_used]}: records the
     * answer, then -> config {background_image, bottom_background}, data: [the next question],
     * sample_scores {my_score, opponent_score}; once the player has answered all: data [] and
     * results {my_score, opponent_score, ended}.
     */
    private JSONObject getQuestion(JSONObject data) throws JSONException {
        String me = data.optString("user_uid");
        JSONObject challenge = store().challenges.get(data.optString("challenge_uid"));
        if (challenge == null || other(challenge, me) == null) return BibleServer.fail("Challenge not found");
        JSONObject answer = data.optJSONObject("answer");
        if (answer != null) record(challenge, me, answer.optString("question_uid"), answer.optBoolean("result"));
        JSONArray questions = challenge.getJSONArray("questions");
        int done = challenge.getJSONObject("answers").getJSONObject(me).length();
        String other = other(challenge, me);
        if (store().users.get(other).optBoolean("bot")) {
            for (int i = challenge.getJSONObject("answers").getJSONObject(other).length(); i < done; i++) {
                record(challenge, other, questions.getString(i), i % 3 != 2);
            }
        }
        JSONObject scores = new JSONObject().put("my_score", score(challenge, me))
                .put("opponent_score", score(challenge, other));
        if (done >= questions.length()) {
            return BibleServer.ok().put("data", new JSONArray()).put("sample_scores", scores)
                    .put("results", new JSONObject(scores.toString()).put("ended", ended(challenge)));
        }
        String next = questions.getString(done);
        JSONObject colors = store().data.getJSONObject("quiz_colors");
        JSONObject config = new JSONObject();
        for (String key : new String[]{"background_image", "bottom_background"}) {
            if (colors.has(key)) config.put(key, BibleServer.baseUrl() + "files/images/" + key + ".png");
        }
        return BibleServer.ok().put("config", config).put("data", new JSONArray().put(question(next)))
                .put("sample_scores", scores);
    }

    /** Same data as getQuestion with answer {question_uid, result false}: records it wrong. */
    private JSONObject postWrongAnswer(JSONObject data) throws JSONException {
        JSONObject challenge = store().challenges.get(data.optString("challenge_uid"));
        JSONObject answer = data.optJSONObject("answer");
        if (challenge == null || other(challenge, data.optString("user_uid")) == null) return BibleServer.fail("Challenge not found");
        if (answer != null) record(challenge, data.optString("user_uid"), answer.optString("question_uid"), false);
        return BibleServer.ok();
    }

    /** {already_played_uids} -> data: [the first question not played yet] ([] when none is left). */
    private JSONObject sampleQuestion(JSONObject data) throws JSONException {
        JSONArray played = data.optJSONArray("already_played_uids");
        String seen = played == null ? "" : played.toString();
        for (String uid : store().questions.keySet()) {
            if (!seen.contains("\"" + uid + "\"")) return BibleServer.ok().put("data", new JSONArray().put(question(uid)));
        }
        return BibleServer.ok().put("data", new JSONArray());
    }

    /** -> data: [{title}]. */
    private JSONObject titles(JSONObject data) throws JSONException {
        JSONArray titles = store().data.getJSONArray("titles");
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.length(); i++) list.put(new JSONObject().put("title", titles.getString(i)));
        return BibleServer.ok().put("data", list);
    }

    /** A question as the app reads it: question, question_uid, timeMillis, question_type, options [{text, correct}]. */
    private static JSONObject question(String uid) throws JSONException {
        JSONObject question = store().questions.get(uid);
        JSONArray options = new JSONArray();
        JSONArray texts = question.getJSONArray("options");
        for (int i = 0; i < texts.length(); i++) {
            options.put(new JSONObject().put("text", texts.getString(i)).put("correct", i == question.getInt("answer")));
        }
        return new JSONObject().put("question", question.getString("question")).put("question_uid", uid)
                .put("timeMillis", store().data.getInt("question_time_millis"))
                .put("question_type", store().data.getInt("question_type")).put("options", options);
    }

    /** The other player of the challenge, or null when uid plays no part in it. */
    static String other(JSONObject challenge, String uid) throws JSONException {
        if (challenge.getString("challenger_uid").equals(uid)) return challenge.getString("opponent_uid");
        if (challenge.getString("opponent_uid").equals(uid)) return challenge.getString("challenger_uid");
        return null;
    }

    /** Keeps the first answer a player gives to a question of the challenge. */
    private static void record(JSONObject challenge, String uid, String questionUid, boolean right) throws JSONException {
        JSONObject answers = challenge.getJSONObject("answers").getJSONObject(uid);
        if (challenge.getJSONArray("questions").toString().contains("\"" + questionUid + "\"") && !answers.has(questionUid)) {
            answers.put(questionUid, right);
        }
    }

    static int score(JSONObject challenge, String uid) throws JSONException {
        JSONObject answers = challenge.getJSONObject("answers").getJSONObject(uid);
        int score = 0;
        for (java.util.Iterator<String> keys = answers.keys(); keys.hasNext(); ) {
            if (answers.getBoolean(keys.next())) score++;
        }
        return score;
    }

    static boolean ended(JSONObject challenge) throws JSONException {
        int count = challenge.getJSONArray("questions").length();
        JSONObject answers = challenge.getJSONObject("answers");
        return answers.getJSONObject(challenge.getString("challenger_uid")).length() >= count
                && answers.getJSONObject(challenge.getString("opponent_uid")).length() >= count;
    }
}
