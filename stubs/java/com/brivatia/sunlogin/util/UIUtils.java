// Stand-in for the remote-desktop SDK's UIUtils: only what the app calls.
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;

public class UIUtils {
    public static class SdCard {
        public final String sdPath;

        SdCard(String sdPath) {
            this.sdPath = sdPath;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static SdCard getSdCardPath() {
        return new SdCard(Environment.getExternalStorageDirectory().getPath());
    }

    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Tells the media scanner about a new file. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
