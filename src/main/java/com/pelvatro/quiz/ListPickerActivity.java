/*
 * Subclasses call load from onCreate. load sets the layout, wires taps and posts the action with
 * an empty data object, with this activity as the callback. onSuccess turns each element of data
 * into an item through read and shows them with an ArrayAdapter, whose rows show each item's
 * toString. Taps look up items by position, so the shown rows and items must stay the same list.
 */
package com.pelvatro.quiz;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A quiz list screen (quiz_list_layout) of what one server action answers in "data", one item a row;
 * a tapped item goes to picked. Base of ChurchPickerActivity and CountryPicker.
 */
public abstract class ListPickerActivity<T> extends BaseView implements ApiClient.ResponseCallback {
    /**
     * Filled by onSuccess; this class only appends to it.
     */
    public List<T> items = new ArrayList<>();
    public ListView list;
    /**
     * Saved by load so that onFailure can show it.
     */
    private String failureTitle;

    /** An item of the reply's data. */
    public abstract T read(JSONObject item) throws JSONException;

    public abstract void picked(T item);

    /** Shows the title and asks the action; failureTitle replaces the title if the request fails. */
    public void load(String title, String action, String failureTitle) {
        setContentView(R.layout.quiz_list_layout);
        setStatus();
        this.failureTitle = failureTitle;
        ((TextView) findViewById(R.id.quiz_list_title)).setText(title);
        list = findViewById(R.id.quiz_list);
        // The listener is set before the request, so taps work as soon as rows appear; the row
        // position indexes items directly.
        list.setOnItemClickListener((parent, view, position, id) -> picked(items.get(position)));
        try {
            ApiClient.postJson(new JSONObject().put("action", action).put("data", new JSONObject()), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        try {
            JSONArray data = response.getJSONArray("data");
            // A JSONException from read or getJSONObject ends the loop, but the items already
            // added stay and are shown.
            for (int i = 0; i < data.length(); i++) {
                items.add(read(data.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is given items itself, so the rows follow its order and toString.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onFailure(VolleyError error) {
        findViewById(R.id.quiz_list_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.quiz_list_title)).setText(failureTitle);
    }
}
