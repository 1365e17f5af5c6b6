/*
 * Drives the quiz sign-up path end to end against the local BibleServer. A country is picked and
 * its intent opens the registration form. A church is picked on a separate screen and returned to
 * the form as an activity result, and then the form is submitted. Validation is checked in order,
 * first empty fields and then a malformed email. A valid submission then stores the user in
 * AppPreferences and moves on to the opponent screen.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.idle;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvatro.quiz.components.TabSelectComponent;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.AppPreferences;
import app.remote.quiz.model.OpponentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so AppPreferences and MessagePopups start empty; the later
        // assertNull on getUserInfo depends on this.
        AppFlow.startServer();
    }

    @Test
    public void countryChurchAndFormRegisterAndSignInTheUser() throws Exception {
        CountryPicker picker = start(CountryPicker.class);
        ListView countries = picker.findViewById(R.id.quiz_list);
        // The country list fills from the server after the screen starts, so the click waits until
        // at least one row exists; row 0 is expected to give the +263 code asserted below.
        waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        countries.performItemClick(null, 0, 0);
        Intent toForm = next(picker);
        RegistrationActivity form = start(RegistrationActivity.class, toForm);
        assertEquals("+263", text(form.findViewById(R.id.country_code)));
        // Waits until the title spinner's adapter has as many entries as the loaded titleList, and
        // that list is not empty, so the form has a title to submit.
        waitFor(() -> form.titleList.size() == form.title.getAdapter().getCount() && !form.titleList.isEmpty());

        // required fields
        form.findViewById(R.id.register).performClick();
        idle();
        assertEquals("Fill all the forms", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.church).performClick();
        Intent toChurches = next(form);
        ChurchPickerActivity churchPicker = start(ChurchPickerActivity.class, toChurches);
        ListView churches = churchPicker.findViewById(R.id.quiz_list);
        waitFor(() -> churches.getAdapter() != null && churches.getAdapter().getCount() > 1);
        churches.performItemClick(null, 1, 1);
        // The two activities are built separately, so the picker's result intent is handed to the
        // form by hand, as if the form's request for a result had returned.
        shadowOf(form).receiveResult(toChurches, Activity.RESULT_OK, shadowOf(churchPicker).getResultIntent());

        ((EditText) form.findViewById(R.id.full_name)).setText("Rudo Moyo");
        ((EditText) form.findViewById(R.id.mobile)).setText("771234567");
        ((EditText) form.findViewById(R.id.church_assembly)).setText("Harare Central");
        ((EditText) form.findViewById(R.id.email_address)).setText("rudo.moyo");
        form.findViewById(R.id.register).performClick();
        idle();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.email_address)).setText("rudo.moyo@example.com");
        TabSelectComponent gender = form.findViewById(R.id.gender);
        gender.getChildAt(1).performClick();
        assertNull(AppPreferences.getInstance().getUserInfo());
        form.findViewById(R.id.register).performClick();
        // Registration first shows a ProgressDialog; once the latest alert is something else, the
        // server has replied and the confirmation dialog is up.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        OpponentModel user = AppPreferences.getInstance().getUserInfo();
        assertEquals("Rudo Moyo", user.name);
        // The stored mobile joins the country code, without its plus, to the typed number: +263
        // and 771234567 give 263771234567.
        assertEquals("263771234567", user.mobile);
        assertEquals("church-2", user.church);
        assertEquals("ZW", user.country);
        assertEquals("Female", user.gender);
        assertEquals(ChooseOpponentActivity.class.getName(),
                next(form).getComponent().getClassName());
    }
}
