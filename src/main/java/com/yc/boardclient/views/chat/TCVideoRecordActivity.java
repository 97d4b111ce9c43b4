/*
 * Records a short video from the default camera and microphone, with its UI built in code: a
 * full-screen SurfaceView preview and one toggle button. The first tap opens and unlocks the
 * camera and hands it to a MediaRecorder. The second tap stops both, grabs the first frame as a
 * cover, and returns the paths and length to the caller. A non-null mRecorder marks a recording in
 * progress. release is the one place that frees the camera and recorder, and onPause calls it too.
 */
package com.yc.boardclient.views.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.yc.boardclient.R;
import com.yc.boardclient.utils.FileUtil;

import java.io.FileOutputStream;

/**
 * 小视频录制: the button starts recording the camera and microphone into an MP4 in the cache
 * directory and, pressed again, returns RESULT_OK with the extras "videoPath", "coverPath" (the
 * first frame as JPEG, null when none can be read) and "duration" (seconds). Back cancels.
 */
public class TCVideoRecordActivity extends Activity {

    private SurfaceView mPreview;
    private TextView mButton;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Set anew on each start; the cover path is derived from it.
     */
    private String mVideoPath;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not skew the duration.
     */
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPreview = new SurfaceView(this);
        root.addView(mPreview);
        mButton = new TextView(this);
        mButton.setId(R.id.btn_record);
        mButton.setText(R.string.video_record_start);
        mButton.setTextColor(0xFFFFFFFF);
        mButton.setTextSize(18);
        mButton.setPadding(48, 24, 48, 24);
        mButton.setOnClickListener(v -> {
            // A null recorder means idle, so after a failed start the button simply tries again.
            if (mRecorder == null) start();
            else finishRecording();
        });
        root.addView(mButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private void start() {
        // Naming by current milliseconds gives each take its own file.
        mVideoPath = FileUtil.getCacheFilePath("video_" + System.currentTimeMillis() + ".mp4");
        try {
            mCamera = Camera.open();
            // The camera has to be unlocked before MediaRecorder.setCamera can use it.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs its sources set before the output format, and the encoders and
            // output file after it; another order throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVideoPath);
            // The preview surface has to be set before prepare.
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // Any failure, such as a missing permission or a camera in use, frees whatever was
            // opened and leaves mRecorder null.
            release();
            ToastUtils.showShort(R.string.video_record_fail);
            return;
        }
        // Timing starts only once start has succeeded.
        mStartTime = SystemClock.elapsedRealtime();
        mButton.setText(R.string.video_record_stop);
    }

    private void finishRecording() {
        // Whole seconds, truncated: 2,900 ms gives a duration of 2.
        long duration = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
        // The recorder is stopped before saveCover runs because the MP4 is only finalized on stop.
        release();
        setResult(RESULT_OK, new Intent().putExtra("videoPath", mVideoPath)
                .putExtra("coverPath", saveCover()).putExtra("duration", duration));
        finish();
    }

    private String saveCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mVideoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return null;
            // The cover sits beside the video: video_123.mp4 becomes video_123.jpg.
            String coverPath = mVideoPath.replace(".mp4", ".jpg");
            try (FileOutputStream out = new FileOutputStream(coverPath)) {
                // JPEG quality 80 out of 100.
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return coverPath;
        } catch (Exception e) {
            return null;
        } finally {
            // Guarded so an exception from release cannot replace the cover path or null already
            // chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void release() {
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when too little was captured; release still runs
                // afterwards.
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // stopped at once after starting: no valid data
            }
            mRecorder.release();
            mRecorder = null;
        }
        // The camera is freed after the recorder, so the recorder never holds a released camera.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        // This also frees the camera for other apps while the screen is hidden.
        super.onPause();
        // leaving the screen ends an unfinished recording without a result
        release();
    }
}
