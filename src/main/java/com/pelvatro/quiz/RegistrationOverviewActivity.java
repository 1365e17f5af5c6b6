/*
 * Introductory registration screen with two buttons: Continue opens CountryPicker to begin
 * registration, and Play sample opens SamplePlayActivity. Neither choice finishes this screen, so
 * Back returns here.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandshonabible.R;

public class RegistrationOverviewActivity extends BaseView implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_overview_layout);
        setStatus();

        findViewById(R.id.play_sample).setOnClickListener(this);
        findViewById(R.id.continue_registration).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and any other id does nothing.
        switch (v.getId()) {
            case R.id.continue_registration:
                startActivity(new Intent(this, CountryPicker.class));
                break;
            case R.id.play_sample:
                startActivity(new Intent(this, SamplePlayActivity.class));
                break;
        }
    }

}
