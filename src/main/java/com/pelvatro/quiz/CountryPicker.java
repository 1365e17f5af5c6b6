/*
 * Fills in ListPickerActivity for countries. load sets up the screen and the request, read builds
 * a Country from seven string keys, and picked moves on to registration instead of returning a
 * result.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;

import app.remote.quiz.models.Country;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of registration: the user picks a country (countries@getCountries), which goes on to
 * RegistrationActivity as "country_key" together with the "from" extra this screen got.
 */
public class CountryPicker extends ListPickerActivity<Country> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("Choose your country", "countries@getCountries", "Couldn't load the countries");
    }

    @Override
    public Country read(JSONObject item) throws JSONException {
        // All seven keys are required; a missing one throws, and the base class stops reading
        // further items.
        return new Country(item.getString("uid"), item.getString("country_code"), item.getString("name"),
                item.getString("dial_code"), item.getString("flag"), item.getString("currency"), item.getString("continent"));
    }

    @Override
    public void picked(Country country) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("country_key", country);
        // from is passed on only when this screen received it, so RegistrationActivity sees the
        // same presence or absence.
        if (getIntent().hasExtra("from")) {
            intent.putExtra("from", getIntent().getStringExtra("from"));
        }
        startActivity(intent);
        // finish removes the picker, so going back from registration doesn't return here.
        finish();
    }
}
