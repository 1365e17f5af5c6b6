/*
 * Supplies the church details for ListPickerActivity: the title, action and failure text for load,
 * how a reply item becomes a ChurchModel, and what happens on a pick.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;

import app.remote.quiz.models.ChurchModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the churches (churches@getChurches); the one tapped goes back to the caller as "church".
 */
public class ChurchPickerActivity extends ListPickerActivity<ChurchModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load must follow super.onCreate, since it sets the content view and starts the request.
        load("Choose your church", "churches@getChurches", "Couldn't load the churches");
    }

    @Override
    public ChurchModel read(JSONObject item) throws JSONException {
        // A missing uid or name throws JSONException, which stops the base class reading the rest
        // of the reply; items read before it are kept.
        ChurchModel church = new ChurchModel();
        church.uid = item.getString("uid");
        church.name = item.getString("name");
        return church;
    }

    @Override
    public void picked(ChurchModel church) {
        // RESULT_OK with the church, then finish returns to the activity that started this one for
        // a result.
        setResult(RESULT_OK, new Intent().putExtra("church", church));
        finish();
    }
}
