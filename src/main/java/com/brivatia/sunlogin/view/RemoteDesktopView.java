/*
 * Draws the remote desktop bitmap from the native interface into a rectangle of this view and
 * turns local touch, key and soft-keyboard input into remote touch, mouse, wheel, key and text
 * calls. onLayout builds three candidate rects from the view and desktop sizes and picks
 * mDesktopRect from them. onDraw scales the bitmap into mDesktopRect and keeps the inverse matrix,
 * which transformPointToDesktop then uses to turn view points into desktop coordinates. In
 * androidMode, single-finger touches are sent raw; otherwise gesture detectors turn taps, drags,
 * pinches and two-finger swipes into clicks, moves, wheel events and local zoom or pan. Recording
 * draws a frame onto an encoder input surface every 200 ms and drains encoded output into an MP4
 * muxer, with the view's lock shared between the drawing tick and the stop path.
 */
package com.brivatia.sunlogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.brivatia.sunlogin.entity.KeyMapping;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 远程桌面绘制控件
 */
@SuppressLint("ClickableViewAccessibility")
public class RemoteDesktopView extends View implements ScaleGestureDetector.OnScaleGestureListener,
        TouchGestureDetector.OnTouchGestureListener, DoubleFingerSwipeListener {
    /**
     * Indices into mBeyonRect and the values mScaleMode takes; layoutDesktop copies the rect at
     * mScaleMode into an empty mDesktopRect.
     */
    static final int SCALE_MIN = 0;
    static final int SCALE_MAX = 1;
    static final int SCALE_MID = 2;
    /**
     * Divisor for densityDpi when computeBeyond sizes the SCALE_MAX rect: one desktop pixel
     * becomes densityDpi / 80 view pixels, e.g. 2 at 160 dpi.
     */
    static final float COMPUTER_DENSITY = 80f;
    private Context mContext;
    /**
     * 本地JNI接口
     */
    private RemoteDesktopJni mJNI;

    /**
     * 自身宽高，和初始定义一致，如横竖屏切换会不一致
     */
    private int mScreenWidth;
    /**
     * Read once in _init; prepareEncoder(File) uses this pair as the video size, swapped outside
     * androidMode.
     */
    private int mScreenHeight;

    /**
     * Defaults to SCALE_MID, so a first layout picks the rect that fills the view height.
     */
    private int mScaleMode = SCALE_MID;
    /**
     * Candidate rects indexed by the SCALE_ constants, filled by computeBeyond and dropped on each
     * changed layout; null until the first layout, so zoomIn and adjustView need onLayout to have
     * run.
     */
    private Rect[] mBeyonRect;
    /**
     * Copy of mDesktopRect taken in onScaleBegin; every onScale step scales this same base rect
     * rather than the current one.
     */
    private Rect mDragBegin;
    /**
     * Written by zoomIn with the SCALE_MAX-sized placement whenever a zoom step grows past that
     * size; adjustView snaps back to it when the desktop ends larger than SCALE_MAX on both axes.
     */
    private Rect mDragEnd;
    /**
     * Last zoom center written by onScale.
     */
    private PointF mScaleCenter = new PointF();

    //	触屏灵敏度
    private int mTouchSlop;
    // 远程桌面的Rect
    public Rect mDesktopRect = new Rect();
    /**
     * Centered by layoutCursor; a changed layout nulls it so it is centered again for the new
     * size.
     */
    private PointF mCursorPoint;

    // 缩放操作探测器
    private ScaleGestureDetector scaleGestureDetector;
    // 双指滑动操作探测器
    private DoubleFingerSwipe doubleFingerSwipe;
    // 触屏操作探测器
    protected TouchGestureDetector mTouchGestureImpl;
    /**
     * Remote desktop size in its own pixels, set by updateDesktopRect and read by computeBeyond at
     * the next layout.
     */
    private int mDesktopWidth;
    private int mDesktopHeight;
    /**
     * Gates the clicks and drags sent from gestures; setControl reports whether it changed.
     */
    private boolean isControl;
    /**
     * Bitmap-to-view mapping rebuilt on each onDraw, with mInvertMatrix as its inverse; both start
     * as identity, so before the first drawn frame mapped points come back unchanged.
     */
    private Matrix mMatrix = new Matrix();
    private Matrix mInvertMatrix = new Matrix();
    /**
     * Heights scrollDesktop subtracts from the view height when clamping vertical pans;
     * upkeyboardHight is the lowest position a downward pan may move the top edge to.
     */
    private int keyboardHight = 0;
    private int upkeyboardHight = 0;
    private int keyboardViewHight = 0;
    /**
     * computeFps thresholds in milliseconds: a gap over one minute restarts the sample without
     * reporting, and a gap over five seconds reports a rate.
     */
    private static final int COMPUTE_FSP_UNUSE = 1 * 60 * 1000;
    private static final int COMPUTE_FSP_TIMEOUT = 5 * 1000;
    /**
     * 上次计算帧率时间点，0表示未使用
     */
    private long mLastComputeTime;

    /**
     * 上次计算帧率时帧总数
     */
    private long mLastComputeFrameCount;
    /**
     * 是否已手机模式
     */
    public static boolean androidMode;
    private final String TAG = "RemoteDesktopView";

    /**
     * When set, the repeating runnable of moveDesktopView stops at its next tick and allows a new
     * one to start.
     */
    private boolean stopMoveDesktop = false;
    // Where the finger went down in phone mode; moves within the touch slop of it are not sent.
    private float downx;
    private float downy;
    /**
     * Invalidated on each onDraw in androidMode so it redraws alongside the desktop.
     */
    private MoveDesktopTool tool;

    /**
     * 是否拦截单击事件
     */
    private boolean interceptSingleTap = false;
    // 缩放时是否拦截触摸事件
    private boolean isScaleing = false;
    /**
     * Recording flag returned by isSurfacceRecording; releaseEncoder clears it.
     */
    private boolean isStartSurfaceRecorder = false;

    /**
     * Encoder, input surface and muxer are created together by prepareEncoder(File) and released
     * together by releaseEncoder; mTrackIndex and mMuxerStarted stay -1 and false until the
     * encoder reports its output format.
     */
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    private boolean mMuxerStarted;
    private int mTrackIndex;
    /**
     * Presentation time given to each written sample; it advances 200000 microseconds per sample,
     * matching the 200 ms recorder period.
     */
    private long mFakePts;

    /**
     * 滚轮触屏事件是否正在执行
     */
    private boolean isOnWheelScroll = false;
    /**
     * isFirstDrag marks that the next onDrag presses the left button; isOnDragging and
     * isOnWheelScroll keep one gesture from acting both as a drag and as a pan.
     */
    private boolean isFirstDrag = true;
    private boolean isOnDragging = false;

    private OnFpsListener mFpsListener;

    /**
     * 单击事件监听
     */
    private OnSingleTapListener mOnSingleTapListener;

    /**
     * Repaint timer of startDraw; while it is non-null, a second startDraw adds no timer.
     */
    private Timer mTimer;
    /**
     * Encoder settings: 400 kbit/s, 5 frames per second, a key frame every 3 seconds, H.264.
     */
    private static final int BIT_RATE = 400000;
    private static final boolean VERBOSE = true;
    private static final int FRAMES_PER_SECOND = 5;
    private static final int IFRAME_INTERVAL = 3;
    private static final String MIME_TYPE = "video/avc";
    /**
     * Set by prepareEncoder(); stopRecorder hands its path to the media scan after release.
     */
    private File mOutputfile;
    private Timer mRecorderTimer;
    private TimerTask mRecorderTimerTask;
    /**
     * Canvas locked on the encoder surface for one recorder tick and posted in that tick's finally
     * block.
     */
    private Canvas mInputCanvas;
    /**
     * When true, onDraw draws only the base view, and no frame rate is computed.
     */
    private boolean blackbackgroud;

    /**
     * Receives the rate computed in computeFps, which runs from onDraw on the UI thread.
     */
    public interface OnFpsListener {
        void onFps(int fps);
    }

    /**
     * Notified of every single tap before any click is sent, in both touch modes.
     */
    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }

    /**
     * Each constructor stores the context and runs _init.
     */
    public RemoteDesktopView(Context context) {
        super(context);
        mContext = context;
        _init();
    }

    /**
     * True while no moveDesktopView loop is running; the loop clears it while it keeps panning and
     * sets it again when it stops.
     */
    private boolean enterThread = true;
    /**
     * Reused rects for onDraw's bitmap bounds and target; tempRect1 keeps the last drawn bitmap's
     * bounds, which the recorder reads outside androidMode.
     */
    private RectF tempRect1 = new RectF();
    private RectF tempRect2 = new RectF();

    public RemoteDesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        _init();
    }

    public RemoteDesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        _init();
    }

    /**
     * Caches the screen size and touch slop and creates the swipe, scale and touch detectors;
     * focusable in touch mode lets the view take key events and open an input connection.
     */
    private void _init() {
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        mScreenHeight = UIUtils.getScreenHeight(getContext());
        mDragBegin = new Rect();
        mDragEnd = new Rect();
        this.scaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        this.doubleFingerSwipe = new DoubleFingerSwipe(this);
        mTouchGestureImpl = new TouchGestureDetector(getContext(), this);

        /*
         * ViewConfiguration.getTouchSlop(): 滑动的距离，Distance a touch can wander before we
         * think the user is scrolling in pixels
         */
        ViewConfiguration config = ViewConfiguration.get(mContext);
        // Density-scaled distance; in androidMode, moves closer than this to the down point are
        // dropped.
        mTouchSlop = config.getScaledTouchSlop();
        /**
         * 初始化鼠标位置
         */
        if (mCursorPoint != null) {
            mCursorPoint.x = getWidth() / 2;
            mCursorPoint.y = getHeight() / 2;
        }
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

    }

    /**
     * Must be set before startDraw, which throws a RuntimeException while it is null.
     */
    public void setDesktopJni(RemoteDesktopJni jni) {
        mJNI = jni;
    }

    public void setKeyboardHight(int keyboardHight) {
        this.keyboardHight = keyboardHight;
    }

    public void setkeyboardViewHight(int keyboardViewHight) {
        this.keyboardViewHight = keyboardViewHight;
    }

    public void bindMoveDesktopTool(MoveDesktopTool tool) {
        this.tool = tool;
    }

    public void setUpkeyboardHight(int upkeyboardHight) {
        this.upkeyboardHight = upkeyboardHight;
    }

    /**
     * Outside androidMode, the swipe and scale detectors see each event before
     * TouchGestureDetector, so their flags are current when onDrag checks them. In androidMode the
     * event is also forwarded as a raw touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRetCode = true;
        if (androidMode) {
            int count = 0;
            int action = event.getActionMasked();
            // Pointer id of the acting pointer; transformPointToDesktop rewrites pt in place to
            // desktop coordinates and reports whether the point lay inside mDesktopRect.
            int id = event.getPointerId(event.getActionIndex());
            float[] pt = new float[]{event.getX(), event.getY()};
            boolean inDesktop = transformPointToDesktop(pt);
            float x = pt[0];
            float y = pt[1];
            count = event.getPointerCount();
            // 1 for down and move, 0 for up; a cancel keeps 0, so it is sent like a lift.
            int isdown = 0;

            switch (action) {
                case MotionEvent.ACTION_DOWN: // 按下
                    isdown = 1;
                    downx = event.getX();
                    downy = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE: // 移动时调用
                    isdown = 1;
                    // Moves within mTouchSlop of the down point on both axes are swallowed, also
                    // from the gesture detector; with a slop of 8 px, a 5 px jitter sends nothing.
                    if (Math.abs(event.getX() - downx) < mTouchSlop && Math.abs(event.getY() - downy) < mTouchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP: // 抬起
                    isdown = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }

            // Only single-pointer events over the desktop are forwarded; multi-touch events are
            // not sent as touches.
            if (count == 1 && inDesktop) {

                mJNI.SendSingleTouch((int) x, (int) y, isdown, id);
                LogUtil.i("remoteclick", "isdown:" + isdown + "id:" + id + "downX:" + x + "downY:" + y);
            }

            if (bRetCode && mTouchGestureImpl != null) {
                bRetCode = mTouchGestureImpl.onTouchEvent(event);
            }
        } else {
            /**
             * 处理双指滑动事件
             */
            doubleFingerSwipe.onTouchEvent(event);
            /**
             * 处理缩放事件
             */
            scaleGestureDetector.onTouchEvent(event);
            /**
             * 处理触屏事件
             */
            if (bRetCode && mTouchGestureImpl != null) {
                bRetCode = mTouchGestureImpl.onTouchEvent(event);
            }
        }
        return bRetCode;
    }

    /**
     * The remote key is sent first, and the result of the default View handling is returned
     * whether or not a mapping existed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        onKeyDownUp(keyCode, e, false);
        return super.onKeyUp(keyCode, e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        LogUtil.d(TAG, "onKeyDown");
        onKeyDownUp(keyCode, e, true);
        return super.onKeyDown(keyCode, e);
    }

    /**
     * Looks the code up in KeyMapping.mAndroidKeysMap; an unmapped code or an empty name sends
     * nothing and returns false. Both callers ignore the result.
     */
    private boolean onKeyDownUp(int keyCode, KeyEvent e, boolean down) {
        String sKeyName = KeyMapping.mAndroidKeysMap.get(keyCode);
        if (sKeyName != null && sKeyName.length() > 0) {
            if (down) {
                mJNI.SendKeyDown(sKeyName, 0);
            } else {
                mJNI.SendKeyUp(sKeyName, 0);
            }

            return true;
        } else {
            return false;
        }


    }

    /**
     * A changed layout discards the candidate rects, the desktop rect and the cursor so they are
     * rebuilt for the new size; an unchanged layout keeps any pan or zoom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mBeyonRect = null;
            mDesktopRect.setEmpty();
            mCursorPoint = null;
        }
        layoutDesktop(changed, l, t, r, b);
        layoutCursor(changed, l, t, r, b);
    }

    /**
     * Fills any empty candidate rect, then copies the one chosen by mScaleMode only when
     * mDesktopRect is empty, that is on the first layout or after a size change.
     */
    private void layoutDesktop(boolean changed, int l, int t, int r, int b) {
        int vwidth = r - l;
        int vheight = b - t;
        computeBeyond(vwidth, vheight, mDesktopWidth, mDesktopHeight);
        if (mDesktopRect.isEmpty()) {
            if (SCALE_MIN == mScaleMode) {
                mDesktopRect.set(mBeyonRect[SCALE_MIN]);
            } else if (SCALE_MAX == mScaleMode) {
                mDesktopRect.set(mBeyonRect[SCALE_MAX]);
            } else if (SCALE_MID == mScaleMode) {
                mDesktopRect.set(mBeyonRect[SCALE_MID]);
            }
        }
    }

    /**
     * Centers a new cursor, e.g. at (540, 960) in a 1080x1920 view; an existing cursor keeps its
     * place.
     */
    private void layoutCursor(boolean changed, int l, int t, int r, int b) {
        int vwidth = r - l;
        int vheight = b - t;
        if (mCursorPoint == null) {
            mCursorPoint = new PointF();
            mCursorPoint.x = vwidth / 2;
            mCursorPoint.y = vheight / 2;
        }
    }

    /**
     * Scales rcZoom by scale about begin and shifts it by end minus begin into mDesktopRect. When
     * the result would exceed the SCALE_MAX rect on either axis, the same placement at SCALE_MAX
     * size goes into mDragEnd for adjustView.
     */
    private void zoomIn(Rect rcZoom, PointF begin, PointF end, float scale) {
        float w = rcZoom.width() * scale;
        float h = rcZoom.height() * scale;
        Rect max = mBeyonRect[SCALE_MAX];

        if (w > max.width() || h > max.height()) {
            overlapRect(rcZoom, begin, end, max.width(), max.height(), mDragEnd);
        }
        overlapRect(rcZoom, begin, end, w, h, mDesktopRect);
        invalidate();
    }

    /**
     * Places an sw x sh rect so that pb keeps its relative position from rb, then shifts it by pe
     * minus pb. Example: rb (0,0,100,100), pb = pe = (50,50), sw = sh = 50: the point falls at 25
     * in the smaller rect, dx = dy = 25, and out is (25,25,75,75).
     */
    private void overlapRect(Rect rb, PointF pb, PointF pe, float sw, float sh, Rect out) {
        float ptOriX = pb.x - rb.left;
        float ptOriY = pb.y - rb.top;
        float ptCurX = ptOriX * sw / rb.width();
        float ptCurY = ptOriY * sh / rb.height();
        float dx = -(ptCurX - ptOriX);
        float dy = -(ptCurY - ptOriY);
        dx += pe.x - pb.x;
        dy += pe.y - pb.y;

        int x = (int) (rb.left + dx + 0.5);
        int y = (int) (rb.top + dy + 0.5);
        out.set(x, y, (int) (x + sw), (int) (y + sh));
    }

    /**
     * Gives the soft keyboard a MyInputConnection, so committed text goes to the remote side.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new MyInputConnection(this, false);
    }

    /**
     * 远程控制或手机触控
     *
     * @param mode
     */
    public void switchTouchMode(int mode) {
        // A new TouchGestureDetector carries no gesture state over from the old mode, and the
        // cursor is centered again.
        mTouchGestureImpl = new TouchGestureDetector(getContext(), this);
        /**
         * 切换触屏类型时，初始化鼠标位置
         */
        if (mCursorPoint != null) {
            mCursorPoint.x = getWidth() / 2;
            mCursorPoint.y = getHeight() / 2;
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
    }

    /**
     * Outside androidMode, a controlled tap inside the desktop sends a left press and release at
     * the mapped point unless interceptSingleTap is set; in androidMode, onTouchEvent has already
     * sent the raw touch.
     */
    @Override
    public void onSingleTap(MotionEvent event) {
        if (mOnSingleTapListener != null) {
            mOnSingleTapListener.onSingleTap(event);
        }
        if (isControl()) {
            float[] pt = new float[]{event.getX(), event.getY()};
            if (transformPointToDesktop(pt)) {
                if (!interceptSingleTap) {
                    if (!androidMode) {
                        mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
                        mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
                    }
                }
            }
        }
    }

    /**
     * Two press-release pairs at the same desktop point make a remote double click.
     */
    @Override
    public void onDoubleTap(MotionEvent e) {
        if (!androidMode && isControl()) {
            float[] pt = new float[]{e.getX(), e.getY()};
            if (transformPointToDesktop(pt)) {
                mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
                mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
                mJNI.SendMouseLBDown("", (int) pt[0], (int) pt[1], true);
                mJNI.SendMouseLBUp("", (int) pt[0], (int) pt[1], true);
            }
        }
    }

    /**
     * A long press becomes a right click at the mapped point, unless interceptSingleTap is set.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (!androidMode && isControl()) {
            float[] pt = new float[]{e.getX(), e.getY()};
            if (transformPointToDesktop(pt)) {
                if (!interceptSingleTap) {
                    mJNI.SendMouseRBDown("", (int) pt[0], (int) pt[1], true);
                    mJNI.SendMouseRBUp("", (int) pt[0], (int) pt[1], true);
                }
            }
        }
    }

    /**
     * 横向滚轮
     *
     * @param distanceX 横向滑动距离
     * @param x         桌面坐标x
     * @param y         桌面坐标y
     * @param delta     滚动量
     */
    private void sendLandscapeMouseWheel(float distanceX, int x, int y, int delta) {
        // The hover moves the remote pointer to the point first; a distance within plus or minus 1
        // sends only the hover, otherwise its sign picks +delta or -delta.
        mJNI.SendMouseHover("", x, y, true);
        if (distanceX > 1f) {
            mJNI.SendMouseHWheel("", x, y, delta, true);
        } else if (distanceX < -1f) {
            mJNI.SendMouseHWheel("", x, y, -delta, true);
        }
    }

    /**
     * The sign is the reverse of the horizontal case; with delta 30, distanceY 5 sends wheel -30,
     * -5 sends +30, and 0.5 sends none.
     */
    private void sendVerticalMouseWheel(float distanceY, int x, int y, int delta) {
        mJNI.SendMouseHover("", x, y, true);
        if (distanceY > 1f) {
            mJNI.SendMouseWheel("", x, y, -delta, true);
        } else if (distanceY < -1f) {
            mJNI.SendMouseWheel("", x, y, delta, true);
        }
    }

    /**
     * Works only outside androidMode. While a drag is in progress the scroll just clears
     * isOnWheelScroll, so a gesture that began as a drag does not also pan; a point off the
     * desktop clears it too.
     */
    @Override
    public boolean onWheelScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!androidMode) {
            if (isOnDragging) {
                isOnWheelScroll = false;
            } else {
                float[] pt = new float[]{e2.getX(), e2.getY()};
                boolean isMovingView = false;
                if (transformPointToDesktop(pt)) {
                    // ACTION_UP ends the scroll. This pans the local view
                    // rather than sending wheel events, and it always returns false.
                    if (MotionEvent.ACTION_UP == (e2.getAction() & MotionEvent.ACTION_MASK)) {
                        isOnWheelScroll = false;
                    } else {
                        isOnWheelScroll = true;
                        if (isMovingView) {
                            scrollDesktop(-(int) distanceX, -(int) distanceY);
                        } else {
                            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                                scrollDesktop(-(int) distanceX, -(int) distanceY);
                            } else {
                                scrollDesktop(-(int) distanceX, -(int) distanceY);
                            }
                        }

                    }
                } else {
                    isOnWheelScroll = false;
                }
            }

        }
        return false;
    }

    /**
     * 单指拖动：首次按下左键，抬起时释放左键，其余时刻下发鼠标移动
     */
    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Skipped in androidMode, without control, and during a pinch or two-finger swipe; while a
        // pan is running, the drag only clears isOnDragging.
        if (!androidMode && isControl() && !isScaleing && !doubleFingerSwipe.isSwipeing()) {
            if (isOnWheelScroll) {
                isOnDragging = false;
            } else {
                float[] pt1 = new float[]{e1.getX(), e1.getY()};
                float[] pt2 = new float[]{e2.getX(), e2.getY()};
                if (transformPointToDesktop(pt1)) {
                    transformPointToDesktop(pt2);

                    LogUtil.v(TAG, "onDrag, action:" + e2.getAction());
                    // The press goes at e1, where the finger first touched, not at the current
                    // point.
                    if (isFirstDrag) {
                        isFirstDrag = false;
                        mJNI.SendMouseLBDown("", (int) pt1[0], (int) pt1[1], true);
                    } else if (MotionEvent.ACTION_UP == (e2.getAction() & MotionEvent.ACTION_MASK)) {
                        isFirstDrag = true;
                        isOnDragging = false;
                        mJNI.SendMouseLBUp("", (int) pt2[0], (int) pt2[1], true);
                    } else {
                        isOnDragging = true;
                        mJNI.SendMouseMove("", (int) pt2[0], (int) pt2[1], true);
                    }
                } else {
                    isOnDragging = false;
                }
            }
        }
        return false;
    }

    /**
     * Runs after a pinch. A desktop smaller than the fit rect on both axes snaps to it, one larger
     * than SCALE_MAX on both axes snaps to mDragEnd, and any other size is kept. An oversized axis
     * then closes a gap at one edge and an undersized axis is centered, and ScreenAnimation moves
     * mDesktopRect there.
     */
    public void adjustView() {
        Rect cur = mDesktopRect;
        Rect min = mBeyonRect[SCALE_MIN];
        Rect max = mBeyonRect[SCALE_MAX];
        Rect end = new Rect();
        if (cur.width() < min.width() && cur.height() < min.height()) {
            end.set(min);
        } else if (cur.width() > max.width() && cur.height() > max.height()) {
            end.set(mDragEnd);
        } else {
            end.set(cur);// 自适应模式，不调整
        }

        int vwidth = getWidth();
        int vheight = getHeight();

        // Larger on both axes: only the first gap found, in the order left, top, right, bottom, is
        // closed in this pass.
        if (end.width() > vwidth && end.height() > vheight) {
            if (end.left > 0) {
                end.offset(-end.left, 0);
            } else if (end.top > 0) {
                end.offset(0, -end.top);
            } else if (end.right < vwidth) {
                end.offset(vwidth - end.right, 0);
            } else if (end.bottom < vheight) {
                end.offset(0, vheight - end.bottom);
            }
        } else if (end.width() > vwidth) {
            if (end.left > 0) {
                end.offset(-end.left, 0);
            } else if (end.right < vwidth) {
                end.offset(vwidth - end.right, 0);
            }

            // The height fits, so the rect is centered vertically; a view height of 1000 and a
            // rect height of 600 give a top of 200.
            int l = (int) ((vheight - end.height()) / 2f + 0.5f);
            end.offset(0, l - end.top);
        } else if (end.height() > vheight) {
            if (end.top > 0) {
                end.offset(0, -end.top);
            } else if (end.bottom < vheight) {
                end.offset(0, vheight - end.bottom);
            }
            int l = (int) ((vwidth - end.width()) / 2f + 0.5f);
            end.offset(l - end.left, 0);
        }

        // The animation copies cur, which is mDesktopRect itself, before change() starts
        // overwriting it.
        ScreenAnimation sa = new ScreenAnimation(cur, end);
        LogUtil.v(TAG, "beginRect:" + cur + ", endRect:" + end);
        // Only change acts: each step replaces mDesktopRect and repaints.
        class Listener implements IAnimationListener {

            @Override
            public void begin(Rect rc) {

            }

            @Override
            public void change(Rect rc) {
                LogUtil.v(TAG, "animation... rect:" + rc);
                mDesktopRect.set(rc);
                invalidate();
            }

            @Override
            public void end(Rect rc) {

            }
        }
        sa.SetAnimationListener(new Listener());
        sa.Start();
    }

    /**
     * The hit test uses the current mDesktopRect, but the mapping uses the inverse matrix from the
     * last onDraw. Rect.contains excludes the right and bottom edges, so a point exactly on them
     * counts as outside.
     */
    public boolean transformPointToDesktop(float[] pt) {
        Rect frame = mDesktopRect;
        if (frame.contains((int) pt[0], (int) pt[1])) {
            mInvertMatrix.mapPoints(pt);
            LogUtil.v(TAG, "desktop, x:" + pt[0] + ", y:" + pt[1]);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the right edge is checked, so any x up to mDesktopRect.right counts as movable,
     * including points left of the desktop.
     */
    public boolean canMoveX(float x) {
        Rect frame = mDesktopRect;
        if (x > frame.right) {
            return false;
        }

        return true;
    }

    public boolean canMoveY(float y) {
        Rect frame = mDesktopRect;
        if (y > frame.bottom) {
            return false;
        }

        return true;
    }

    /**
     * Pans mDesktopRect by (dx, dy) inside the area above the keyboard, clamping so that no gap
     * opens at an edge, and leaves an axis that fits unmoved. Returns the dx applied, or dy when
     * dx is 0, and 0 when nothing moved. Example: view width 1000, rect left -100 and right 1400,
     * dx 300: left + dx = 200 > 0, so dx becomes 100.
     */
    private int scrollDesktop(int dx, int dy) {
        if (dx == 0 && dy == 0)
            return 0;

        Rect rect = mDesktopRect;
        int selfWidth = getWidth();
        // The usable height leaves out the keyboard and the keyboard view, so the bottom edge can
        // be pulled up to just above them.
        int selfHeight = getHeight() - keyboardHight - keyboardViewHight;
        if (rect.width() <= selfWidth && rect.height() <= selfHeight) {
            return 0;
        }

        if (rect.width() <= selfWidth) {
            dx = 0;
        } else {
            if (dx > 0) {
                if (rect.left + dx > 0) {
                    dx = -(rect.left);
                }
            } else if (dx < 0) {
                if ((rect.right + dx) < selfWidth) {
                    dx = selfWidth - rect.right;
                }
            }
        }

        // This check uses < where the width check uses <=, so a rect exactly as tall as the usable
        // area still goes through the vertical clamps.
        if (rect.height() < selfHeight) {
            dy = 0;
        } else {
            if (dy > 0) {
                // A downward pan stops when the top edge reaches upkeyboardHight rather than 0.
                if (rect.top + dy > upkeyboardHight) {
                    dy = upkeyboardHight - rect.top;
                }
            } else if (dy < 0) {
                if (rect.bottom + dy < selfHeight) {
                    dy = selfHeight - rect.bottom;
                }
            }
        }

        if (dx == 0 && dy == 0) {
            return 0;
        }

        invalidate();
        rect.offset(dx, dy);
        return dx == 0 ? dy : dx;
    }

    /**
     * Moves the desktop up 610 px in one step (61 offsets of 10) so content under the keyboard
     * comes into view; there is no invalidate, so the move shows at the next repaint.
     */
    public void moveOverKeyboard() {
        moveOverKeyboardThread thread = new moveOverKeyboardThread();
        // Runs on the UI thread, where onDraw, scrolling and hit tests use mDesktopRect.
        post(thread);
    }

    /**
     * Starts a self-reposting runnable on the calling thread's Looper that offsets mDesktopRect by
     * (dx, dy) every 10 ms while stopMoveDesktop is false and (x1, y1) lies over the desktop. The
     * calling thread needs a Looper, since the no-argument Handler constructor requires one.
     */
    public void moveDesktopView(final int dx, final int dy, final int x1, final int y1) {
        final Handler handler = new Handler();
        if (enterThread) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!stopMoveDesktop) {
                        // The point stays fixed in view coordinates, so the loop ends once the
                        // moving desktop slides out from under it.
                        if (transformPointToDesktop(new float[]{x1, y1})) {
                            Rect frame = mDesktopRect;
                            frame.offset(dx, dy);
                            // Removing pending copies before re-posting keeps at most one of this
                            // runnable queued.
                            handler.removeCallbacks(this);
                            handler.postDelayed(this, 10);
                            enterThread = false;
                        } else {
                            enterThread = true;
                        }
                    } else {
                        enterThread = true;
                    }

                }
            }, 10);
        }

    }



    public void setStopMoveDesktop(boolean stopMoveDesktop) {
        this.stopMoveDesktop = stopMoveDesktop;
    }

    /**
     * ALPHA is the static View.ALPHA property inherited from View, used here only as a lock
     * object.
     */
    class moveOverKeyboardThread extends Thread {
        @Override
        public void run() {
            synchronized (ALPHA) {
                for (int i = 0; i <= 60; i++) {
                    mDesktopRect.offset(0, -10);
                }
            }
            super.run();
        }
    }

    /**
     * Aligns the right edge with the screen width, not the view width; with a screen width of 1080
     * and a right edge of 1500, the rect shifts left by 420.
     */
    public void moveRectToRightEdge() {
        mDesktopRect.offset(
                UIUtils.getScreenWidth(getContext()) - mDesktopRect.right, 0);
    }

    /**
     * Aligns the bottom edge with the screen height in the same way.
     */
    public void moveRectToBottomEdge() {
        mDesktopRect.offset(0, UIUtils.getScreenHeight(getContext())
                - mDesktopRect.bottom);
    }

    /**
     * Only stores the size and always returns true; the candidate rects are rebuilt from it after
     * a changed layout, because computeBeyond skips rects that are not empty.
     */
    public boolean updateDesktopRect(int width, int height) {
        mDesktopWidth = width;
        mDesktopHeight = height;
        return true;
    }

    /**
     * Returns true only when the value actually changed.
     */
    public boolean setControl(boolean control) {
        if (isControl != control) {
            isControl = control;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the static field, so the mode is shared by every instance of this view.
     */
    public void setAndroidMode(boolean model) {
        androidMode = model;
    }

    public boolean isControl() {
        return isControl;
    }

    // 位图尺寸回调声明
    public interface OnGetBitmapSizeListener {
        void onGetBitmapSize(float bitmapWidth, float bitmapHeight);
    }

    // 位图尺寸回调listener
    private OnGetBitmapSizeListener onGetBitmapSizeListener;

    /**
     * Fills each candidate rect only while it is empty: SCALE_MIN fits the whole desktop inside
     * the view, SCALE_MAX shows it at density-scaled size, and SCALE_MID fills the view height
     * with the desktop's aspect ratio.
     */
    private void computeBeyond(int vwidth, int vheight, int bwidth, int bheight) {
        if (mBeyonRect == null) {
            mBeyonRect = new Rect[3];
            mBeyonRect[SCALE_MIN] = new Rect();
            mBeyonRect[SCALE_MAX] = new Rect();
            mBeyonRect[SCALE_MID] = new Rect();
        }

        Rect rect = mBeyonRect[SCALE_MIN];
        if (rect.isEmpty()) {
            minRect(vwidth, vheight, bwidth, bheight, rect);
        }

        rect = mBeyonRect[SCALE_MAX];
        if (rect.isEmpty()) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // At 480 dpi, a 1920x1080 desktop becomes 11520x6480 view pixels.
            bwidth = (int) (dm.densityDpi * bwidth / COMPUTER_DENSITY + 0.5f);
            bheight = (int) (dm.densityDpi * bheight / COMPUTER_DENSITY + 0.5f);
            // A scaled size smaller than the view on either axis is replaced by maxRect's cover of
            // the view.
            if (bwidth < vwidth || bheight < vheight) {
                maxRect(vwidth, vheight, bwidth, bheight, rect);
            } else {
                rect.set(0, 0, bwidth, bheight);
            }
        }

        rect = mBeyonRect[SCALE_MID];
        if (rect.isEmpty()) {
            midRect(vwidth, vheight, bwidth, bheight, rect);
        }
    }

    /**
     * Fills the view height with the desktop ratio and centers horizontally; view 1000x2000 and
     * desktop 2000x1000 give width 4000 and left -1499, since the cast truncates -1499.5. In
     * androidMode, a rect wider than the view becomes a full-width fit centered vertically.
     */
    private void midRect(int vwidth, int vheight, int bwidth, int bheight, Rect rect) {
        float bratio = bwidth / (float) bheight;
        int w = (int) (vheight * bratio + 0.5f);
        int l = (int) (((float) vwidth - w) / 2f + 0.5f);
        rect.set(l, 0, l + w, vheight);
        if (androidMode && l < 0) {
            int h = (int) (vwidth / bratio + 0.5f);
            int t = (int) (((float) vheight - h) / 2f + 0.5f);
            rect.set(0, t, vwidth, t + h);
        }
    }

    /**
     * When the desktop is relatively wider than the view, the rect spans the width and is centered
     * vertically; otherwise it spans the height, and h and t there hold a width and a left. View
     * 1000x2000 and desktop 2000x1000 give ratio 2, height 500 and top 750.
     */
    private static void minRect(int vwidth, int vheight, int bwidth, int bheight, Rect rect) {
        float bratio = bwidth / (float) bheight;
        float vratio = vwidth / (float) vheight;
        if (bratio > vratio) {
            int h = (int) (vwidth / bratio + 0.5f);
            int t = (int) (((float) vheight - h) / 2f + 0.5f);
            rect.set(0, t, vwidth, t + h);
        } else {
            int h = (int) (vheight * bratio + 0.5f);
            int t = (int) (((float) vwidth - h) / 2f + 0.5f);
            rect.set(t, 0, t + h, vheight);
        }
    }

    /**
     * Covers the view with the desktop ratio: a relatively wider desktop fills the height and is
     * centered horizontally, otherwise it fills the width, and w and l there hold a height and a
     * top.
     */
    private static void maxRect(int vwidth, int vheight, int bwidth, int bheight, Rect rect) {
        float bratio = bwidth / (float) bheight;
        float vratio = vwidth / (float) vheight;
        if (bratio > vratio) {
            int w = (int) (vheight * bratio + 0.5f);
            int l = (int) (((float) vwidth - w) / 2f + 0.5f);
            rect.set(l, 0, l + w, vheight);
        } else {
            int w = (int) (vwidth / bratio + 0.5f);
            int l = (int) (((float) vheight - w) / 2f + 0.5f);
            rect.set(0, l, vwidth, l + w);
        }
    }

    /**
     * Scales the latest bitmap into mDesktopRect with CENTER fit and rebuilds the inverse matrix
     * for input mapping. Nothing is drawn until a layout has set mDesktopRect and the native side
     * returns a bitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!blackbackgroud) {
            //从Jni中去获取数据结构
            Bitmap bitmap = null;
            if (mJNI != null) {
                bitmap = mJNI.getBitmap();
                if (onGetBitmapSizeListener != null && bitmap != null) {
                    onGetBitmapSizeListener.onGetBitmapSize(bitmap.getWidth(), bitmap.getHeight());
                }
            }

            if (androidMode && tool != null) {
                tool.invalidate();
            }
            if (!mDesktopRect.isEmpty() && bitmap != null) {
                tempRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                tempRect2.set(mDesktopRect);
                mMatrix.setRectToRect(tempRect1, tempRect2, Matrix.ScaleToFit.CENTER);
                mMatrix.invert(mInvertMatrix);
                canvas.drawBitmap(bitmap, mMatrix, null);
            }
            // Runs for each repaint, even without a bitmap; the rate comes from the native frame
            // total, not from these repaints.
            computeFps();
        }
    }

    public void setBlackBackground(boolean blackbackground) {
        blackbackgroud = blackbackground;
    }

    /**
     * Repaints every 50 ms, about 20 times a second, from a daemon timer; postInvalidate is used
     * because the timer thread is not the UI thread.
     */
    public void startDraw() {
        if (null == mJNI) {
            throw new RuntimeException();
        }

        if (null == mTimer) {
            // 启动重绘定时器
            mTimer = new Timer(true);
            TimerTask tk = new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            };

            int interval = 50;
            mTimer.schedule(tk, interval, interval);
        }
    }

    /**
     * Cancelling and nulling the timer lets a later startDraw create a new one.
     */
    public void stopDraw() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        LogUtil.e(TAG, "record end.....");
    }

    public void setOnFpsListener(OnFpsListener l) {
        mFpsListener = l;
    }

    public OnFpsListener getOnFpsListener() {
        return mFpsListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener l) {
        mOnSingleTapListener = l;
    }

    public OnSingleTapListener getOnSingleTapListener() {
        return mOnSingleTapListener;
    }

    /**
     * The first call stores a baseline; later calls report the frames since the baseline divided
     * by whole seconds once more than 5 s have passed, and after more than a minute they take a
     * new baseline without reporting. Example: 150 frames over 6200 ms gives 150 / 6 = 25.
     */
    private void computeFps() {
        if (mFpsListener == null) {
            return;
        }

        // A total of zero means no frame has arrived yet, so no baseline is taken.
        if (mJNI.getTotalFrame() == 0) {
            return;
        }
        if (0 == mLastComputeTime) {
            mLastComputeTime = System.currentTimeMillis();
            mLastComputeFrameCount = mJNI.getTotalFrame();
        } else {
            long curTime = System.currentTimeMillis();
            long gapTime = curTime - mLastComputeTime;
            if (gapTime > COMPUTE_FSP_UNUSE) {
                mLastComputeTime = System.currentTimeMillis();
                mLastComputeFrameCount = mJNI.getTotalFrame();
            } else if (gapTime > COMPUTE_FSP_TIMEOUT) {
                long totalFrame = mJNI.getTotalFrame();
                double frames = totalFrame - mLastComputeFrameCount;
                int curFps = (int) (frames / (gapTime / 1000));

                mLastComputeTime = curTime;
                mLastComputeFrameCount = totalFrame;

                mFpsListener.onFps(curFps);
            }
        }
    }

    /**
     * 双指滑动竖直方向回调
     *
     * @param distanceY 两根手指竖直方向上的距离
     */
    @Override
    public void onDoubleFingerSwipeVertical(double distanceY, int touch_x, int touch_y) {
        // Maps the swipe point to the desktop and sends 30 wheel units in the swipe's direction; a
        // point off the desktop sends nothing.
        float[] pTouch = new float[]{touch_x, touch_y};
        if (transformPointToDesktop(pTouch)) {
            sendVerticalMouseWheel((float) distanceY, (int) pTouch[0], (int) pTouch[1], 30);
        }
    }

    /**
     * 双指滑动横着方向回调
     *
     * @param distanceX 两根手指横着方向上的距离
     */
    @Override
    public void onDoubleFingerSwipeLand(double distanceX, int touch_x, int touch_y) {
        // The horizontal counterpart, sending 30 units of horizontal wheel.
        float[] pTouch = new float[]{touch_x, touch_y};
        if (transformPointToDesktop(pTouch)) {
            sendLandscapeMouseWheel((float) distanceX, (int) pTouch[0], (int) pTouch[1], 30);
        }
    }

    /**
     * 以屏幕为中心缩放
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The center is the screen's, and begin equals end, so the zoom does not pan.
        PointF begin = new PointF(UIUtils.getScreenWidth(getContext()) / 2f, UIUtils.getScreenHeight(getContext()) / 2f);
        mScaleCenter.set(begin);
        float scale = detector.getScaleFactor();
        zoomIn(mDragBegin, begin, begin, scale);
        // Returning false makes the detector keep accumulating, so the factor stays relative to
        // the span at gesture start, which matches scaling the fixed mDragBegin.
        return false;
    }

    /**
     * Sets isScaleing so onDrag sends no mouse events during the pinch, blocks two-finger swipes,
     * and copies the rect that onScale scales from.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isScaleing = true;
        // 拦截双指滑动事件
        doubleFingerSwipe.setIntercept(true);
        mDragBegin.set(mDesktopRect);
        return true;
    }

    /**
     * Clears both flags and animates the rect back into its allowed range.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        isScaleing = false;
        // 不在拦截双指滑动事件
        doubleFingerSwipe.setIntercept(false);
        adjustView();
    }

    /**
     * Configures a surface-input H.264 encoder, starts it and creates the muxer. An exception from
     * any step propagates to prepareEncoder(), leaving whatever was already made.
     */
    @SuppressLint("NewApi")
    private void prepareEncoder(File outputFile) throws IOException {

        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = null;
        if (androidMode) {
            format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenWidth,
                    mScreenHeight);

        } else {
            // Outside androidMode, width and height are swapped, so a 1080x1920 screen records at
            // 1920x1080.
            format = MediaFormat.createVideoFormat(MIME_TYPE, mScreenHeight,
                    mScreenWidth);
        }
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        Log.d(TAG, "format: " + format);

        // Create a MediaCodec encoder, configure it with our format and
        // get a Surface we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        String outputPath = new File(outputFile.toString()).toString();
        Log.d(TAG, "output will go to " + outputFile);

        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because our MediaFormat doesn't have the Magic Goodies.  These can only be
        // obtained from the encoder after it has started processing data.
        //
        // We're not actually interested in multiplexing audio.  We just want to convert
        // the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
        mMuxer = new MediaMuxer(outputPath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * Without endOfStream, it returns as soon as no output is ready within 10 ms; with it, it
     * first signals end of input and loops until the end-of-stream buffer comes out.
     */
    @SuppressLint("NewApi")
    private void drainEncoder(boolean endOfStream) {
        Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        // A null mBufferInfo means prepareEncoder(File) has not run.
        if (mBufferInfo == null) {
            return;
        }
        while (true) {
            // A dequeue that throws leaves -1, the value of INFO_TRY_AGAIN_LATER, so the loop acts
            // as if no output were ready.
            int encoderStatus = -1;
            try {
                encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break; // out of while
                } else {
                    if (VERBOSE)
                        Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    // Timestamps are synthetic, 200 ms apart, not the encoder's own, so playback
                    // runs at 5 frames per second whatever the real timing.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 200000;
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    if (VERBOSE) Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                }

                // Each dequeued buffer goes back to the codec, including the skipped config
                // buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;      // out of while
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                        break;      // out of while
                    }
                }
            }
        }
    }

    /**
     * Stops, releases and nulls each object that exists, so a second call does nothing more, and
     * clears the recording flag.
     */
    @SuppressLint("NewApi")
    private void releaseEncoder() {
        if (VERBOSE) Log.d(TAG, "releasing encoder objects");
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            // A muxer that never had the encoder's format was not started, and stop() would throw.
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
            mMuxer = null;
        }
        isStartSurfaceRecorder = false;

    }

    /**
     * startRecorder checks mMuxer after this call to learn whether setup worked.
     */
    @SuppressLint("SimpleDateFormat")
    public void prepareEncoder() {
        // Create a filename
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = sdf.format(new Date());
        try {
            // The file is named by local time to the second, and missing parent directories are
            // created. A failure is only printed and leaves the muxer unset.
            mOutputfile = new File(UIUtils.getSdCardPath().sdPath, "oray/video/" + format + ".mp4");
            if (!mOutputfile.exists()) {
                mOutputfile.getParentFile().mkdirs();
            }
            prepareEncoder(mOutputfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting false drains to end of stream and releases the encoder and muxer on the calling
     * thread; setting true only sets the flag.
     */
    public void setSurfaceRecord(boolean flag) {
        isStartSurfaceRecorder = flag;
        if (!flag) {
            drainEncoder(true);
            releaseEncoder();
        }
    }

    public boolean isSurfacceRecording() {
        return isStartSurfaceRecorder;
    }

    /**
     * Sets up the encoder, then draws a frame onto its input surface every 200 ms on a timer
     * thread; each tick first drains the output produced so far.
     */
    public void startRecorder() {
        isStartSurfaceRecorder = true;
        prepareEncoder();
        // A failed setup leaves no muxer: what was made is released, and nothing is recorded.
        if (mMuxer == null) {
            releaseEncoder();
            return;
        }
        // 启动录屏定时器
        mRecorderTimer = new Timer();
        mRecorderTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Holds the view while it draws, so stopRecorder's release waits for a running tick.
                synchronized (RemoteDesktopView.this) {
                    try {
                        drainEncoder(false);
                        // Locking with null takes the whole surface, and clearing it to black
                        // leaves areas outside the bitmap black.
                        mInputCanvas = mInputSurface.lockCanvas(null);
                        mInputCanvas.drawColor(Color.BLACK);
                        // A new matrix each tick, left as identity when the androidMode bitmap is
                        // null.
                        Matrix matrix = new Matrix();
                        if (androidMode) {
                            Bitmap bitmap = mJNI.getBitmap();
                            if (bitmap != null) {
                                // In androidMode, landscape bitmaps are turned 90 degrees, and the
                                // matrix maps the turned bitmap. Its rects are this thread's own,
                                // not the ones onDraw uses.
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    bitmap = UIUtils.adjustPhotoRotation(bitmap, 90);
                                }
                                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
                                        bitmap.getHeight()), new RectF(mDesktopRect), Matrix.ScaleToFit.CENTER);
                            }
                            mInputCanvas.drawBitmap(bitmap, matrix, null);
                        } else {
                            // 将最近一次绘制的位图区域映射到横屏录制画面
                            matrix.setRectToRect(tempRect1, new RectF(0, 0, mScreenHeight, mScreenWidth),
                                    Matrix.ScaleToFit.START);
                            mInputCanvas.drawBitmap(mJNI.getBitmap(), matrix, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // stopRecorder's release waits for this tick, so a canvas locked here is
                            // always posted, even when the recording was stopped meanwhile.
                            if (mInputCanvas != null && mInputSurface != null) {
                                mInputSurface.unlockCanvasAndPost(mInputCanvas);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        };
        // The first tick runs at once, then every 200 ms, in step with the 200000 microsecond
        // timestamp step.
        mRecorderTimer.schedule(mRecorderTimerTask, 0, 200);
    }

    /**
     * Cancels the timer on the calling thread, then drains and releases on a pool thread under the
     * view's lock, and afterwards passes the finished file to the media scan.
     */
    public void stopRecorder() {
        // 停止录屏任务
        isStartSurfaceRecorder = false;
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
            mRecorderTimerTask = null;
        }
        ThreadPoolManage.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (RemoteDesktopView.this) {
                    drainEncoder(true);
                    releaseEncoder();
                }
                UIUtils.scanFile(getContext(), mOutputfile.getAbsolutePath());
            }
        });

    }

    public void setOnGetBitmapSizeListener(OnGetBitmapSizeListener onGetBitmapSizeListener) {
        this.onGetBitmapSizeListener = onGetBitmapSizeListener;
    }

    public void removeOnGetBitmapSizeListener() {
        this.onGetBitmapSizeListener = null;
    }

    /**
     * Moves linearly from BeginRect to EndRect in mMaxSteps steps, 10 ms apart, on a Handler of
     * the thread that calls Start. Step n gives Begin + (End - Begin) * n / 10 in integer math, so
     * left 0 to 100 goes 10, 20, ... 100, and the last step lands exactly on EndRect.
     */
    class ScreenAnimation {
        IAnimationListener listener;
        Rect BeginRect;
        Rect EndRect;

        int mSteps = 0;
        int mMaxSteps = 10;
        Handler mHandler;

        /**
         * Copies the rects, so later writes to mDesktopRect do not move the endpoints.
         */
        public ScreenAnimation(Rect rcBegin, Rect rcEnd) {
            BeginRect = new Rect(rcBegin);
            EndRect = new Rect(rcEnd);
        }

        public void SetAnimationListener(IAnimationListener ltr) {
            listener = ltr;
        }

        public void Start() {
            if (mHandler == null) {
                mHandler = new Handler();
            }

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Rect rc = new Rect();

                    mSteps++;
                    rc.left = BeginRect.left + (EndRect.left - BeginRect.left) * mSteps / mMaxSteps;
                    rc.top = BeginRect.top + (EndRect.top - BeginRect.top) * mSteps / mMaxSteps;
                    rc.right = BeginRect.right + (EndRect.right - BeginRect.right) * mSteps / mMaxSteps;
                    rc.bottom = BeginRect.bottom + (EndRect.bottom - BeginRect.bottom) * mSteps / mMaxSteps;
                    if (listener != null) {
                        listener.change(rc);
                    }

                    if (mSteps < mMaxSteps) {
                        mHandler.postDelayed(this, 10);
                    } else {
                        // The listener must be set before the last step, which calls end on it.
                        listener.end(rc);
                    }
                }
            };

            mHandler.postDelayed(run, 10);
        }
    }

    /**
     * Turns committed soft-keyboard text into remote input by its length and characters.
     */
    class MyInputConnection extends BaseInputConnection {

        public MyInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }

        // 输入文本
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            LogUtil.d(TAG, "commitText");
            String strtext = String.valueOf(text);
            // A single lowercase letter or digit becomes a key press, and a single capital is sent
            // as a string with length 0. Anything else, including an empty commit, is sent as a
            // string with its length, e.g. "hi" with 2.
            if (strtext.length() <= 1 && strtext.matches("[a-z0-9]")) {
                mJNI.SendKeyDown(strtext, 0);
                mJNI.SendKeyUp(strtext, 0);
            } else if (strtext.length() <= 1 && strtext.matches("[A-Z]")) {
                mJNI.SendStringMessage(strtext, 0);
            } else {
                mJNI.SendStringMessage(strtext, strtext.length());
                LogUtil.d(TAG, "SendStringMessage");
            }
            return true;
        }

    }

    /**
     * Step callbacks of ScreenAnimation: change gets a new Rect at each step, and end gets the
     * final one.
     */
    interface IAnimationListener {
        void begin(Rect rc);

        void change(Rect rc);

        void end(Rect rc);
    }

}
