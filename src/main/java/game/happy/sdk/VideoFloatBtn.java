/*
 * Floating video button placed over an activity. Its single instance inflates a layout into the
 * activity's content frame once and forwards taps on the video icon to a Listener. It positions
 * the MotionLayout by fractions of the screen size. A position set before init is stored and
 * applied when init runs.
 */
package game.happy.sdk;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.qyg.vivosdkhelper.R;

class VideoFloatBtn implements View.OnClickListener {
    private String TAG = "VideoFloatBtn";

    private static VideoFloatBtn floatBtn = null;

    private Listener mListener;
    private Activity mActivity;

    private View floatView;
    private MotionLayout motionLayout;

    private int currentAni = 0;

    private VideoFloatBtn() {}

    public static VideoFloatBtn getInstance() {
        if (floatBtn == null) {
            floatBtn = new VideoFloatBtn();
        }
        return floatBtn;
    }


    /**
     * @param newX 0-1 正常靠左;
     * @param newY 0-1 正常靠上;
     */
    public void setFloatViewPosition(float newX, float newY) {
        // The values are stored first, so if the activity or layout is not ready yet, setPos lets
        // init apply them later.
        Log.i(TAG, "setFloatViewPosition " + newY);
        posNewX = newX;
        posNewY = newY;
        if (mActivity != null && motionLayout != null) {
            Log.i(TAG, "setFloatViewPosition1 ");
            // 位置按两倍比例计算，并限制在 0-2 之间
            float doubledY = newY * 2;
            float doubledX = newX * 2;
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;
            Log.i(TAG, "x = " + screenWidth + ",y = " + screenHeight);
            // Clamping the doubled values to 0–2 limits the inputs to 0–1 of the screen.
            if (doubledY > 2) {
                doubledY = 2;
            }
            if (doubledY < 0) {
                doubledY = 0;
            }
            if (doubledX > 2) {
                doubledX = 2;
            }
            if (doubledX < 0) {
                doubledX = 0;
            }
            // xDp is in dp: the fraction of the screen width less 100 dp, and not left of the
            // screen's left edge.
            int xDp = Px2Dp(screenWidth * doubledX / 2);
            // For example, x = 1 on a screen 1080 px wide at density 3 gives 360 dp, then 260 dp,
            // and setX(780).
            xDp = xDp - 100;//100 距离屏幕的
            if (xDp < 0) {
                xDp = 0;
            }

            Log.i(TAG, "setFloatViewPosition1  x1: " + xDp);
            motionLayout.setX(Dp2Px(xDp));

            // For example, y = 0.7 on a 2340 px high screen gives 1.4 * 2340 / 2 = 1638 px.
            int yPx = (int) (screenHeight * doubledY / 2);
            // y is applied in raw pixels with no margin.
            motionLayout.setY(yPx);
        } else {
            Log.i(TAG, "setFloatViewPosition2 ");
            setPos = true;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. mActivity must
     * already be set.
     */
    private int Dp2Px(float dp) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private int Px2Dp(float px) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    private boolean initEnd = false;
    private boolean setPos = false;
    private float posNewY = 0f;
    private float posNewX = 0f;

    /**
     * Only the first call does anything; later calls keep the first activity and listener.
     */
    public void init(Activity activity, Listener listener) {
        if (initEnd) {
            return;
        }
        initEnd = true;
        mActivity = activity;

        mListener = listener;
        FrameLayout mContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        floatView = LayoutInflater.from(activity).inflate(R.layout.videofloatbtn_layout, null, false);
        mContentView.addView(floatView);
        motionLayout = floatView.findViewById(R.id.motionLayoutVideo);

        View animationBtn = floatView.findViewById(R.id.videoIcon);
        animationBtn.setOnClickListener(this);
        // A position given before init is applied here; otherwise the default (1, 0.7) is used.
        if (setPos) {
            setFloatViewPosition(posNewX, posNewY);
        } else {
            setFloatViewPosition(1, 0.7f);
        }
    }

    @Override
    public void onClick(View v) {
        // SDKHelper's listener turns this tap into a user-requested reward ad.
        if (v.getId() == R.id.videoIcon) {
            if (mListener != null) {
                mListener.onClicked();
            }
        } else {
            Log.e(TAG, "不知道点击的啥玩意 ");
        }
    }


}
