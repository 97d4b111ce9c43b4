package com.yc.boardclient.board;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.views.chat.ConversationFragment;
import com.yc.boardclient.views.login.QrScanFragment;
import com.yc.boardclient.views.mine.ControlFragment;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/** The teacher's way to a board: the scanner on the conversations tab, a scanned code, the control screen. */
public abstract class BoardTest extends AppTest {
    /** MQTTConfig reads board.mqtt once per run, so the broker's port is chosen once, before any test loads it. */
    static final int PORT = Integer.parseInt(System.getProperty("board.mqtt", "tcp://127.0.0.1:" + freePort()).replaceAll(".*:", ""));
    private Process broker;

    static {
        System.setProperty("board.mqtt", "tcp://127.0.0.1:" + PORT);
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Logs the teacher in and taps the scanner icon of the conversations tab (camera granted). */
    protected QrScanFragment openScanner() {
        loginAs(TEACHER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) {
                assertTrue(f.getView().findViewById(R.id.iv_more).performClick());
            }
        }
        waitForTop(QrScanFragment.class);
        return (QrScanFragment) top();
    }

    /** The camera decodes text: the scanner view hands it to its delegate. */
    protected void scan(String text) {
        ((ZBarView) view(R.id.scan_view)).onDecoded(text);
        idle();
    }

    /** Scans a board's code {a, s, d} and waits for its control screen. */
    protected ControlFragment openControl(String deviceCode) {
        openScanner();
        scan("{\"a\":\"board-addr\",\"s\":\"board-session\",\"d\":\"" + deviceCode + "\",\"c\":\"c1\",\"u\":\"u1\"}");
        waitForTop(ControlFragment.class);
        return (ControlFragment) top();
    }

    /** Starts `mosquitto -p PORT` and waits until it listens. */
    protected void startBroker() throws Exception {
        String bin = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(bin, "-p", String.valueOf(PORT)).redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto.log")).start();
        for (int i = 0; ; i++) { // without idling: the app's connect attempts wait
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopBroker() throws Exception {
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
            broker = null;
        }
    }
}
