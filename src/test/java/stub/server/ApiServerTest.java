package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules of the stand-in server the start rests on: envelope, password, token, 401. */
public class ApiServerTest {

    private ApiServer server;
    private int status;

    @Before
    public void setUp() throws IOException {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject call(String method, String path, String token, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String login() throws IOException {
        JsonObject r = call("POST", "login", null, "mobile=13800000001&password=123456&app_state=login");
        assertEquals(1000, r.get("code").getAsInt());
        return r.get("token").getAsString();
    }

    @Test
    public void loginChecksThePasswordAndIssuesAToken() throws IOException {
        JsonObject refused = call("POST", "login", null, "mobile=13800000001&password=wrong");
        assertEquals(200, status);
        assertEquals(1001, refused.get("code").getAsInt());
        assertFalse(refused.get("message").getAsString().isEmpty());
        assertFalse(refused.has("token"));

        String token = login();
        JsonObject stored = server.store().findBy("tokens", "token", token);
        assertNotNull(stored);
        assertEquals(1, Store.num(stored, "user_id"));
    }

    @Test
    public void callsWithoutAValidTokenGet401() throws IOException {
        JsonObject r = call("GET", "common/avatar", null, null);
        assertEquals(401, status);
        assertEquals(401, r.get("status_code").getAsInt());
        call("GET", "common/avatar", "no-such-token", null);
        assertEquals(401, status);
    }

    @Test
    public void logoutEndsTheToken() throws IOException {
        String token = login();
        assertEquals("张伟", call("GET", "common/avatar", token, null).get("name").getAsString());
        assertEquals(1000, call("POST", "logout", token, "").get("code").getAsInt());
        call("GET", "common/avatar", token, null);
        assertEquals(401, status);
    }

    @Test
    public void versionUpgradeOffersANewerReleaseAndAlwaysSendsTheFlags() throws IOException {
        String token = login();
        JsonObject current = call("POST", "common/version-upgrade", token, "device=Android&system=1.0.0");
        assertEquals(1001, current.get("code").getAsInt());
        assertFalse(current.has("url"));
        assertTrue(current.get("if_open_attendance").getAsBoolean());

        JsonObject older = call("POST", "common/version-upgrade", token, "device=Android&system=0.9");
        assertEquals(1000, older.get("code").getAsInt());
        assertEquals("http://download.example/app", older.get("url").getAsString());
        assertTrue(older.get("if_open_attendance").getAsBoolean());
    }

    @Test
    public void badgeCountsFollowTheState() throws IOException {
        String token = login();
        int before = call("GET", "inner-message/badge", token, null).get("data").getAsInt();
        JsonObject message = new JsonObject();
        message.addProperty("to_user_id", 1);
        message.addProperty("type", "warning");
        message.addProperty("if_read", false);
        server.store().insert("inner_messages", message);
        JsonObject after = call("GET", "inner-message/badge", token, null);
        assertEquals(before + 1, after.get("data").getAsInt());
        assertEquals(1, after.getAsJsonObject("new_data").get("warning").getAsInt());
        assertTrue(after.has("bubble"));
    }
}
