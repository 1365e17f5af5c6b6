package app.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvatro.api.MyApplication;

import d.a.b.u;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BibleServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void startServer() throws Exception {
        BibleServer.start();
        AppPreferences.instance = null;
    }

    @Test
    public void postJsonWithoutTokenAuthenticatesReplaysAndDeliversTheAnswer() throws Exception {
        int before = BibleServer.log.size();
        JSONObject body = new JSONObject().put("action", "feedback@saveComment").put("data", new JSONObject()
                .put("fullname", "Ann Moyo").put("mobile", "0771234567").put("content", "Hello from the test")
                .put("player_id", "p1"));

        JSONObject answer = await(callback -> ApiClient.postJson(body, callback));

        assertTrue(answer.getBoolean("status"));
        List<String> requests = BibleServer.log.subList(before, BibleServer.log.size());
        assertEquals("POST feedback@saveComment 401", requests.get(0));
        assertTrue(requests.contains("POST auth 200"));
        assertEquals("POST feedback@saveComment 200", requests.get(requests.size() - 1));
        assertFalse(AppPreferences.getInstance().readString("authentication_token").isEmpty());
        assertEquals("Bearer", AppPreferences.getInstance().readString("authentication_type_key"));
        JSONObject kept = BibleServer.store.feedback.get(BibleServer.store.feedback.size() - 1);
        assertEquals("Hello from the test", kept.getString("content"));
        assertEquals(MyApplication.getAppContext().getPackageName(), kept.getString("packagename"));
        assertEquals(17, kept.getInt("packageCode"));
    }

    @Test
    public void requestGetSendsItsQueryAndDeliversTheAnswer() throws Exception {
        JSONObject register = new JSONObject().put("action", "users@register").put("data", new JSONObject()
                .put("name", "Tendai Ncube").put("email", "tendai@example.com"));
        String userUid = await(callback -> ApiClient.postJson(register, callback)).getJSONObject("data").getString("user_uid");
        JSONObject create = new JSONObject().put("action", "conference@createRoom").put("data", new JSONObject()
                .put("group_name", "Evening study").put("group_description", "John 3").put("user_uid", userUid));
        String groupUid = await(callback -> ApiClient.postJson(create, callback)).getJSONObject("data").getString("groupUID");

        JSONObject answer = await(callback -> ApiClient.requestGet(
                "?action=conference@getGroupMembers&group_uid=" + groupUid + "&user_uid=" + userUid, callback));

        assertTrue(answer.getBoolean("status"));
        assertEquals(1, answer.getJSONArray("data").length());
        assertEquals("Tendai Ncube", answer.getJSONArray("data").getJSONObject(0).getString("name"));
        assertTrue(answer.getJSONArray("data").getJSONObject(0).getBoolean("isAdmin"));
        assertEquals("GET conference@getGroupMembers 200", BibleServer.log.get(BibleServer.log.size() - 1));
    }

    /** Makes the call and idles the main looper (where Volley delivers) until its callback answers. */
    private static JSONObject await(Consumer<ApiClient.ResponseCallback> call) throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        u[] failure = new u[1];
        call.accept(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(u error) {
                failure[0] = error;
            }
        });
        for (int i = 0; i < 400 && answer[0] == null && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(failure[0]);
        assertNotNull(answer[0]);
        return answer[0];
    }
}
