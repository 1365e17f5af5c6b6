package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.quiz.models.ChurchModel;

import d.a.b.u;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the churches (churches@getChurches); the one tapped goes back to the caller as "church".
 */
public class ChurchPickerActivity extends BaseView implements ApiClient.ResponseCallback {
    public List<ChurchModel> churches = new ArrayList<>();
    public ListView churchList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_list_layout);
        setStatus();
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Choose your church");
        churchList = findViewById(R.id.quiz_list);
        churchList.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("church", churches.get(position)));
            finish();
        });
        try {
            ApiClient.postJson(new JSONObject().put("action", "churches@getChurches").put("data", new JSONObject()), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                ChurchModel church = new ChurchModel();
                church.uid = data.getJSONObject(i).getString("uid");
                church.name = data.getJSONObject(i).getString("name");
                churches.add(church);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        churchList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, churches));
    }

    @Override
    public void onFailure(u error) {
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Couldn't load the churches");
    }
}
