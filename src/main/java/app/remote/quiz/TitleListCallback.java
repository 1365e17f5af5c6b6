/*
 * Volley handler bound to one RegistrationActivity that rebuilds the activity's title list and
 * spinner from each successful response.
 */
package app.remote.quiz;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.RegistrationActivity;

import app.remote.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives churches@getTitles and fills the registration form's title spinner, in the order of
 * RegistrationActivity.titleList.
 */
public class TitleListCallback implements ApiClient.ResponseCallback {
    public RegistrationActivity activity;

    public TitleListCallback(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            List<String> titles = new ArrayList<>();
            // Cleared and refilled in the same order as titles, so spinner position i names
            // titleList.get(i).
            activity.titleList.clear();
            for (int i = 0; i < data.length(); i++) {
                ListSpinnerModel model = new ListSpinnerModel();
                // A missing title throws: titleList keeps the entries added so far and the
                // spinner's adapter is not replaced.
                model.title = data.getJSONObject(i).getString("title");
                activity.titleList.add(model);
                titles.add(model.title);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, titles);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.title.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request leaves the previous list and spinner unchanged.
     */
    @Override
    public void onFailure(VolleyError error) {
    }
}
