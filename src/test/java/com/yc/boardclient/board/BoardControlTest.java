/*
 * Drives the board control flow end to end. QR scans are fed to the scanner screen, and the
 * control screen's MQTT publishes are caught by a separate Paho client subscribed to BOARD_TOPIC.
 * Messages arrive on the Paho callback thread into a blocking queue, and expect drains that queue
 * while idling the main looper so that the app keeps progressing. Both services are built by hand
 * through Robolectric and torn down after each test. File tests upload through the app, then fetch
 * the stored object back from the stub server and compare bytes.
 */
package com.yc.boardclient.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yc.boardclient.R;
import com.yc.boardclient.mqtt.MQTTService;
import com.yc.boardclient.views.login.QrScanFragment;
import com.yc.boardclient.views.mine.ControlFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Issue 11: scan a board's code, log the PC in, send commands, files and web pages to the board over MQTT. */
public class BoardControlTest extends BoardTest {
    /**
     * Filled on the Paho callback thread and polled on the test thread; a LinkedBlockingQueue
     * hands messages between the two threads.
     */
    private final BlockingQueue<MqttMessage> published = new LinkedBlockingQueue<>();
    private MqttClient subscriber;
    private ServiceController<MQTTService> service;
    private ServiceController<MqttService> paho;
    /**
     * JUnit makes a new instance for each test, so this starts false each time, until expect
     * accepts its first message.
     */
    private boolean closeQrSeen;

    /**
     * JUnit runs this before the inherited tearDown, so both services and the subscriber stop
     * before the screens are destroyed.
     */
    @After
    public void stopClients() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (paho != null) {
            paho.destroy();
        }
        // Paho's close requires a disconnected client, hence disconnect first; the subscriber
        // exists only if the test reached subscribe.
        if (subscriber != null && subscriber.isConnected()) {
            subscriber.disconnect();
            subscriber.close();
        }
    }

    /** A plain client on the broker, subscribed to the board's topic as the board is. */
    private void subscribe() throws Exception {
        // Null persistence means the client keeps nothing on disk.
        subscriber = new MqttClient("tcp://127.0.0.1:" + PORT, "board-test", null);
        subscriber.connect();
        subscriber.subscribe("BOARD_TOPIC", 1, (t, m) -> published.add(m));
    }

    /** The host's part: binds Paho's MqttService, and runs the MQTTService that ControlFragment started. */
    private void runMqttService() {
        // Robolectric does not bind services by itself, so the Paho service is created here and
        // its binder is registered for MqttService's component name.
        paho = Robolectric.buildService(MqttService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), paho.get().onBind(new Intent()));
        // Robolectric only records ControlFragment's start request; the test takes it and runs
        // MQTTService with that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MQTTService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1.
        service = Robolectric.buildService(MQTTService.class, started).create().startCommand(0, 1);
    }

    /**
     * The next message on the board's topic is {deviceCode, directive, content} with QoS 1. A connect may be
     * reported twice, and each report sends CLOSE_QR_CODE (99): the first is expected, repeats are passed over.
     */
    private void expect(String deviceCode, int directive, String content) throws Exception {
        JsonObject want = new JsonObject();
        want.addProperty("deviceCode", deviceCode);
        want.addProperty("directive", directive);
        if (content != null) {
            want.addProperty("content", content);
        }
        // 200 polls of up to 50 ms each, about 10 s in all, each after idling the main looper so
        // that the app can publish.
        for (int i = 0; i < 200; i++) {
            idle();
            MqttMessage m = published.poll(50, TimeUnit.MILLISECONDS);
            JsonObject got = m == null ? null : JsonParser.parseString(new String(m.getPayload(), "UTF-8")).getAsJsonObject();
            // The first non-null message is always accepted, whatever its directive; after that, a
            // null poll or a repeated 99 leads to another poll.
            if (got != null && (!closeQrSeen || got.get("directive").getAsInt() != 99)) {
                closeQrSeen = true;
                assertEquals(1, m.getQos());
                // JsonObject equality compares every property, so an extra or missing content
                // field fails.
                assertEquals(want, got);
                return;
            }
        }
        throw new AssertionError("no message on BOARD_TOPIC");
    }

    /** Control screen of board deviceCode with its MQTT connection up. */
    private ControlFragment connected(String deviceCode) throws Exception {
        ControlFragment control = openControl(deviceCode);
        startBroker();
        subscribe();
        runMqttService();
        waitFor("connected status", () -> "连接黑板成功".equals(text(R.id.tvStatus)));
        expect(deviceCode, 99, null); // the board closes its QR code dialog
        return control;
    }

    @Test
    public void scanOpensTheBoardsControlScreenAndRejectsOtherText() {
        QrScanFragment scanner = openScanner();
        // An empty string and a URL without board fields must both fail to parse, leaving the
        // scanner on top.
        for (String bad : new String[]{"", "http://example.com/not-a-board"}) {
            ShadowToast.reset();
            scan(bad);
            assertEquals("解析扫码结果失败!", toast());
            assertTrue(top() == scanner);
        }
        // The fields a, s and d become the address, session and deviceCode arguments of the
        // control screen, as the asserts below check.
        scan("{\"a\":\"board-addr\",\"s\":\"board-session\",\"d\":\"D1\"}");
        waitForTop(ControlFragment.class);
        assertFalse(scanner.isAdded());
        assertEquals("D1", top().getArguments().getString("deviceCode"));
        assertEquals("board-addr", top().getArguments().getString("address"));
        assertEquals("board-session", top().getArguments().getString("session"));
    }

    @Test
    public void codeWithoutAddressOrSessionLogsThePcIn() {
        QrScanFragment scanner = openScanner();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // An autoflushing capture of System.out; the finally block restores it even when an
        // assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            scan("{\"a\":\"board-addr\",\"d\":\"D2\",\"u\":\"uuid-2\",\"c\":\"conn-2\"}");
            waitForToast("登录云盘成功");
            // The stub server prints what it verified: uuid, device code and the signed-in user.
            assertTrue(log.toString(), log.toString().contains("QR login uuid-2 (device D2) by user 1"));
            ShadowToast.reset();
            scan("{\"s\":\"board-session\",\"d\":\"D2\"}"); // no uuid: the server refuses the code
            waitForToast("二维码无效");
        } finally {
            System.setOut(out);
        }
        assertTrue(top() == scanner);
    }

    @Test
    public void buttonsPublishDirectivesAndTheStatusFollowsTheBroker() throws Exception {
        openControl("D3");
        // MQTTService starts with no broker listening, so its first connect fails and the screen
        // must show the reconnecting state.
        runMqttService(); // no broker yet
        waitFor("reconnecting status", () -> "连接黑板失败,正在重连".equals(text(R.id.tvStatus)));
        Thread.sleep(300); // the attempt in flight fails before the broker starts
        startBroker();
        subscribe();
        waitFor("connected status", () -> "连接黑板成功".equals(text(R.id.tvStatus)));
        expect("D3", 99, null);
        // another start of the running service keeps its connected client
        Object client = ReflectionHelpers.getStaticField(MQTTService.class, "client");
        service.startCommand(0, 2);
        assertSame(client, ReflectionHelpers.getStaticField(MQTTService.class, "client"));
        // ids and directives pair up by index: each button must show the sent toast and publish
        // its own directive code.
        int[] ids = {R.id.llScreenUp, R.id.llScreenDown, R.id.llOpenPPT, R.id.llClosePPT, R.id.rlScreenCapture, R.id.rlScreenRecorder};
        int[] directives = {1, 0, 2, 3, 8, 9};
        for (int i = 0; i < ids.length; i++) {
            ShadowToast.reset();
            click(ids[i]);
            assertEquals("控制指令发送成功", toast());
            expect("D3", directives[i], null);
        }
    }

    @Test
    public void picturesVideosAndFilesAreUploadedAndAnnounced() throws Exception {
        ControlFragment control = connected("D4");
        File dir = Files.createTempDirectory("board").toFile();
        String[] names = {"lesson.png", "clip.mp4", "notes.pdf"};
        // Directive for each file, by index: picture, video, then other file.
        int[] directives = {5, 7, 4};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            Files.write(f.toPath(), ("content of " + names[i]).getBytes("UTF-8"));
            // The picture and the video go through the album picker's static result callback; the
            // PDF goes through the system file chooser.
            if (i < 2) {
                click(i == 0 ? R.id.llSendPic : R.id.llSendVideo);
                AlbumFile picked = new AlbumFile();
                picked.setPath(f.getPath());
                ArrayList<AlbumFile> result = new ArrayList<>();
                result.add(picked);
                // The app receives its picked file through the picker's static sResult callback,
                // which is called here directly.
                AlbumActivity.sResult.onAction(0, result);
            } else { // as the system's file chooser answers: a downloads document, no path
                // The app gets only this content URI, so the name must come from the provider
                // query and the bytes from the resolver stream.
                Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A31");
                Downloads.name = names[i];
                // Registers Downloads under the URI's authority, so the app's display-name query
                // reaches it.
                Robolectric.setupContentProvider(Downloads.class, document.getAuthority());
                shadowOf(activity.getContentResolver()).registerInputStream(document, new FileInputStream(f));
                pickFile(document);
            }
            // The upload key is the folder, the device code and the original file name, and the
            // MQTT message carries it as content.
            String key = "mqttwarehouse/D4/" + names[i];
            expect("D4", directives[i], key);
            // Fetches the object from the stub server's bucket path and compares it byte for byte
            // with the local file.
            assertArrayEquals(Files.readAllBytes(f.toPath()), new OkHttpClient().newCall(new Request.Builder()
                    .url(server().baseUrl() + "blackboard-develop-bucket/" + key).build()).execute().body().bytes());
        }
        // Nothing picked, or a file that cannot be read: a message and no publish.
        ShadowToast.reset();
        click(R.id.llSendPic);
        AlbumActivity.sResult.onAction(0, new ArrayList<>());
        assertEquals("选择图片出错", toast());
        // A file URI whose file was never written, so reading it fails.
        pickFile(Uri.fromFile(new File(dir, "missing.txt")));
        waitForToast("文件上传失败");
        idle();
        // Drains what is left; only repeated connect reports (directive 99) are allowed, which
        // shows that neither failure published anything.
        for (MqttMessage m; (m = published.poll(300, TimeUnit.MILLISECONDS)) != null; ) {
            assertTrue(new String(m.getPayload(), "UTF-8").contains("\"directive\":99"));
        }
        assertTrue(top() == control);
    }

    /** The downloads provider's answer to a query: the document's display name. */
    public static class Downloads extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider instance.
         */
        static String name;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row for whatever columns were requested, with the display name in its column and
            // null everywhere else.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = OpenableColumns.DISPLAY_NAME.equals(projection[i]) ? name : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps "send file" and hands the chooser's answer back to the screen. */
    private void pickFile(Uri uri) {
        click(R.id.llSendFile);
        // The app must start a GET_CONTENT chooser for a result; the test takes that request and
        // answers it.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // Answers that same request with RESULT_OK, using the URI as the result's data.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void webPageIsSentAsItsUrl() throws Exception {
        ControlFragment control = connected("D5");
        click(R.id.llSendWeb);
        // The send dialog is a child fragment of the control screen, found by its tag.
        DialogFragment dialog = (DialogFragment) control.getChildFragmentManager().findFragmentByTag("send_dialog");
        ((EditText) dialog.getView().findViewById(R.id.etWebsite)).setText(" https://example.com/lesson ");
        // The URL was typed with spaces on both sides, and the expected content has none, so the
        // app must trim it.
        assertTrue(dialog.getView().findViewById(R.id.tvOk).performClick());
        idle();
        expect("D5", 6, "https://example.com/lesson");
        // The tag lookup returns null once OK has dismissed the dialog.
        assertNull(control.getChildFragmentManager().findFragmentByTag("send_dialog"));
    }
}
