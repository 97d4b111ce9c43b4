/*
 * Drives the teacher's class chat through sending images, voice and video, the long-press message
 * menu, and viewing a received photo. Rows are read from the chat list, and the stored message is
 * read back as another member with Member.lastElem, so both the screen and the server copy are
 * checked. The picker, microphone and camera are played by the test: it calls the album's result
 * callback, writes the recording files itself and registers media info or a frame with
 * Robolectric's shadows. Camera, microphone and storage permissions are granted before every test.
 */
package com.yc.boardclient.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.yc.boardclient.R;
import com.yc.boardclient.utils.RecorderUtil;
import com.yc.boardclient.views.chat.ImagePreviewFragment;
import com.yc.boardclient.views.chat.TCVideoRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Issue 8: images, voice, video, the message menu, image preview. */
public class ChatMediaTest extends ChatTest {

    /**
     * Granted up front so the camera, recorder and storage paths run without stopping at a
     * permission request.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * ImageIO encodes a blank RGB image, so the file is a valid PNG whose width and height the app
     * can read.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private File file(String name, byte[] data) throws Exception {
        // The cache directory is used so the app can open the file by path like a picked photo.
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private void openClassChat() {
        loginAs(TEACHER);
        // The teacher's list must show both groups before the class chat can be opened.
        waitFor("groups", () -> rows() == 2);
        openChat(CLASS);
    }

    /** Picks files in the album screen that the image button opened. */
    private void pickImages(String... paths) {
        tap(view(R.id.btn_add));
        // Gives the add panel time to open before its image button is tapped.
        advance(300);
        tap(view(R.id.btn_image));
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (String p : paths) {
            AlbumFile f = new AlbumFile();
            f.setPath(p);
            picked.add(f);
        }
        // Hands the picks to the album's static result callback as the album screen would, with
        // action code 200.
        AlbumActivity.sResult.onAction(200, picked);
        advance(50);
    }

    private boolean sent(int position) {
        View row = row(position);
        // A row counts as sent only when both the sending spinner and the error mark are gone.
        return row.findViewById(R.id.sending).getVisibility() == View.GONE && row.findViewById(R.id.sendError).getVisibility() == View.GONE;
    }

    private View bubbleView(int position) {
        // The first child of the own-side bubble holds the content, for example an ImageView for a
        // picture.
        return ((ViewGroup) row(position).findViewById(R.id.rightMessage)).getChildAt(0);
    }

    @Test
    public void sendImageShowsThumbnailAndStoresIt() throws Exception {
        openClassChat();
        int before = rows();
        pickImages(file("photo.png", png(80, 60)).getPath());
        // The new row sits at index before, which was the row count just before the pick.
        waitFor("image sent", () -> rows() == before + 1 && sent(before));
        assertTrue(bubbleView(before) instanceof ImageView);
        // Reads the newest element the server stored for the class group.
        JsonObject elem = new Member().lastElem(CLASS_GROUP);
        assertEquals("Image", elem.get("type").getAsString());
        assertEquals(80, elem.get("width").getAsInt());
        assertTrue(elem.get("url").getAsString().endsWith("photo.png"));
    }

    @Test
    public void imageSizeLimits() throws Exception {
        openClassChat();
        int before = rows();
        File exact = new File(activity.getCacheDir(), "exact.png"), big = new File(activity.getCacheDir(), "big.png");
        try (RandomAccessFile f = new RandomAccessFile(exact, "rw")) {
            // setLength makes a file of exactly 10 × 1024 × 1024 = 10485760 bytes without writing
            // content; the next file is one byte larger.
            f.setLength(10 * 1024 * 1024);
        }
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(10 * 1024 * 1024 + 1);
        }
        pickImages(exact.getPath(), big.getPath(), "/no/such.png", file("after.png", png(8, 8)).getPath());
        // The size toast must have appeared at some point, while the missing file's toast must be
        // the latest one.
        assertTrue(ShadowToast.showedToast("文件不能超过10M"));
        assertEquals("文件不存在", toast());
        // Exactly one new row is expected, and its stored size of 10485760 shows that the file at
        // the limit is accepted.
        waitFor("only the 10 MiB file sent", () -> rows() == before + 1 && sent(before));
        assertEquals(10 * 1024 * 1024, new Member().lastElem(CLASS_GROUP).get("size").getAsLong());
    }

    private RecorderUtil recorder() {
        // Reads the fragment's private recorder to learn the file path it records into.
        return ReflectionHelpers.getField(top(), "mRecorderUtil");
    }

    /** Holds the talk button for ms, writing what the microphone gives, then releases it at y. */
    private void talk(long ms, boolean record, float releaseY) throws Exception {
        View talk = view(R.id.voice_panel);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(ms);
        // When record is false the file stays unwritten, which lets a test make the send fail.
        if (record) Files.write(new File(recorder().getFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // The up event's time is ms after the down, and releaseY decides whether the finger ended
        // on the button or slid above it.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, releaseY, 0));
        advance(50);
    }

    private void voiceMode() {
        tap(view(R.id.btn_voice));
        advance(300);
        assertEquals(View.VISIBLE, view(R.id.voice_panel).getVisibility());
    }

    @Test
    public void holdToSendVoiceSlideUpCancelsTapPlays() throws Exception {
        openClassChat();
        voiceMode();
        int before = rows();
        talk(3000, true, 100);
        waitFor("voice sent", () -> rows() == before + 1 && sent(before));
        // A hold of 3000 ms is shown as 3 seconds and stored with duration 3.
        assertEquals("🔊 3''", bubble(before));
        JsonObject elem = new Member().lastElem(CLASS_GROUP);
        assertEquals("Sound", elem.get("type").getAsString());
        assertEquals(3, elem.get("duration").getAsInt());

        // Releasing at y = −200, above the button, cancels the recording, so no row is added.
        talk(2000, true, -200);
        assertEquals(before + 1, rows());
        // the system takes the held button away: the recording is dropped and the button let go
        View panel = view(R.id.voice_panel);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(1000);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        advance(50);
        assertEquals("按住 说话", ((TextView) panel).getText().toString());
        assertEquals(View.GONE, view(R.id.voice_sending).getVisibility());
        assertEquals(before + 1, rows());

        talk(2000, true, 100);
        waitFor("second voice sent", () -> rows() == before + 2 && sent(before + 1));
        // A one-element array lets the listener lambda hand back the player it saw created.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // Registers a 2000 ms clip for the path of the latest recording, so the player can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder().getFilePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(row(before + 1).findViewById(R.id.rightMessage));
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void voiceLengthLimits() throws Exception {
        openClassChat();
        voiceMode();
        int before = rows();
        talk(900, true, 100);
        // 900 ms is under a second and is refused with a toast, with nothing sent.
        assertEquals("说话时间太短", toast());
        talk(61000, true, 100);
        assertEquals("说话时间太长", toast());
        // 60000 ms is accepted while 61000 ms is refused, so exactly 60 seconds is the upper
        // limit.
        talk(60000, true, 100);
        waitFor("a 60 s message sent", () -> rows() == before + 1 && sent(before));
        assertEquals("🔊 60''", bubble(before));
    }

    @Test
    public void recordedVideoIsSentWithCoverAndDuration() throws Exception {
        openClassChat();
        tap(view(R.id.btn_add));
        advance(300);
        tap(view(R.id.btn_video));
        // The video button starts TCVideoRecordActivity for a result, which is delivered back by
        // hand further down.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TCVideoRecordActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<TCVideoRecordActivity> recorder = opened(Robolectric.buildActivity(TCVideoRecordActivity.class, started.intent)).setup();
        // The first tap starts recording and sets the private field mVideoPath that the next line
        // reads.
        tap(recorder.get().findViewById(R.id.btn_record));
        String path = ReflectionHelpers.getField(recorder.get(), "mVideoPath");
        // the camera's part: the recording and a frame of it
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 64×48 frame at time 0 for the video path, which the activity can take as the
        // cover.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Five seconds of recording time, reported as duration 5.
        advance(5000);
        tap(recorder.get().findViewById(R.id.btn_record));
        assertTrue(recorder.get().isFinishing());
        Intent result = shadowOf(recorder.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder.get()).getResultCode());
        assertEquals(5, result.getLongExtra("duration", 0));
        assertTrue(new File(result.getStringExtra("coverPath")).exists());

        int before = rows();
        // Delivers the recorder's result to the chat screen as the system would after the activity
        // finishes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor("video sent", () -> rows() == before + 1 && sent(before));
        // The second child of the bubble is the label that shows 5 seconds as 0:05.
        assertEquals("▶ 0:05", ((android.widget.TextView) ((ViewGroup) row(before).findViewById(R.id.rightMessage)).getChildAt(1)).getText().toString());
        JsonObject elem = new Member().lastElem(CLASS_GROUP);
        assertEquals("Video", elem.get("type").getAsString());
        assertEquals(5, elem.get("duration").getAsInt());
        assertNotNull(elem.get("coverUrl").getAsString());
    }

    /** Long-presses the own message at position and taps a menu item. */
    private void menu(int position, int item) {
        assertTrue(row(position).findViewById(R.id.rightMessage).performLongClick());
        // The menu is the fragment's private popup field, so it is read by reflection.
        PopupWindow popup = ReflectionHelpers.getField(top(), "mQMUIPopup");
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(item));
    }

    private void sendText(String text) {
        type(R.id.et_input, text);
        tap(view(R.id.btn_send));
        // Waits until the last row shows the typed text and has neither spinner nor error.
        waitFor("sent", () -> bubble(rows() - 1).equals(text) && sent(rows() - 1));
    }

    @Test
    public void messageMenuRevokesRemovesRetriesAndSaves() throws Exception {
        openClassChat();
        sendText("撤回这条");
        menu(rows() - 1, R.id.view_message_menu_revoke);
        waitFor("revoked", () -> text(row(rows() - 1), R.id.systemMessage).equals("你撤回了一条消息"));
        // The server marks the message as revoked, not only the local row.
        assertTrue(new Member().messages(CLASS_GROUP).get(0).getAsJsonObject().get("revoked").getAsBoolean());

        sendText("删除这条");
        int count = rows();
        menu(count - 1, R.id.view_message_menu_remove);
        // Removing drops the row at once, and reopening the chat still shows one row fewer.
        assertEquals(count - 1, rows());
        back();
        openChat(CLASS);
        waitFor("history", () -> rows() == count - 1);

        // the recording never reached its file: the send fails, and is retried once it is there
        voiceMode();
        // No bytes are written to the recording file, so this send is expected to show the error
        // mark.
        talk(2000, false, 100);
        waitFor("failed", () -> row(rows() - 1).findViewById(R.id.sendError).getVisibility() == View.VISIBLE);
        Files.write(new File(recorder().getFilePath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        menu(rows() - 1, R.id.view_message_menu_retry);
        waitFor("retried", () -> sent(rows() - 1));
        // The retry reuses the failed row instead of adding one, so the count stays at count.
        assertEquals(count, rows());
        assertEquals("Sound", new Member().lastElem(CLASS_GROUP).get("type").getAsString());

        menu(rows() - 1, R.id.view_message_menu_save);
        waitFor("saved", () -> toast().startsWith("已保存到"));
        // The toast starts with a four-character prefix, and the rest is the saved file's path,
        // which must not be empty.
        assertTrue(new File(toast().substring(4)).length() > 0);
    }

    /** A photo taken with the camera turned (EXIF: rotated 270 degrees) is shown upright. */
    @Test
    public void tapImageOpensItFullSize() throws Exception {
        Member zhao = new Member();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Files.write(photo.toPath(), jpg.toByteArray());
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Orientation 270 tells viewers to turn the 200×100 image, so it should show as 100 wide
        // by 200 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        String url = zhao.upload("class.jpg", Files.readAllBytes(photo.toPath()));
        // Another member uploads and sends the photo, so it arrives as an incoming, left-side
        // message.
        zhao.send(CLASS_GROUP, "{\"type\":\"Image\",\"url\":\"" + url + "\",\"width\":200,\"height\":100}");
        openClassChat();
        View bubble = row(rows() - 1).findViewById(R.id.leftMessage);
        assertTrue(((ViewGroup) bubble).getChildAt(0) instanceof ImageView);
        tap(bubble);
        waitForTop(ImagePreviewFragment.class);
        Drawable shown = ((ImageView) view(R.id.pinch_image_view)).getDrawable();
        // A height twice the width shows the preview applied the EXIF rotation rather than drawing
        // the raw landscape pixels.
        assertEquals(2 * shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
    }
}
