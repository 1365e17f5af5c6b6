/*
 * Checks that the package list shows the sync package the server offers, and that tapping it opens
 * the registration form carrying that package. The expected text and fields are read from
 * BibleServer's stored sync_package entry, so the test follows whatever the server holds.
 */
package com.pelvatro.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;

import com.pelvatro.quiz.RegistrationActivity;

import app.remote.store.models.PackageModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class SyncChoosePackageTest {

    @Test
    public void listsTheServersPackagesAndHandsTheChosenOneToRegistration() throws Exception {
        AppFlow.startServer();
        SyncChoosePackage screen = AppFlow.start(SyncChoosePackage.class);

        waitFor(() -> screen.packageList.getAdapter() != null);
        JSONObject offered = BibleServer.store.data.getJSONObject("sync_package");
        // Each row reads the title, a spaced dash, then the price.
        assertEquals(offered.getString("title") + " - " + offered.getString("price"), screen.packageList.getAdapter().getItem(0));
        shadowOf(screen.packageList).performItemClick(0);

        Intent next = next(screen);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The package travels as a Parcelable under package_type; only its code and title are
        // compared.
        PackageModel chosen = next.getParcelableExtra("package_type");
        assertEquals(offered.getInt("code"), chosen.code);
        assertEquals(offered.getString("title"), chosen.title);
    }
}
