/*
 * Entry activity of the game: onCreate hands the activity to the SDK helper, and every touch goes
 * to the helper first, reaching normal dispatch only when the helper does not consume it.
 */
package org.cocos2d.HuanZhuangGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import game.happy.sdk.SDKHelper;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.getInstance().initSDKHelper(this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that opened a reward ad is consumed.
        return SDKHelper.getInstance().dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
