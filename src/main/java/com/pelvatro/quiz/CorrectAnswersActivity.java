/*
 * Sends questions@getCorrectAnswers with the challenge's uid as soon as the screen opens; this
 * activity receives the reply itself. On success it hides the progress view and shows each
 * question with its answer as a two-line row. On failure it hides the progress view and turns the
 * title into an error message.
 */
package com.pelvatro.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.quiz.model.ChallengeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of one challenge with their correct answers (questions@getCorrectAnswers). The
 * challenge comes as the "challenge_uid" extra.
 */
public class CorrectAnswersActivity extends BaseView implements ApiClient.ResponseCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_list_layout);
        setStatus();
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Correct answers");
        // The extra named challenge_uid carries a whole ChallengeModel; only its uid goes into the
        // request's data.
        ChallengeModel challenge = getIntent().getParcelableExtra("challenge_uid");
        try {
            ApiClient.postJson(new JSONObject().put("action", "questions@getCorrectAnswers")
                    .put("data", new JSONObject().put("challenge_uid", challenge.uid)), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The progress view is hidden first, so it goes away even when the reply can't be read.
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        // Each row maps the key question to text1 and answer to text2 of simple_list_item_2
        // through the SimpleAdapter below.
        List<Map<String, String>> rows = new ArrayList<>();
        // A JSONException stops the loop but keeps the rows already read; e.g. a bad item at index
        // 2 still shows items 0 and 1.
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                Map<String, String> row = new HashMap<>();
                row.put("question", data.getJSONObject(i).getString("question"));
                row.put("answer", data.getJSONObject(i).getString("answer"));
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.quiz_list)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"question", "answer"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onFailure(VolleyError error) {
        // Only the title changes on failure; the list stays empty.
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Couldn't load the answers");
    }
}
