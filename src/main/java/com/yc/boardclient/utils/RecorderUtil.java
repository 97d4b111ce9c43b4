package com.yc.boardclient.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

/**
 * 录音: records the microphone into an AMR file in the cache directory and times the recording.
 */
public class RecorderUtil {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        timeInterval = 0;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // no microphone: nothing is recorded and the length stays 0
            recorder.release();
            recorder = null;
        }
        startTime = SystemClock.elapsedRealtime();
    }

    public void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped at once after starting: no valid data
        }
        recorder.release();
        recorder = null;
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /**
     * 录音时长(秒)
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
