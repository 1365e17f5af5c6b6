/*
 * Exercises ApiClient against the local BibleServer, which records each request as "METHOD action
 * status" in BibleServer.log. Each test notes the log size first and examines only the entries
 * added after it, so traffic from earlier tests does not count. Three flows are checked. A POST
 * sent without a token is refused with 401, triggers an auth call and is replayed. A GET carries
 * its query string through unchanged. A token that is refused again after re-authentication yields
 * exactly one failure.
 */
package app.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppFlow.call;
import static testsupport.AppFlow.post;

import com.android.volley.VolleyError;
import com.pelvatro.api.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

import testsupport.AppFlow;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Runs before every test so that each test starts with the server up and AppFlow ready to
     * drive requests.
     */
    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @Test
    public void postJsonWithoutTokenAuthenticatesReplaysAndDeliversTheAnswer() throws Exception {
        // Marks where this test's traffic begins in the shared log, which only grows.
        int before = BibleServer.log.size();
        JSONObject body = new JSONObject().put("action", "feedback@saveComment").put("data", new JSONObject()
                .put("fullname", "Ann Moyo").put("mobile", "0771234567").put("content", "Hello from the test")
                .put("player_id", "p1"));

        // call blocks until the callback delivers and then returns the response JSON.
        JSONObject answer = call(callback -> ApiClient.postJson(body, callback));

        assertTrue(answer.getBoolean("status"));
        List<String> requests = BibleServer.log.subList(before, BibleServer.log.size());
        // The first attempt carries no token, so the server refuses it; the last entry must be the
        // replay made after auth succeeded.
        assertEquals("POST feedback@saveComment 401", requests.get(0));
        assertTrue(requests.contains("POST auth 200"));
        assertEquals("POST feedback@saveComment 200", requests.get(requests.size() - 1));
        // Authentication leaves the token and its type in AppPreferences, where later requests
        // read them.
        assertFalse(AppPreferences.getInstance().readString("authentication_token").isEmpty());
        assertEquals("Bearer", AppPreferences.getInstance().readString("authentication_type_key"));
        JSONObject kept = BibleServer.store.feedback.get(BibleServer.store.feedback.size() - 1);
        assertEquals("Hello from the test", kept.getString("content"));
        // The posted data gains packagename and packageCode on the way, and the server keeps both
        // with the comment.
        assertEquals(MyApplication.getAppContext().getPackageName(), kept.getString("packagename"));
        assertEquals(17, kept.getInt("packageCode"));
    }

    @Test
    public void requestGetSendsItsQueryAndDeliversTheAnswer() throws Exception {
        // This user creates the group, so they are its only member and its admin.
        String userUid = AppFlow.register("Tendai Ncube").getString("user_uid");
        String groupUid = post("conference@createRoom", new JSONObject().put("group_name", "Evening study")
                .put("group_description", "John 3").put("user_uid", userUid)).getJSONObject("data").getString("groupUID");

        JSONObject answer = call(callback -> ApiClient.requestGet(
                "?action=conference@getGroupMembers&group_uid=" + groupUid + "&user_uid=" + userUid, callback));

        assertTrue(answer.getBoolean("status"));
        assertEquals(1, answer.getJSONArray("data").length());
        assertEquals("Tendai Ncube", answer.getJSONArray("data").getJSONObject(0).getString("name"));
        assertTrue(answer.getJSONArray("data").getJSONObject(0).getBoolean("isAdmin"));
        assertEquals("GET conference@getGroupMembers 200", BibleServer.log.get(BibleServer.log.size() - 1));
    }

    @Test
    public void aTokenRefusedAgainAfterReauthenticationEndsInOneFailure() throws Exception {
        // Revoking the uid makes the server refuse even a freshly issued token, and the stale
        // token forces the first 401.
        BibleServer.revoked.add(AppFlow.signIn("Rudo Banda").getString("user_uid"));
        AppPreferences.getInstance().putString("authentication_token", "stale");
        int before = BibleServer.log.size();
        List<VolleyError> failures = new ArrayList<>();

        ApiClient.requestGet("?action=conference@getGroupMembers&group_uid=g1", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailure(VolleyError error) {
                failures.add(error);
            }
        });
        // After the first failure the test keeps waiting and drains pending work, so a second
        // delivery or an extra retry would still show up in the counts below.
        AppFlow.waitFor(() -> !failures.isEmpty());
        Thread.sleep(300);
        AppFlow.idle();

        List<String> requests = BibleServer.log.subList(before, BibleServer.log.size());
        assertEquals(1, failures.size());
        // Exactly one re-authentication: after the second refusal the client reports the failure
        // and does not retry again.
        assertEquals(1, Collections.frequency(requests, "POST auth 200"));
        assertEquals("GET conference@getGroupMembers 401", requests.get(requests.size() - 1));
    }
}
