/*
 * Plain stand-in for the ad SDK, which is not rebuilt here. It loads no ads: each ad is a
 * placeholder on screen that reports back through AdCallback. Until initOnActivity is called, or
 * with an empty id, every ad fails.
 */
package com.qyg.vivoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VivoAdUtil {
    private static VivoAdUtil vivoAdUtil;

    private boolean initialised = false;
    private int interCloseSize;
    private int bannerCloseSize;
    private View bannerView;
    private View floatIconView;

    public static synchronized VivoAdUtil getInstance() {
        if (vivoAdUtil == null) {
            vivoAdUtil = new VivoAdUtil();
        }
        return vivoAdUtil;
    }

    public void initOnActivity(Activity activity) {
        initialised = true;
    }

    public void setCloseSize(int interCloseSize, int bannerCloseSize) {
        this.interCloseSize = interCloseSize;
        this.bannerCloseSize = bannerCloseSize;
    }

    private boolean fails(String id, AdCallback callback) {
        if (!initialised || TextUtils.isEmpty(id)) {
            callback.showFailed(initialised ? "empty ad id" : "ad SDK not initialised");
            return true;
        }
        return false;
    }

    private View placeholder(Activity activity, View old, String text, int color, FrameLayout.LayoutParams params) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (old != null && old.getParent() != null) {
            ((FrameLayout) old.getParent()).removeView(old);
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        content.addView(view, params);
        return view;
    }

    public void showBanner(int type, Activity activity, String id, AdCallback callback) {
        if (fails(id, callback)) {
            return;
        }
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        bannerView = placeholder(activity, bannerView, "banner " + id, Color.DKGRAY,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        callback.showSuccess();
    }

    private AlertDialog.Builder dialog(Activity activity, String title, String id, AdCallback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(id)
                .setCancelable(false)
                .setNegativeButton("关闭", (dialog, which) -> callback.close());
    }

    public void showNativeExpressInter(Activity activity, String id, AdCallback callback) {
        if (fails(id, callback)) {
            return;
        }
        dialog(activity, "插屏广告", id, callback).show();
        callback.showSuccess();
    }

    public void showRewardAd(Activity activity, String id, AdCallback callback) {
        if (fails(id, callback)) {
            return;
        }
        dialog(activity, "激励视频", id, callback)
                .setPositiveButton("看完", (dialog, which) -> callback.videoReward())
                .show();
        callback.showSuccess();
    }

    public void rewardAd(Activity activity, String id, AdCallback callback) {
        showRewardAd(activity, id, callback);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback) {
        showFloatIcon(activity, id, callback, Gravity.TOP | Gravity.END, 0, 0);
    }

    public void showFloatIconAd(Activity activity, String id, AdCallback callback, int x, int y) {
        showFloatIcon(activity, id, callback, Gravity.TOP | Gravity.START, x, y);
    }

    private void showFloatIcon(Activity activity, String id, AdCallback callback, int gravity, int x, int y) {
        if (fails(id, callback)) {
            return;
        }
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
        params.leftMargin = x;
        params.topMargin = y;
        floatIconView = placeholder(activity, floatIconView, "icon", Color.rgb(0, 140, 70), params);
        callback.showSuccess();
    }
}
