/*
 * Shows one conference room passed in through the "room" extra: its name, description and creation
 * date, plus a button that hands the same room on to VideoConferenceActivity. onCreate sends a GET
 * request for the room's members with this activity as the callback. onSuccess and onFailure both
 * dismiss the progress dialog. A reply whose "status" is true has its "data" array turned by
 * showMembers into one grid cell per member. A medium native ad is requested at start, and the ad
 * handed to onLoad is kept so that onDestroy can destroy it.
 */
package com.pelvatro.video_conferencing;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.models.Member;
import com.pelvatro.video_conferencing.models.Room;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.dialogs.LoadingDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetails extends AppCompatActivity implements ApiClient.ResponseCallback, OnNativeAdLoaded{

    public Toolbar toolbar;
    public Room room;
    public GridLayout membersLayout;
    public LoadingDialog progressDialog;
    public AppPreferences session;
    public UnifiedNativeAd nativeAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_details_activity);
        session = AppPreferences.getInstance();
        toolbar = findViewById(R.id.room_detail_toolbar);
        membersLayout = findViewById(R.id.group_members);
        progressDialog = new LoadingDialog(this);


        NativeAdLoader.loadMediumAd(this, this, (TemplateView)findViewById(R.id.medium_ad), RoomDetails.class);


        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // If the extra is missing or unparcels to null, the screen keeps only its toolbar and ad:
        // no request is sent and the start button gets no listener.
        if (extras == null || !extras.containsKey("room"))return;
        room = extras.getParcelable("room");
        if(room==null)return;
        toolbar.setTitle(room.groupName + "");
        ((TextView)findViewById(R.id.group_name)).setText(room.groupName);
        ((TextView)findViewById(R.id.group_description)).setText(room.groupDescription);
        ((TextView)findViewById(R.id.order_information)).setText("Created date " + room.createdDate);

        progressDialog.showProgress("Please wait...");
        // With no stored user, the request still goes out, with an empty user_uid.
        String userUID = session.getUserInfo() != null ? session.getUserInfo().uid : "";
        // The reply comes back to this activity's onSuccess or onFailure, and both of them dismiss
        // the dialog shown above.
        ApiClient.requestGet("?action=conference@getGroupMembers&group_uid=" + room.groupUID + "&user_uid=" + userUID,  this);

        findViewById(R.id.start).setOnClickListener(v->{
            if(room!=null){
                Intent intent = new Intent(this, VideoConferenceActivity.class);
                intent.putExtra("room", room);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, not just the up arrow, so no menu item falls through to
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressDialog.dismiss();
        try {
            // A missing or false "status" leaves the grid empty with no message, and a JSON error
            // is only printed.
            if(response.has("status") && response.getBoolean("status")) {
              showMembers(response.getJSONArray("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(VolleyError error) {
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        if(nativeAd!=null){
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onLoad(UnifiedNativeAd newAd) {
        this.nativeAd = newAd;
    }

    /**
     * Gson maps each array element onto Member. Each member becomes a vertical pair of views: the
     * name in bold black at 15sp, then a role line. Existing grid children are not removed first,
     * so each call appends to what is already there.
     */
    public final void showMembers(JSONArray list) {
        List<Member> members = new Gson().fromJson(list.toString(), new TypeToken<List<Member>>() {}.getType());
        for(Member member : members) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView textMember = new TextView(this);
            textMember.setText(member.name);
            textMember.setTextColor( getResources().getColor(R.color.black));
            textMember.setTextSize(15);
            textMember.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textMember.setGravity(Gravity.START);
            textMember.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(textMember);

            TextView role = new TextView(this);
            role.setTextSize(12);
            // The role reads "Admin" in green when isAdmin is true and plain "Member" otherwise.
            role.setText(Html.fromHtml(member.isAdmin ? "<span style='color:#009900;'>Admin</span>" : "Member"));
            role.setGravity(Gravity.START);
            role.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(role);

            // Both the row and column specs use an UNDEFINED position, FILL alignment and weight
            // 1. The grid therefore places cells in insertion order and stretches them to share
            // spare width and height equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f), GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f));
            // This margin is in pixels, not density-independent units.
            params.topMargin = 10;
            layout.setLayoutParams(params);

            membersLayout.addView(layout);

        }
    }

}
