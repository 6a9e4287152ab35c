/*
 * Checks the app's network layer over real HTTP. Two tests go through HomeModelDataMapper to
 * TestSupport's server and collect what its listener gets in got. The others point app.server.url
 * at a local HttpServer built by record(), which queues each request in sent. next() then takes
 * the requests in the order they were made and checks the method, path and query. setUp saves the
 * property and tearDown restores it and stops the recorder, so the next test talks to
 * TestSupport's server again. parts() and form() turn bodies into sorted maps, so the order of
 * fields on the wire does not matter.
 */
package org.jalnovik.network;

import static com.jalnovik.gg.wulielves.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.jalnovik.gg.wulielves.TestSupport;
import com.jalnovik.gg.wulielves.common.bean.APP;
import com.jalnovik.gg.wulielves.common.model.HomeModelDataMapper;
import com.jalnovik.gg.wulielves.common.model.HomeModelDataMapper.RESPONSE;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;
import org.jalnovik.network.component.UserComponent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The network layer: answers reach the app's callbacks on the main looper, a refused connection
 * reaches onFailure, and each JsonService verb sends the path and fields its callers give
 * (recorded as sent, since the server stand-in decodes paths and would hide a %2F).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * The recorder tests read the request itself, so the reply is dropped.
     */
    private static final Callback<JSONObject> IGNORE = new Callback<JSONObject>() {
        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
        }
    };

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Pairs in call order: the mode (or a marker when called off the main looper), then the data
     * or Throwable.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * Blocking, because the HttpServer handler runs on its own thread while the test waits in
     * next().
     */
    private final BlockingQueue<String[]> sent = new LinkedBlockingQueue<>();   // {line, content type, body, usertoken, version, apptype}
    private String serverUrl;
    /**
     * Null unless record() ran; tearDown stops it only then.
     */
    private HttpServer recorder;

    @Before
    public void setUp() {
        // The server is started first so the property read next holds its URL.
        TestSupport.server();
        serverUrl = System.getProperty("app.server.url");
    }

    @After
    public void tearDown() {
        System.setProperty("app.server.url", serverUrl);
        if (recorder != null) recorder.stop(0);
    }

    // ---- answers reach the callback ----

    @Test
    public void answerReachesTheCallbackOnTheMainLooper() {
        // A forced 9.0.0 is newer than the app's 1.0.6, so the check reports an update: is_update
        // 1 and if_force 1 in the joined string below.
        TestSupport.server().setLatestVersion("9.0.0", true, "http://apk/9.apk", "新版本");
        mapper().GET_APPINFO();
        // Runs the main looper until the listener has recorded a pair.
        idleUntil(() -> !got.isEmpty());
        assertEquals(RESPONSE.SUCCESS_APPUPDATE, got.get(0));
        APP version = (APP) got.get(1);
        assertEquals("1 android 9.0.0 1 http://apk/9.apk 新版本", version.getIs_update() + " " + version.getApp_type() + " "
                + version.getVersion_code() + " " + version.getIf_force() + " " + version.getApk_url() + " " + version.getUpgrade_point());
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        // Refuses connections, so the call ends in onFailure with FAIL_NETERROR and the
        // ConnectException.
        TestSupport.offline();
        mapper().GET_BINDDEVICE("1");
        idleUntil(() -> !got.isEmpty());
        assertEquals(RESPONSE.FAIL_NETERROR, got.get(0));
        assertTrue(got.get(1) instanceof ConnectException);
    }

    /** HomeModelDataMapper built as MainComponent builds it; its listener records mode and data, off-main calls fail. */
    private HomeModelDataMapper mapper() {
        HomeModelDataMapper mapper = new HomeModelDataMapper(app, "");
        mapper.setOnResponseListener(new HomeModelDataMapper.OnResponse() {
            @Override
            public void onSuccess(RESPONSE mode, Object data) {
                record(mode, data);
            }

            @Override
            public void onFailure(RESPONSE mode, Throwable t) {
                record(mode, t);
            }
        });
        return mapper;
    }

    private void record(RESPONSE mode, Object data) {
        // Off the main looper the mode becomes a marker string, so an equality check on got.get(0)
        // fails instead of passing on any thread.
        got.add(Looper.myLooper() == Looper.getMainLooper() ? mode : "not on the main looper");
        got.add(data);
    }

    // ---- each verb: path and fields ----

    @Test
    public void getsCarryTheQueryAndTheHeaders() throws Exception {
        // Must run before the call so the request goes to the recorder.
        record();
        UserComponent.builder(app).addToKen("tok").build().getUserInfo("7", IGNORE);
        String[] r = next("GET /api/v1/User/4?uid=7");
        // r[3], r[4] and r[5] are the usertoken, version and apptype headers; the token is the one
        // given to addToKen.
        assertEquals("tok 1.0.6 android", r[3] + " " + r[4] + " " + r[5]);
        JSONComponent.builder(app).build().getAppVersion(IGNORE);
        // A call without a uid sends no query string.
        next("GET /api/v1/version");
    }

    @Test
    public void jsonPostsWithAndWithoutTheUidQuery() throws Exception {
        record();
        JSONComponent json = JSONComponent.builder(app).build();
        // "30" becomes EmergencyFrequency, "parameterSetting" the dataType and "GasIot" the
        // serviceId; the method name is fixed. The uid goes in the query, not the body.
        json.updateDeviceCmd("D1", "7", "parameterSetting", "GasIot", "30", IGNORE);
        String[] r = next("POST /api/v1/command?uid=7");
        assertEquals("application/json; charset=utf-8", r[1]);
        // Compared as a string, so the order of keys is part of the check.
        assertEquals("{\"deviceId\":\"D1\",\"command\":{\"serviceId\":\"GasIot\",\"method\":\"SET_DEVICE_LEVEL\","
                + "\"paras\":{\"RawData\":{\"dataType\":\"parameterSetting\",\"EmergencyFrequency\":\"30\"}}}}", r[2]);
        // "39.9-116.4" is split at the dash into latitude 39.9 and longitude 116.4, "1" becomes
        // paras.scene, and neither null argument appears in the body; the uid is in the body, not
        // a query.
        json.activationDevice("D1", "7", "Gas", "厨房", "张三", "13800000002", "北京", null, "1", null, "39.9-116.4", IGNORE);
        assertEquals("{\"deviceId\":\"D1\",\"uid\":\"7\",\"deviceType\":\"Gas\",\"devicename\":\"厨房\",\"name\":\"张三\","
                + "\"phone\":\"13800000002\",\"address\":\"北京\",\"paras\":{\"scene\":\"1\"},\"latitude\":\"39.9\","
                + "\"longitude\":\"116.4\"}", next("POST /api/v1/Activation")[2]);
    }

    @Test
    public void multipartPostsCarryTheirParts() throws Exception {
        record();
        DeviceComponent.builder(app).build().addDeviceContacts("D1", "张三", "13800000002", IGNORE);
        String[] r = next("POST /api/v1/Contact");
        // The boundary varies per request, so only the prefix is checked.
        assertTrue(r[1], r[1].startsWith("multipart/form-data; boundary="));
        assertEquals("{deviceId=D1, name=张三, phone=13800000002}", parts(r[2]).toString());
        File image = new File(app.getCacheDir(), "head.png");
        // loadImage needs a real file; its part must carry the file name and bytes unchanged.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
        }
        UserComponent.builder(app).build().loadImage(image, IGNORE);
        assertEquals("{image=head.png:PNGDATA}", parts(next("POST /api/v1/Image")[2]).toString());
    }

    @Test
    public void putsSendFormOrJsonToTheirPath() throws Exception {
        record();
        UserComponent.builder(app).addToKen("tok").build().updateUserInfo("http://img/1.png", "小明", "1", "你好", IGNORE);
        String[] r = next("PUT /api/v1/User/1");
        assertEquals("application/x-www-form-urlencoded", r[1]);
        // Sorted by form() so the order of fields does not matter; the token goes only in a
        // header, not the body.
        assertEquals("{image=http://img/1.png, sex=1, signature=你好, username=小明}", form(r[2]).toString());
        // Arguments map to id 3, phone and name, as the expected map shows.
        DeviceComponent.builder(app).build().updateDeviceContacts("3", "13800000002", "李四", IGNORE);
        r = next("PUT /api/v1/Contact");
        assertEquals("application/json; charset=utf-8", r[1]);
        JSONObject body = new JSONObject(r[2]);
        Map<String, String> fields = new TreeMap<>();
        // JSONObject key order is not fixed, so keys are copied into a TreeMap before comparing.
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, body.getString(key));
        }
        assertEquals("{id=3, name=李四, phone=13800000002}", fields.toString());
    }

    @Test
    public void deleteSendsAFormBody() throws Exception {
        record();
        DeviceComponent.builder(app).build().unBindDevice("7", "D1", IGNORE);
        String[] r = next("DELETE /api/v1/Device");
        assertEquals("application/x-www-form-urlencoded", r[1]);
        // The body is form-encoded even though the method is DELETE.
        assertEquals("{deviceId=D1, uid=7}", form(r[2]).toString());
    }

    /** Points app.server.url at a server that records each request as sent and answers {"status":100000}. */
    private void record() throws Exception {
        // Port 0 lets the system choose a free port, read back below.
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads the whole body before the answer is sent.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            URI uri = ex.getRequestURI();
            // Raw path and query keep their percent-encoding as sent; the array follows the order
            // given on sent.
            sent.add(new String[]{ex.getRequestMethod() + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(body.toByteArray(), StandardCharsets.UTF_8),
                    ex.getRequestHeaders().getFirst("usertoken"), ex.getRequestHeaders().getFirst("version"),
                    ex.getRequestHeaders().getFirst("apptype")});
            byte[] out = "{\"status\":100000}".getBytes(StandardCharsets.UTF_8);
            // The length is given up front so the client can read the whole reply; status 100000
            // is what the code here treats as success.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        recorder.start();
        // Includes the chosen port and /api/v1/, so recorded paths match the lines given to
        // next().
        System.setProperty("app.server.url", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/api/v1/");
    }

    private String[] next(String line) throws InterruptedException {
        // Waits up to 10 s; a null result fails with the message below.
        String[] r = sent.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request arrived", r);
        assertEquals(line, r[0]);
        return r;
    }

    /** Multipart text parts as name=value, file parts as name=filename:content. */
    private static Map<String, String> parts(String body) {
        Map<String, String> parts = new TreeMap<>();
        // Group 1 is the part name, group 2 an optional file name; further header lines are
        // skipped up to the blank line, and the content runs lazily up to CRLF followed by "--".
        // Example: name="image"; filename="head.png" with content PNGDATA gives
        // image=head.png:PNGDATA.
        Matcher m = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r]+\r\n)*\r\n(.*?)\r\n--",
                Pattern.DOTALL).matcher(body);
        while (m.find()) parts.put(m.group(1), (m.group(2) == null ? "" : m.group(2) + ":") + m.group(3));
        return parts;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String kv : body.split("&")) {
            // A limit of 2 keeps any later '=' in the value; decoding as UTF-8 lets values such as
            // 你好 compare as text.
            String[] p = kv.split("=", 2);
            fields.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
        }
        return fields;
    }
}
