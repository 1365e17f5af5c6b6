package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.quiz.components.TabSelectComponent;
import com.pelvatro.superenglishandshonabible.R;

import app.remote.api.AppPreferences;
import app.remote.quiz.model.OpponentModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void startServer() throws Exception {
        QuizFlow.startServer();
    }

    @Test
    public void countryChurchAndFormRegisterAndSignInTheUser() throws Exception {
        CountryPicker picker = Robolectric.buildActivity(CountryPicker.class).setup().get();
        ListView countries = picker.findViewById(R.id.quiz_list);
        QuizFlow.waitUntil(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        countries.performItemClick(null, 0, 0);
        Intent toForm = shadowOf(picker).getNextStartedActivity();
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, toForm).setup().get();
        assertEquals("+263", ((TextView) form.findViewById(R.id.country_code)).getText().toString());
        QuizFlow.waitUntil(() -> form.titleList.size() == form.title.getAdapter().getCount() && !form.titleList.isEmpty());

        // required fields
        form.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fill all the forms", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.church).performClick();
        Intent toChurches = shadowOf(form).getNextStartedActivity();
        ChurchPickerActivity churchPicker = Robolectric.buildActivity(ChurchPickerActivity.class, toChurches).setup().get();
        ListView churches = churchPicker.findViewById(R.id.quiz_list);
        QuizFlow.waitUntil(() -> churches.getAdapter() != null && churches.getAdapter().getCount() > 1);
        churches.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(toChurches, Activity.RESULT_OK, shadowOf(churchPicker).getResultIntent());

        ((EditText) form.findViewById(R.id.full_name)).setText("Rudo Moyo");
        ((EditText) form.findViewById(R.id.mobile)).setText("771234567");
        ((EditText) form.findViewById(R.id.church_assembly)).setText("Harare Central");
        ((EditText) form.findViewById(R.id.email_address)).setText("rudo.moyo");
        form.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.email_address)).setText("rudo.moyo@example.com");
        TabSelectComponent gender = form.findViewById(R.id.gender);
        gender.getChildAt(1).performClick();
        assertNull(AppPreferences.getInstance().getUserInfo());
        form.findViewById(R.id.register).performClick();
        QuizFlow.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        OpponentModel user = AppPreferences.getInstance().getUserInfo();
        assertEquals("Rudo Moyo", user.name);
        assertEquals("263771234567", user.mobile);
        assertEquals("church-2", user.church);
        assertEquals("ZW", user.country);
        assertEquals("Female", user.gender);
        assertEquals(ChooseOpponentActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
