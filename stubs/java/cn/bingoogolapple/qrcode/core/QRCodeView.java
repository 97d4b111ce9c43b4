// Stand-in for the BGAQRCode scanner library: the camera and decoder are the device's part.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Scanner view without a camera: while spotting, a decoded text handed to onDecoded() goes to the
 * delegate once, and spotting stops until startSpot() is called again.
 */
public abstract class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        mSpotting = false;
    }

    /**
     * Closes the camera (the device's part) and drops the delegate.
     */
    public void onDestroy() {
        stopSpot();
        mDelegate = null;
    }

    /**
     * Where the decoder hands in a scanned text.
     */
    public void onDecoded(String result) {
        if (mSpotting && mDelegate != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
