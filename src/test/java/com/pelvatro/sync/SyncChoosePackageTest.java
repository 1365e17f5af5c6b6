package com.pelvatro.sync;

import static app.books.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvatro.quiz.RegistrationActivity;

import app.books.BooksTestSupport;
import app.remote.store.models.PackageModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class SyncChoosePackageTest {

    @Test
    public void listsTheServersPackagesAndHandsTheChosenOneToRegistration() throws Exception {
        BooksTestSupport.startServer();
        SyncChoosePackage screen = Robolectric.buildActivity(SyncChoosePackage.class).setup().get();

        waitFor(() -> screen.packageList.getAdapter() != null);
        JSONObject offered = BibleServer.store.data.getJSONObject("sync_package");
        assertEquals(offered.getString("title") + " - " + offered.getString("price"), screen.packageList.getAdapter().getItem(0));
        shadowOf(screen.packageList).performItemClick(0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        PackageModel chosen = next.getParcelableExtra("package_type");
        assertEquals(offered.getInt("code"), chosen.code);
        assertEquals(offered.getString("title"), chosen.title);
    }
}
