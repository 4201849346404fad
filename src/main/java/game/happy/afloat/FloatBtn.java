/*
 * Adds a floating ball to the activity's content view; the ball toggles a small menu of up to
 * three buttons and passes their clicks to a Listener. init inflates the layout once, keeps it
 * hidden until show is called, and sets which buttons appear. setFloatViewPosition may be called
 * before init, because the x fraction is stored and applied again at the end of init. Since the
 * single instance is shared, the first activity passed to init owns the views for good.
 */
package game.happy.afloat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qyg.vivosdkhelper.R;

/**
 * The float menu ball. Lazily created singleton without synchronization, so it is meant to be
 * used from the UI thread.
 */
public class FloatBtn implements View.OnClickListener {
    private static FloatBtn floatBtn = null;

    private Listener mListener;
    private Activity mActivity;

    private View floatView;
    private View menuView;

    private float posNewX = 0f;

    private FloatBtn() {}

    public static FloatBtn getInstance() {
        if (floatBtn == null) {
            floatBtn = new FloatBtn();
        }
        return floatBtn;
    }

    public void init(Activity activity, boolean showMoreGame, boolean showYinSi, boolean showKeFu,
                     Listener listener) {
        // Only the first call has any effect.
        if (mActivity != null) {
            return;
        }
        mActivity = activity;
        mListener = listener;
        FrameLayout mContentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with the content view as parent so it gets FrameLayout params, but not
        // attached, so it can be set to GONE before addView puts it on screen.
        floatView = LayoutInflater.from(activity).inflate(R.layout.floatbtn_layout, mContentView, false);
        floatView.setVisibility(View.GONE);
        mContentView.addView(floatView);
        menuView = floatView.findViewById(R.id.floatMenu);

        floatView.findViewById(R.id.floatBall).setOnClickListener(this);
        initMenuBtn(R.id.btnKeFu, showKeFu);
        initMenuBtn(R.id.btnYinSi, showYinSi);
        initMenuBtn(R.id.btnMoreGame, showMoreGame);
        setFloatViewPosition(posNewX);
    }

    private void initMenuBtn(int id, boolean show) {
        View btn = floatView.findViewById(id);
        btn.setOnClickListener(this);
        btn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param x 0-1 正常靠左; a call before init is applied at init.
     */
    public void setFloatViewPosition(float x) {
        posNewX = x;
        if (floatView != null) {
            int ballWidth = floatView.findViewById(R.id.floatBall).getLayoutParams().width;
            int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
            // x is clamped to 0-1 and scales the room beside the ball: on a 1080 px screen with a
            // 144 px ball, 1 gives 936 and 0.5 gives 468, so the ball stays on screen. Only the
            // layout width is read, so the ball needs a fixed width, not a wrap or match value.
            floatView.setX(Math.max(0f, Math.min(1f, x)) * (screenWidth - ballWidth));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.floatBall) {
            // The ball only toggles the menu; any other button hides the menu first and then calls
            // the Listener.
            menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        menuView.setVisibility(View.GONE);
        // The listener given to init must not be null, since menu clicks call it directly.
        if (id == R.id.btnKeFu) {
            mListener.onClickKeFu();
        } else if (id == R.id.btnYinSi) {
            mListener.onClickYinSi();
        } else if (id == R.id.btnMoreGame) {
            mListener.onClickMoreGame();
        }
    }
}
