/*
 * Exercises the cloud disk screens against the seeded stub server: browsing the shared disk and
 * the teacher's own disk, folder navigation, paging, and opening videos, photos and documents by
 * type. Before each test, an interceptor on ViseHttp's builder records the parent id and page
 * index of every disk search, so tests can assert on that log alongside the shown rows. Rows are
 * read from the CloudFileAdapter's data, with back items mapped to the BACK label. A row is
 * clicked through its view holder after scrolling to it. Some checks reach private state by
 * reflection: the refresh listener, the player's URL and the fragment's page helper.
 */
package com.yc.boardclient.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.smtt.sdk.TbsReaderView;
import com.vise.xsnow.http.ViseHttp;
import com.yc.boardclient.AppTest;
import com.yc.boardclient.R;
import com.yc.boardclient.enums.FileType;
import com.yc.boardclient.model.CloudFile;
import com.yc.boardclient.model.FileInfo;
import com.yc.boardclient.model.request.CloudDiskRequest;
import com.yc.boardclient.utils.PageUtil;
import com.yc.boardclient.views.cloud.CloudFileFragment;
import com.yc.boardclient.views.cloud.FilePreviewFragment;
import com.yc.boardclient.views.cloud.ImageFragment;
import com.yc.boardclient.views.cloud.SampleVideo;
import com.yc.boardclient.views.cloud.VideoFragment;
import com.yc.boardclient.views.adapter.CloudFileAdapter;
import com.yc.boardclient.widget.PinchImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

/** The cloud disk: browse the shared and the teacher's disk, open videos, photos and documents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTest extends AppTest {
    /**
     * Stands for any TYPE_BACK item in rows(), whatever its name field holds.
     */
    private static final String BACK = "返回上级";
    /**
     * Expected rows at the shared disk's root, in the order compared by list equality.
     */
    private static final String[] SHARED_ROOT = {"一年级(1)班课件", "习题资料.rar", "作业说明.txt"};
    /**
     * Expected rows inside the first folder: the back row comes first, then the folder's three
     * files.
     */
    private static final String[] FOLDER_1 = {BACK, "家长会通知.pdf", "自然课视频.mp4", "课堂照片.png"};
    /** "parentId/pageIndex" of every appclouddisks/search the app sends. */
    private final List<String> searches = new CopyOnWriteArrayList<>();

    @Before
    public void recordSearches() {
        // The app builds its HTTP client at its first request, after this.
        ViseHttp.getOkHttpBuilder().addInterceptor(chain -> {
            // Only disk searches are logged; every request is still passed on through
            // chain.proceed.
            if (chain.request().url().encodedPath().endsWith("appclouddisks/search")) {
                Buffer body = new Buffer();
                // Writes the request body into a buffer and parses it as a CloudDiskRequest to
                // read parentId and pageIndex.
                chain.request().body().writeTo(body);
                CloudDiskRequest r = new Gson().fromJson(body.readUtf8(), CloudDiskRequest.class);
                // For example, the shared root's first page logs "0/0", and folder 1's second page
                // logs "1/1".
                searches.add(r.parentId + "/" + r.pageIndex);
            }
            return chain.proceed(chain.request());
        });
    }

    @Test
    public void browseSharedAndMyDisk() throws Exception {
        openDisk(TEACHER, R.id.rl_share);
        assertEquals("共享课件", text(R.id.tv_top_bar_title));
        waitForRows(SHARED_ROOT);
        clickRow("一年级(1)班课件");
        waitForRows(FOLDER_1);
        clickRow(BACK);
        waitForRows(SHARED_ROOT);
        // pull to refresh asks for the first page again
        int before = searches.size();
        // The refresh layout's listener is private, so it is read by reflection and called
        // directly instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.refresh_layout))).onRefresh();
        waitFor("refresh", () -> searches.size() > before);
        // The first search after the refresh must ask for parent 0, page 0, which is the root's
        // first page.
        assertEquals("0/0", searches.get(before));
        waitForRows(SHARED_ROOT);

        // Back from the shared disk returns to the cloud tab, where the teacher also sees the
        // own-disk entry.
        activity.onBackPressed();
        idle();
        click(R.id.rl_cloud);
        waitForTop(CloudFileFragment.class);
        assertEquals("我的云盘", text(R.id.tv_top_bar_title));
        waitForRows("备课资料", "公开课.mp4", "笔记.txt", "素材.rar");
        clickRow("备课资料");
        waitForRows(BACK, "教案.pdf", "板书.png");
    }

    @Test
    public void myDiskIsForTeachersOnly() {
        openDisk(PARENT, R.id.rl_share);
        waitForRows(SHARED_ROOT);
        activity.onBackPressed();
        idle();
        // A parent keeps the shared-disk entry, but the own-disk entry is hidden.
        assertEquals(View.VISIBLE, view(R.id.rl_share).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_cloud).getVisibility());
    }

    @Test
    public void openVideo() throws Exception {
        openDisk(TEACHER, R.id.rl_share);
        clickRow("一年级(1)班课件");
        waitForRows(FOLDER_1);
        clickRow("自然课视频.mp4");
        waitForTop(VideoFragment.class);
        SampleVideo player = view(R.id.video_player);
        assertEquals("自然课视频.mp4", player.getTitleTextView().getText().toString());
        // getUrl is not public on the player, so reflection reads the URL the player was given.
        // That URL must point at file 9 on the stub server.
        Method getUrl = StandardGSYVideoPlayer.class.getDeclaredMethod("getUrl");
        getUrl.setAccessible(true);
        String url = (String) getUrl.invoke(player);
        assertTrue(url, url.startsWith(server().baseUrl() + "files/9/"));
        // Full screen switches the activity to landscape. The first back press only leaves full
        // screen, restoring portrait while the video page stays on top; the second back press
        // leaves the page.
        assertTrue(player.getFullscreenButton().performClick());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // back leaves full screen first, then the page
        assertTrue(player.getBackButton().performClick());
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(top() instanceof VideoFragment);
        assertTrue(player.getBackButton().performClick());
        waitForTop(CloudFileFragment.class);
    }

    @Test
    public void openPhotoAndPinch() {
        openDisk(TEACHER, R.id.rl_share);
        clickRow("一年级(1)班课件");
        waitForRows(FOLDER_1);
        clickRow("课堂照片.png");
        waitForTop(ImageFragment.class);
        PinchImageView image = view(R.id.imageView);
        waitFor("photo", () -> image.getDrawable() != null && image.getWidth() > 0);
        // The image's scale when fitted, before any gesture, is the baseline for the pinch.
        float fit = scale(image);
        long t = SystemClock.uptimeMillis();
        // One finger goes down at x 40 and a second at x 440. The second finger then moves 50 px
        // per step for five steps, to x 690, widening the span from 400 to 650 px.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 300, 0));
        image.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 440));
        for (int i = 1; i <= 5; i++) {
            image.dispatchTouchEvent(pinch(t + i * 20, MotionEvent.ACTION_MOVE, 440 + i * 50));
        }
        // Widening the span from 400 to 650 px must enlarge the image by more than 20 percent over
        // the fitted scale.
        assertTrue(scale(image) + " > " + fit, scale(image) > fit * 1.2f);
    }

    @Test
    public void openDocument() throws Exception {
        openDisk(TEACHER, R.id.rl_share);
        waitForRows(SHARED_ROOT);
        clickRow("作业说明.txt");
        waitForTop(FilePreviewFragment.class);
        // The document is downloaded into the cache dir under its own name before the preview
        // opens, and the preview receives that path as its filePath argument.
        File file = new File(activity.getCacheDir(), "作业说明.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("本周作业："));
        assertEquals(file.getAbsolutePath(), top().getArguments().getString("filePath"));
        assertEquals("作业说明.txt", text(R.id.tv_top_bar_title));
        // X5's document core can't be had here: the reader is in place and the job ends at its preOpen
        assertTrue(((ViewGroup) view(R.id.root)).getChildAt(1) instanceof TbsReaderView);

        activity.onBackPressed();
        waitForTop(CloudFileFragment.class);
        // A RAR file has no viewer, so clicking it only shows the refusal toast.
        clickRow("习题资料.rar");
        waitForToast("不支持的文件格式");
    }

    /** Every level entered is remembered: the back row climbs one level at a time. */
    @Test
    public void folderBackStack() {
        openDisk(TEACHER, R.id.rl_share);
        clickRow("一年级(1)班课件");
        waitForRows(FOLDER_1);
        // A subfolder row is injected straight into the adapter, at level 2 under folder 1, so a
        // third level exists without changing the seeded data.
        CloudFile sub = new CloudFile(CloudFile.TYPE_NORMAL);
        sub.id = 99;
        sub.parentId = 1;
        sub.level = 2;
        sub.fileType = FileType.CourseDir.getTypeId();
        sub.name = "第一课";
        ((CloudFileAdapter) ((RecyclerView) view(R.id.rv_file)).getAdapter()).addData(sub);
        idle();
        clickRow("第一课");
        waitForRows(BACK);
        // Entering the subfolder searches parent 99, first page. Each back row then climbs one
        // level: first to folder 1, then to the root.
        assertEquals("99/0", searches.get(searches.size() - 1));
        clickRow(BACK);
        waitForRows(FOLDER_1);
        clickRow(BACK);
        waitForRows(SHARED_ROOT);
    }

    /** Pages follow one another while the server has more; the back row only heads the first. */
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        CloudFileFragment disk = openDisk(TEACHER, R.id.rl_share);
        Field pageUtil = CloudFileFragment.class.getDeclaredField("pageUtil");
        pageUtil.setAccessible(true);
        ((PageUtil<?, ?>) pageUtil.get(disk)).setPageSize(2);
        searches.clear();
        clickRow("一年级(1)班课件");
        waitForRows(FOLDER_1);
        // Ten rounds of idling and 30 ms sleeps give any further page load a chance to start.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
        // Exactly two searches must appear, pages 0 and 1 of folder 1. No third request follows,
        // and the earlier row check shows a single back row.
        assertEquals(Arrays.asList("1/0", "1/1"), searches);
    }

    /** Documents download before the preview; what no viewer reads is refused. */
    @Test
    public void typeDispatch() {
        CloudFileFragment disk = openDisk(TEACHER, R.id.rl_share);
        // Gives every document type a URL whose download fails, so each type ends with a toast
        // rather than a preview.
        FileInfo missing = new FileInfo();
        missing.name = "gone.doc";
        missing.fileUrl = server().baseUrl() + "files/999/gone.doc";
        for (FileType type : FileType.values()) {
            // Directories, videos and photos have their own screens and are skipped. Every other
            // type goes straight into getFileInfoSuccess.
            if (FileType.isDir(type.getTypeId()) || type == FileType.Video || type == FileType.Photo) {
                continue;
            }
            // Clears earlier toasts so each type's toast is checked on its own.
            ShadowToast.reset();
            disk.getFileInfoSuccess(missing, type.getTypeId());
            // RAR and Other are refused outright. Any other remaining type is a document, which
            // tries to download and reports the failure. In both cases the disk stays on top.
            boolean document = type != FileType.RAR && type != FileType.Other;
            waitForToast(document ? "文件下载失败" : "不支持的文件格式");
            assertTrue(top() == disk);
        }
    }

    /** Logs in, opens the cloud tab and one of its disks, and waits for the first page. */
    private CloudFileFragment openDisk(String mobile, int disk) {
        loginAs(mobile);
        // The cloud tab is the bottom bar's second child.
        assertTrue(((ViewGroup) view(R.id.bottom_bar_layout)).getChildAt(1).performClick());
        click(disk);
        waitForTop(CloudFileFragment.class);
        // Waiting for the first page lets callers read rows at once.
        waitFor("first page", () -> !rows().isEmpty());
        return (CloudFileFragment) top();
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (CloudFile f : ((CloudFileAdapter) ((RecyclerView) view(R.id.rv_file)).getAdapter()).getData()) {
            names.add(f.itemType == CloudFile.TYPE_BACK ? BACK : f.name);
        }
        return names;
    }

    /**
     * Waits for the exact list of rows. On timeout, assertEquals repeats the comparison, so the
     * failure shows both the expected and the actual lists.
     */
    private void waitForRows(String... names) {
        List<String> want = Arrays.asList(names);
        try {
            waitFor("rows", () -> rows().equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows());
        }
    }

    private void clickRow(String name) {
        RecyclerView list = view(R.id.rv_file);
        // A name that is not in the list gives position -1, and then no view holder is found.
        int position = rows().indexOf(name);
        list.scrollToPosition(position);
        // Idles after scrolling so the row is laid out and has a view holder.
        idle();
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        idle();
    }

    private static float scale(PinchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Reads the horizontal scale entry of the image matrix, which serves as the zoom level in
        // these checks.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers on a line at y 300 (wider apart than the least span a pinch needs): the first at x 40, the second at x. */
    private static MotionEvent pinch(long time, int action, float x) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? 40 : x;
            coords[i].y = 300;
            coords[i].pressure = coords[i].size = 1;
        }
        // Down time and event time are both the given time. Meta state, button state, device id,
        // edge flags, source and flags are zero, and both precisions are 1.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
