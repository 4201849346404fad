/*
 * Stand-in for androidx.constraintlayout's MotionLayout, which Maven Central does not serve: a
 * plain FrameLayout that the layouts can inflate; it plays no motion scenes.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the real MotionLayout, there is no Context-only constructor here.
 */
public class MotionLayout extends FrameLayout {
    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
