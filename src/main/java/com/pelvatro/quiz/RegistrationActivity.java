/*
 * Collects a quiz player's registration details, checks them and posts them as a users@register
 * JSON request through ApiClient, with RegistrationCallback handling the reply. onCreate binds the
 * form and reads optional extras for country, origin screen and package. When a package comes in
 * without a country and a saved user exists, it pre-fills the form and turns the button into an
 * account update. Church choice, photo capture and cropping come back through onActivityResult
 * under request codes 1, 2 and 3, and the camera permission request uses code 4. selectedChurch,
 * selectedTitle, photoBase64 and country are the shared state that onClick reads to build the
 * request; onAlertDismissed leads on to navigateAfterRegistration.
 */
package com.pelvatro.quiz;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.ads.NativeAdLoader;

import com.bumptech.glide.Glide;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.TabSelectComponent;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.dialogs.LoadingDialog;
import app.remote.quiz.RegistrationCallback;
import app.remote.quiz.TitleListCallback;
import app.remote.quiz.models.ChurchModel;
import app.remote.quiz.models.Country;
import app.remote.quiz.model.OpponentModel;
import app.remote.quiz.models.TabSelectModel;
import app.remote.store.models.PackageModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseView implements View.OnClickListener{
    public EditText fullName, email, churchAssembly, church, mobile, reference;
    public CircleImageView profilePhoto;
    public Spinner title;
    public CustomButton register;
    public TextView countrycode;
    public AppPreferences session;
    public TabSelectComponent selectGender;
    public LoadingDialog progressDialog;
    public List<ListSpinnerModel> titleList = new ArrayList<>();
    /**
     * selectedTitle stays empty until the spinner or a saved user sets it, and onClick then fills
     * it from the gender tab. photoBase64 stays empty when no photo was taken and is sent as it
     * is.
     */
    public String selectedTitle = "", photoBase64 = "";
    /**
     * Set by the church picker result or rebuilt from the saved user; onClick refuses to register
     * while it is null and sends its uid.
     */
    public ChurchModel selectedChurch;
    /**
     * Supplies the dialling code prepended to the mobile number and the country code sent to the
     * server; it comes from the country_key extra or is built from the saved user.
     */
    public Country country;
    public boolean isRecast = false;
    /**
     * Non-null only when a package_type extra was passed; it adds package fields to the request
     * and sends the user to MainActivity afterwards.
     */
    public PackageModel packageModel;
    /**
     * Assigned only on the package path, when no country extra came in and a saved user exists.
     */
    public OpponentModel currentUser;
    /**
     * Origin screen from the from extra; any non-empty value sends the user to MainActivity after
     * registration instead of ChooseOpponentActivity.
     */
    public String fromScreen = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        // The light status bar flag, which draws dark status bar icons, exists only from API 23
        // (M) onwards.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        session = AppPreferences.getInstance();
        progressDialog = new LoadingDialog(this);
        title = (Spinner) findViewById(R.id.title);
        TextView agreed = findViewById(R.id.privacy_policy);
        // The HTML span colours and underlines the policy wording, and a tap anywhere on the text
        // opens the privacy policy.
        agreed.setText(Html.fromHtml("By tapping REGISTER, you acknowledge that you have read the <span style='color:#0055ff'><u>Privacy Policy and agree to the Terms of Service</u></span>"));
        agreed.setOnClickListener(view -> {
            NativeAdLoader.launchPrivacyPolicy(this);
        });

        fullName = (EditText) findViewById(R.id.full_name);
        email = (EditText) findViewById(R.id.email_address);
        churchAssembly = (EditText) findViewById(R.id.church_assembly);
        register = (CustomButton) findViewById(R.id.register);
        church = (EditText) findViewById(R.id.church);
        mobile = (EditText) findViewById(R.id.mobile);
        profilePhoto = (CircleImageView) findViewById(R.id.profile_picture);
        countrycode = (TextView) findViewById(R.id.country_code);
        reference = findViewById(R.id.reference_code);
        CircleImageView camera = findViewById(R.id.take_photo);
        camera.setOnClickListener(view -> {
            // Taking a photo needs camera and both storage permissions; if any is missing, all
            // three are requested under code 4 and onRequestPermissionsResult opens the camera.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            }
        });

        church.setOnClickListener(view -> {
            // The church is picked in ChurchPickerActivity, and the pick comes back to
            // onActivityResult under request code 1.
            Intent intent = new Intent(RegistrationActivity.this, ChurchPickerActivity.class);
            intent.putExtra("request_code", 1);
            startActivityForResult(intent, 1);
        });
        // isRecast marks that a saved user exists.
        if(session.getUserInfo() != null){
            isRecast = true;
        }

        Bundle getIntent = getIntent().getExtras();
        if(getIntent != null && getIntent.containsKey("country_key")){
            country = getIntent.getParcelable("country_key");
            // Shows the dialling code with a leading plus, so a code of 263 displays as +263.
            countrycode.setText("+"+country.code);
        }
        if(getIntent != null && getIntent.containsKey("from")){
            fromScreen = getIntent.getString("from");
        }

        if(getIntent!=null && getIntent.containsKey("package_type")){
            packageModel = getIntent.getParcelable("package_type");
            // The assignment inside the condition is what sets currentUser, so it stays null
            // whenever a country extra was passed.
            if(country == null && (currentUser = session.getUserInfo()) != null){
                //fill the form from the saved user
                reference.setVisibility(View.GONE);
                fullName.setText(currentUser.name);
                mobile.setText(currentUser.mobile);
                email.setText(currentUser.email);
                churchAssembly.setText(currentUser.assembly);
                church.setText(currentUser.churchName);
                selectedTitle = currentUser.title;
                // A ChurchModel rebuilt from the saved church name and uid satisfies onClick's
                // church check without reopening the picker.
                selectedChurch = new ChurchModel();
                selectedChurch.name = currentUser.churchName;
                selectedChurch.uid = currentUser.churchUid;
                if(currentUser.photo != null && !currentUser.photo.equals("")){
                    // Glide shows the student drawable while loading and on failure; with no saved
                    // photo the layout's image is left unchanged.
                    Glide.with(this)
                            .load(Uri.parse(currentUser.photo))
                            .placeholder(R.drawable.student)
                            .error(R.drawable.student)
                            .into(profilePhoto);
                }
                // Gives onClick a non-null country on the update path, where no country extra was
                // passed.
                country = new Country(currentUser.userUid, currentUser.country, "", "", "","", "");

                register.setText("Update Account");
            }
        }


        title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Reads titleList at the selected position, so titleList must hold the
                    // spinner's items in the same order.
                    selectedTitle = titleList.get(position).title;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        selectGender = (TabSelectComponent) findViewById(R.id.gender);
        register.setOnClickListener(this);

        // Tab ids 01 and 02 stand for Male and Female, and onClick sends the selected tab's label
        // as the gender.
        TabSelectModel[] models = {
                new TabSelectModel("", "01", "Male"),
                new TabSelectModel("", "02", "Female")
        };
        selectGender.setTabSelectModels(models).initializeComponent();

        if(currentUser != null && packageModel != null){
            // On the update path the saved gender picks the tab; any value other than male,
            // including a missing gender, selects Female.
            if(currentUser.gender != null && currentUser.gender.equalsIgnoreCase("male")){
                selectGender.selectTab("01");
            }else{
                selectGender.selectTab("02");
            }
        }

        //load titles
        try {
            // Requests the list of titles, and TitleListCallback receives the reply for this
            // activity. The literal is valid JSON, so the catch only satisfies the checked
            // exception.
            ApiClient.postJson(new JSONObject("{\n" +
                            "\t\"action\":\"churches@getTitles\",\n" +
                            "\t\"data\":{}\n" +
                            "}"),
                    new TitleListCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 4 is the camera permission request; only the first result, which is CAMERA, is
            // checked before the camera is opened.
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }
        }
    }

    public final void openCamera(){
        try {
            // Starts the system capture app under request code 2; with no output URI given, the
            // app returns a small thumbnail bitmap in the result's data extra.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, 2);
        }catch (ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Whoops - your device doesn't support capturing images!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public final void navigateAfterRegistration(){
        // Clears the stored sample-game questions and answers so that a later sample starts fresh.
        SharedPreferences.Editor editor = AppPreferences.preferences.edit();
        editor.remove("sample_questions");
        editor.remove("sample_answers");
        editor.apply();
        Intent intent;
        // Goes to ChooseOpponentActivity only when neither a package nor an origin screen was
        // given, and to MainActivity otherwise.
        if(packageModel == null && fromScreen.equals("")) {
            intent = new Intent(this, ChooseOpponentActivity.class);
        }else{
            intent = new Intent(this, MainActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to the
        // registration form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        //holds result from church list
        if (requestCode == 1 && result != null) {
            Bundle extras = result.getExtras();
            if (extras != null) {
                selectedChurch = extras.getParcelable("church");
                if (selectedChurch != null) {
                    church.setText(selectedChurch.name);
                }
            }
        }else if (requestCode == 2 && result != null) { //holds result from camera
            Bundle extras = result.getExtras();
            if (extras != null) {
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // insertImage saves the thumbnail to the gallery and returns its content URI
                // string, which the crop intent needs as its input.
                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), imageBitmap, "Title", null);
                try {
                    // path is null when the picture could not be stored (storage refused).
                    Uri uri = Uri.parse(path);
                    // The crop is asked for a 250 by 250 square (aspect 4:4), returned as a bitmap
                    // in the data extra under request code 3.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(uri, "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("outputX", 250);
                    cropIntent.putExtra("outputY", 250);
                    cropIntent.putExtra("aspectX", 4);
                    cropIntent.putExtra("aspectY", 4);
                    cropIntent.putExtra("scaleUpIfNeeded", true);
                    cropIntent.putExtra("return-data", true);
                    startActivityForResult(cropIntent, 3);

                } catch (ActivityNotFoundException | NullPointerException anfe) {
                    // No crop app, or nothing stored to crop: the thumbnail is used as it is.
                    profilePhoto.setImageBitmap(imageBitmap);
                    photoBase64 = Constants.getBase64FromBitmap(imageBitmap);
                }
            } else {
                NativeAdLoader.showToast(this, "Couldn't take picture");
            }
        } else if (requestCode == 3 && result != null) { //holds result from crop
            Bundle extras = result.getExtras();
            if (extras != null) {
                Bitmap imageBitmap = extras.getParcelable("data");
                if (imageBitmap != null) {
                    profilePhoto.setImageBitmap(imageBitmap);
                    photoBase64 = Constants.getBase64FromBitmap(imageBitmap);
                } else {
                    NativeAdLoader.showToast(this, "Unable to capture image");
                }
            } else {
                NativeAdLoader.showToast(this, "Something went wrong");
            }
        }

    }

    @Override
    public void onClick(View v) {
            if (v.getId() == R.id.register) {
                // Name, mobile, assembly and email must be non-blank and a church must be chosen.
                // Email is not trimmed here, so spaces alone count as text.
                if(!fullName.getText().toString().trim().isEmpty() &&
                        !mobile.getText().toString().trim().isEmpty() &&
                        selectedChurch != null &&
                        !churchAssembly.getText().toString().trim().isEmpty() &&
                        !email.getText().toString().isEmpty()){
                    if(!email.getText().toString().matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$")){
                        NativeAdLoader.showToast(this, "Invalid email address");
                    }else if(mobile.getText().toString().contains("+")){
                        NativeAdLoader.showToast(this, "Phone should not contain any symbol");
                    }
                    else{
                        progressDialog.showProgress("Registering...");
                        JSONObject newUser = new JSONObject();
                        JSONObject data = new JSONObject();
                        // With no title chosen, Brother is used for the Male tab and Sister for
                        // any other tab.
                        if(selectedTitle.equals("")){
                            if(selectGender.getSelectedTab().label.equalsIgnoreCase("male")){
                                selectedTitle = "Brother";
                            }else{
                                selectedTitle = "Sister";
                            }
                        }
                        try {
                            newUser.put("action", "users@register");
                            data.put("name", fullName.getText().toString().trim());
                            data.put("email", email.getText().toString());
                            // Without a package the mobile is country code plus the typed number,
                            // e.g. "263" + "771234567". With a package the saved user's mobile is
                            // put when the form was filled from it; otherwise the typed number
                            // with country code is put.
                            if(packageModel == null) {
                               data.put("mobile", country.code + mobile.getText().toString());
                            }else{
                                if(currentUser != null){
                                    data.put("mobile", currentUser.mobile);
                                }
                                data.put("package_code", packageModel.code);
                                data.put("package_title", packageModel.title);
                                data.put("package_price", packageModel.price);
                                if(currentUser == null) {
                                    data.put("mobile", country.code+mobile.getText().toString());
                                }
                            }
                            // selectedChurch cannot be null here because the outer check required
                            // it.
                            data.put("church", selectedChurch.uid);
                            // referred_by is sent only when a reference code was typed; the field
                            // is hidden on the update path.
                            if(!reference.getText().toString().trim().equals("")) {
                                data.put("referred_by", reference.getText().toString().trim());
                            }
                            data.put("title", selectedTitle);
                            data.put("assembly", churchAssembly.getText().toString());
                            data.put("country", country.countryCode);
                            data.put("gender", selectGender.getSelectedTab().label);
                            data.put("player_id", Constants.getPlayerId());
                            data.put("photo", photoBase64);
                            data.put("environment", "release");

                            newUser.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Log.d("json_ooo", newUser.toString());
                        ApiClient.postJson(newUser, new RegistrationCallback(this));
                    }

                }else{
                    NativeAdLoader.showToast(this, "Fill all the forms");
                }
            }
    }

    /**
     * Its parameters match DialogInterface.OnClickListener, so it can serve as a dialog button
     * handler. It cancels the dialog and then leaves the screen through navigateAfterRegistration.
     */
    public void onAlertDismissed(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        navigateAfterRegistration();
    }

}
