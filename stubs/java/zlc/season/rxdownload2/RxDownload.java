// Stand-in for the RxDownload2 library: downloads a URL to a file with OkHttp, emitting progress. Only what the app calls.
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static final RxDownload INSTANCE = new RxDownload();
    private final OkHttpClient mClient = new OkHttpClient();

    public static RxDownload getInstance(Context context) {
        return INSTANCE;
    }

    // Saves url to savePath/saveName on an io thread; a failed download leaves no file.
    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.<DownloadStatus>create(emitter -> {
            File file = new File(savePath, saveName);
            // One plain request fetches the whole body every time; RxDownload2 itself can resume
            // an interrupted download and split it into ranged parts, which this stub never does.
            Call call = mClient.newCall(new Request.Builder().url(url).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " " + url);
                file.getParentFile().mkdirs();
                long total = body.contentLength(), done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
                emitter.onComplete();
            } catch (IOException e) {
                file.delete();
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
