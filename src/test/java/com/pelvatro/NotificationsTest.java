/*
 * Tests of pushes delivered through OneSignal.deliver as they reach the main screen's banner, the
 * notifications list and the details screen. The first test sends three pushes that share one data
 * object with a button text and store links. It then checks that the banner shows the newest push
 * cut short and that the list shows the rows newest first with an ad row after the first. It also
 * follows sharing and opening a row, the action button and back on the details screen, and closing
 * the banner, which leaves no unviewed row in app_notifications. The second test checks that a
 * push with a null title still shows its body in the banner.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppFlow.next;
import static testsupport.AppFlow.start;
import static testsupport.AppFlow.text;
import static testsupport.AppFlow.waitFor;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.remote.api.AppPreferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

import testsupport.AppFlow;

/** Pushes through the OneSignal stand-in to the main screen's banner, the list and the details. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Both values are fixed before any activity starts, so the main screen begins from the
        // same display state in every test.
        Constants.isDarkModeEnabled = false;
        AppPreferences.getInstance().putInt("show_night_mode_dialog", 1);
    }

    @Test
    public void aPushShowsInTheBannerTheListAndTheDetailsAndClosingTheBannerMarksAllRead() throws Exception {
        // appstoreurl is empty; later the action button's click is checked to open the
        // playstoreurl value.
        JSONObject data = new JSONObject().put("buttontext", "Read the plan")
                .put("playstoreurl", "https://example.org/plan").put("appstoreurl", "");
        push("Welcome", "Thank you for installing", data);
        // The bold tags in this body are expected to be dropped both in the details screen and in
        // the shared text.
        push("Verse of the day", "<b>John 3:16</b> For God so loved the world", data);
        // The long title and body of the last push test the banner's shortening: the title keeps
        // its first 30 characters and the body its first 40, each followed by "...".
        push("Sunday reading plan for the whole family", "Genesis 1 and John 3, read together with the children this week", data);

        MainActivity main = start(MainActivity.class);
        // The main looper is advanced two seconds so that work the main screen posted for that
        // span runs before the banner is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.notificationContainer.getVisibility());
        assertEquals("Sunday reading plan for the wh...", text(main.findViewById(R.id.notification_title)));
        assertEquals("Genesis 1 and John 3, read together with...", text(main.findViewById(R.id.short_description)));

        main.findViewById(R.id.notification_popup_click).performClick();
        Intent listIntent = next(main);
        assertEquals(NotificationsActivity.class.getName(), listIntent.getComponent().getClassName());
        NotificationsActivity list = start(NotificationsActivity.class, listIntent);
        // There are four children for three pushes because child 1 holds a medium_ad view, so the
        // rows run newest first with one ad after the first notification.
        assertEquals(4, list.recyclerView.getChildCount());
        assertEquals("Sunday reading plan for the whole family", text(list.recyclerView.getChildAt(0).findViewById(R.id.notification_title)));
        assertNotNull(list.recyclerView.getChildAt(1).findViewById(R.id.medium_ad));
        assertEquals("Verse of the day", text(list.recyclerView.getChildAt(2).findViewById(R.id.notification_title)));
        assertEquals("Welcome", text(list.recyclerView.getChildAt(3).findViewById(R.id.notification_title)));

        // Child 2 is the row whose body had HTML tags.
        View row = list.recyclerView.getChildAt(2);
        row.findViewById(R.id.btn_share).performClick();
        // The share click starts a chooser, and the intent to share is taken from its
        // EXTRA_INTENT. Its text is the title in asterisks, a blank line, and then the body
        // without tags.
        Intent share = next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Verse of the day* \n\nJohn 3:16 For God so loved the world"));
        row.findViewById(R.id.notification_root).performClick();
        Intent detailsIntent = next(list);
        NotificationDetailsActivity details = start(NotificationDetailsActivity.class, detailsIntent);
        assertEquals("Verse of the day", text(details.title));
        assertEquals("John 3:16 For God so loved the world", text(details.description));
        // The image URL points at the test server, so the drawable arrives only after a load, and
        // waitFor polls until it is set.
        waitFor(() -> ((ImageView) details.findViewById(R.id.image)).getDrawable() != null);
        TextView action = details.findViewById(R.id.action_button);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Read the plan", text(action));
        action.performClick();
        assertEquals("https://example.org/plan", next(details).getDataString());
        details.onBackPressed();
        // Pending work is run so that the finish caused by the back press can be observed.
        AppFlow.idle();
        assertTrue(details.isFinishing());

        // Closing the banner marks every stored notification as viewed, as the count of viewed=0
        // rows confirms.
        main.findViewById(R.id.notification_close_button).performClick();
        assertEquals(View.GONE, main.notificationContainer.getVisibility());
        assertEquals(0, DatabaseUtils.queryNumEntries(new NotificationDbHelper(main).getReadableDatabase(),
                "app_notifications", "viewed=0"));
    }

    @Test
    public void aPushWithoutATitleShowsItsBodyInTheBanner() throws Exception {
        // With a null title and a body, the banner's title is empty, and the body gets "..." even
        // though it is shorter than 40 characters.
        OneSignal.deliver(new OneSignal.OSNotification("n-untitled", null, "Read Psalm 23 tonight", null, null, null), false);

        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.notificationContainer.getVisibility());
        assertEquals("", text(main.findViewById(R.id.notification_title)));
        assertEquals("Read Psalm 23 tonight...", text(main.findViewById(R.id.short_description)));
    }

    /**
     * The title is passed both as the first argument and as the title, so each push differs in
     * that first value. The image of every push is the test server's background_image.png.
     */
    private static void push(String title, String body, JSONObject data) {
        OneSignal.deliver(new OneSignal.OSNotification(title, title, body, data, null,
                BibleServer.baseUrl() + "files/images/background_image.png"), false);
    }
}
