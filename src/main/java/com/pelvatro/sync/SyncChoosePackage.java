/*
 * An activity that requests the package list once in onCreate and shows each package as "title -
 * price". Rows and the packages list are filled in the same loop, so a tapped position indexes the
 * matching PackageModel. That model is passed on as an extra before this screen finishes itself.
 * The progress view is hidden on success and on failure, and either path can show the error title.
 */
package com.pelvatro.sync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.store.models.PackageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's sync packages (packages@getPackages). The chosen one goes to
 * RegistrationActivity as "package_type", which registers the user with it; the server decides
 * whether the package is activated.
 */
public class SyncChoosePackage extends AppCompatActivity implements ApiClient.ResponseCallback {
    public List<PackageModel> packages = new ArrayList<>();
    public ListView packageList;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_choose_package);
        titleText = findViewById(R.id.package_title);
        packageList = findViewById(R.id.package_list);
        // position matches packages because onSuccess adds one row per model, in the same order.
        packageList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, RegistrationActivity.class);
            // PackageModel travels as an intent extra, so it must be a type that putExtra accepts.
            intent.putExtra("package_type", packages.get(position));
            startActivity(intent);
            // Finishing here removes this screen, so going back from registration skips the
            // package list.
            finish();
        });
        try {
            ApiClient.postJson(new JSONObject().put("action", "packages@getPackages").put("data", new JSONObject()), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Hidden before parsing, so the spinner goes away even if the parse fails.
        findViewById(R.id.package_progress).setVisibility(View.GONE);
        List<String> rows = new ArrayList<>();
        try {
            // A parse error stops the loop, but models added before it remain. For example, if the
            // third item lacks price, the first two still show under the error title.
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                PackageModel model = new PackageModel();
                model.code = data.getJSONObject(i).getInt("code");
                model.title = data.getJSONObject(i).getString("title");
                model.price = data.getJSONObject(i).getString("price");
                packages.add(model);
                rows.add(model.title + " - " + model.price);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            titleText.setText("Couldn't load the packages");
        }
        // Set after the try, so a full parse and a partial one both fill the list.
        packageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onFailure(VolleyError error) {
        findViewById(R.id.package_progress).setVisibility(View.GONE);
        titleText.setText("Couldn't load the packages");
    }
}
