/*
 * Lists the user's study groups and lets them create a group, join one through a link, or open
 * one. onCreate first requires a stored user; without one it offers registration and stops. With a
 * user, it either loads the list into RoomsRecyclerView or, when started from a link with a path,
 * posts a joinRoom request that JoinRoomCallback handles. This activity's own onSuccess and
 * onFailure serve the createRoom request sent from the creation dialog. Tapping a room checks four
 * permissions and keeps the room in selectedRoom, so it can still be opened after the permission
 * result arrives.
 */
package com.pelvatro.video_conferencing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.ads.NativeAdLoader;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelvatro.BibleReader;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.superenglishandshonabible.R;
import com.pelvatro.video_conferencing.components.RoomsRecyclerView;
import com.pelvatro.video_conferencing.models.Room;

import app.callbacks.JoinRoomCallback;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.dialogs.LoadingDialog;
import app.dialogs.PopupDialogFragment;
import app.dialogs.MessagePopups;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomLists extends AppCompatActivity implements View.OnClickListener, ApiClient.ResponseCallback, RoomsRecyclerView.OnChannelClickedListener, OnNativeAdLoaded {

    public RoomsRecyclerView roomsView;
    public PopupDialogFragment roomDialog;
    public LoadingDialog progressDialog;
    public AppPreferences session;
    public UnifiedNativeAd nativeAd;

    /**
     * Set on each room tap and read again in onRequestPermissionsResult, which gets no room of its
     * own.
     */
    public Room selectedRoom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_lists);
        session = AppPreferences.getInstance();
        // Returning here leaves progressDialog and roomsView unset. "Register" starts
        // CountryPicker without finishing this activity, while "Not now" finishes it.
        if (session.getUserInfo() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Html.fromHtml("We couldn't find your account. Please register first and click on the link again"))
                    .setPositiveButton("Register",  (dialog, id) -> {
                        dialog.cancel();
                        Intent recordIntent = new Intent(RoomLists.this, CountryPicker.class);
                        startActivity(recordIntent);
                    })
                    .setNegativeButton("Not now",  (dialog, id) -> {
                        dialog.cancel(); finish();
                    });
            AlertDialog alert = builder.create();
            alert.setTitle("Account not found");
            alert.show();
            return;
        }
        progressDialog = new LoadingDialog(this);
        Toolbar toolbar = findViewById(R.id.channelsToolbar);
        roomsView = findViewById(R.id.rooms);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout unifiedNativeAdViewGroup = findViewById(R.id.channel_ad);
        TemplateView templat = findViewById(R.id.my_template);

        // Any ad that loads is delivered to onLoad and stored in nativeAd, so onDestroy can
        // destroy it.
        NativeAdLoader.loadNativeAd(this, templat, unifiedNativeAdViewGroup, null, null, false, false, this, BibleReader.class);

        findViewById(R.id.channel_add).setOnClickListener(this);

        Uri data = getIntent().getData();
        // A plain launch with no link data goes straight to the list.
        if (data == null) {
            loadRooms();
            return;
        }

        // Opened from a group link: the path holds the group's joining id
        String key = data.getPath();
        // A link with an empty or missing path also just shows the list.
        if (key == null || key.equals("")) {
            loadRooms();
            return;
        }
        // Every slash is removed, not just the leading one, so "/abc123" gives "abc123" and "/a/b"
        // gives "ab".
        String groupJoiningId = key.replace("/", "");
        progressDialog.showProgress("Joining group/channel...");
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // set.
        try {
            json.put("action", "conference@joinRoom");
            JSONObject joinData = new JSONObject();
            joinData.put("user_uid", session.getUserInfo().uid);
            joinData.put("group_joining_id", groupJoiningId);
            json.put("data", joinData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The join reply goes to JoinRoomCallback rather than to this activity's onSuccess, and
        // this branch does not load the list itself.
        ApiClient.postJson(json, new JoinRoomCallback(this));

    }

    @Override
    public void onDestroy() {
        if(nativeAd!=null){
            nativeAd.destroy();
        }

        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // Only the add button is routed here, and it opens the creation dialog.
        switch (v.getId()) {
            case R.id.channel_add:
                showCreateDialog();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Offers to create a group when the list reports none. The create flag adds a "No" button that
     * closes the activity.
     */
    @Override
    public void onNoChannel() {
        showConfirmDialog("Yes", "0 Groups found", "You have not created or joined any Bible Study Group. Would you like to create one now?", true);
    }

    @Override
    public void onFailure(VolleyError error) {
        progressDialog.dismiss();
        // roomDialog is assigned only in showCreateDialog. The only request sent with this
        // activity as the callback is createRoom's, and that request starts from that dialog.
        roomDialog.dismiss();
        NativeAdLoader.showMessage(this, "Error. Please make sure you have internet");
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressDialog.dismiss();
        roomDialog.dismiss();
        try {
            // On success the list is reloaded so that the new group shows up.
            if(response.has("status") && response.getBoolean("status")) {
                loadRooms();
                NativeAdLoader.showMessage(this, "Bible study group created successfully");
            }
            else {
                NativeAdLoader.showMessage(this, "Error when creating Study Group. Please try again later");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelClicked(Room room) {
        selectedRoom = room;
        int recordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If any one of the four is missing, all four are requested again.
        if (recordAudio != PackageManager.PERMISSION_GRANTED || writeExternal != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED || readExternal != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            // Request code 5 is the one matched in onRequestPermissionsResult. All four
            // permissions are asked for even if only one is missing.
            ActivityCompat.requestPermissions(this, permissions, 5);
        } else {
            // A null room is ignored and nothing opens.
            if (selectedRoom == null) return;
            Intent intent = new Intent(this, RoomDetails.class);
            intent.putExtra("room", selectedRoom);
            startActivity(intent);
        }
    }

    @Override
    public void onLoad(UnifiedNativeAd newAd) {
        this.nativeAd = newAd;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 5:
                // The room opens only when all four permissions are granted. Any single denial, or a
                // cancelled request (empty results), shows the popup instead.
                if(grantResults.length > 3 && grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED && grantResults[2]== PackageManager.PERMISSION_GRANTED && grantResults[3]== PackageManager.PERMISSION_GRANTED){
                    // selectedRoom comes from the tap that triggered this permission request.
                    if (selectedRoom == null) return;
                    Intent intent = new Intent(this, RoomDetails.class);
                    intent.putExtra("room", selectedRoom);
                    startActivity(intent);
                }
                else {
                   // The room is not opened, and the user has to tap it again to retry.
                   MessagePopups.show(this, getSupportFragmentManager(),"Some permissions was denied. Recording cancelled", 0);
                }
                break;
        }
    }

    public final void showCreateDialog() {
        roomDialog = PopupDialogFragment.newInstance(R.layout.channel_creation_dialog, (view, savedInstance) -> {
            view.findViewById(R.id.button_create).setOnClickListener( v -> {
                EditText name = view.findViewById(R.id.name);
                EditText description = view.findViewById(R.id.description);
                // Emptiness is checked on the untrimmed text, so a name of only spaces passes this
                // check and reaches createRoom as an empty string after trim.
                if(name.getText().toString().equals("")){
                    NativeAdLoader.showMessage(getApplicationContext(), "Enter group name");
                    return;
                }
                else if(description.getText().toString().equals("")){
                    NativeAdLoader.showMessage(getApplicationContext(), "Enter group description");
                    return;
                }
                createRoom(name.getText().toString().trim(), description.getText().toString().trim());
            });
        }, R.style.DeleteDialogAnimation);
        // Cancelling the dialog sends nothing; a request starts only from the create button once
        // both fields are non-empty.
        roomDialog.setCancelable(true);
        roomDialog.show(getSupportFragmentManager(), "dialog");
    }

    public final void createRoom(String name, String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "conference@createRoom");
            JSONObject data = new JSONObject();
            data.put("group_name", name);
            data.put("group_description", description);
            // Needs a stored user. This method is reached only from the dialog, which onCreate
            // opens only after its user check.
            data.put("user_uid", session.getUserInfo().uid);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog cannot be dismissed by the user; only onSuccess or onFailure closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.showProgress("Creating your channel/group");
        ApiClient.postJson(json, this);
    }

    public final void loadRooms() {
        // Needs a stored user, since uid is read without a check. Every caller here runs after
        // onCreate has passed its user check.
        roomsView.setOnChannelClickedListener(this).initializeComponent(session.getUserInfo().uid);
    }

    /**
     * text labels the positive button. With create true, that button opens the creation dialog and
     * a "No" button finishes the activity. With create false, it reloads the list and there is no
     * negative button.
     */
    public final void showConfirmDialog(String text, String title, String message, boolean create) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Concatenating with "" turns a null message into the text "null" instead of failing.
      builder.setMessage(Html.fromHtml("" + message))
              .setPositiveButton(text, (dialog, id) -> {
                dialog.cancel();
                if(!create)loadRooms();else showCreateDialog();
              });
      if(create) builder.setNegativeButton("No",  (dialog, id) -> {
          dialog.cancel();
          finish();
      });
      AlertDialog alert = builder.create();
      alert.setTitle(title);
      alert.show();
    }
}
