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
import app.remote.quiz.models.Country;

import d.a.b.u;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of registration: the user picks a country (countries@getCountries), which goes on to
 * RegistrationActivity as "country_key" together with the "from" extra this screen got.
 */
public class CountryPicker extends BaseView implements ApiClient.ResponseCallback {
    public List<Country> countries = new ArrayList<>();
    public ListView countryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_list_layout);
        setStatus();
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Choose your country");
        countryList = findViewById(R.id.quiz_list);
        countryList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("country_key", countries.get(position));
            if (getIntent().hasExtra("from")) {
                intent.putExtra("from", getIntent().getStringExtra("from"));
            }
            startActivity(intent);
            finish();
        });
        try {
            ApiClient.postJson(new JSONObject().put("action", "countries@getCountries").put("data", new JSONObject()), this);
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
                JSONObject item = data.getJSONObject(i);
                countries.add(new Country(item.getString("uid"), item.getString("country_code"), item.getString("name"),
                        item.getString("dial_code"), item.getString("flag"), item.getString("currency"), item.getString("continent")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
    }

    @Override
    public void onFailure(u error) {
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.quiz_list_title)).setText("Couldn't load the countries");
    }
}
