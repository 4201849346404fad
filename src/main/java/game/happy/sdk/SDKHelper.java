/*
 * Drives the ad schedule for one activity. After initSDKHelper it shows a banner, starts Handler
 * timers for interstitial and reward ads, and loops a floating icon ad. The interShowing and
 * rewardShowing flags, with three more, couple the two timed chains so that a timed ad never opens
 * over the other. A blocked ad is queued and opened when the other ends, and each end re-arms its
 * own timer. Banners and interstitials go first to an optional AdAdapter, then to VivoAdUtil with
 * ids from MainApplication params, all gated by LabelUtil labels. Timed rewards wait for a touch
 * passed in through dispatchTouchEvent.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qyg.vivoad.AdCallback;
import com.qyg.vivoad.VivoAdUtil;

import game.happy.afloat.FloatBtn;

public class SDKHelper {
    private static SDKHelper sdkHelper;

    private Activity mActivity;

    //插屏变量
    int interStart = 30;
    /**
     * Seconds from the end of one interstitial to the next timer. initSDKHelper overwrites this
     * and interStart from labels, with 30 as the default.
     */
    int interJianGe = 30;

    /**
     * Passed to VivoAdUtil.setCloseSize. initSDKHelper sets it to 30 when the "cpqy" label is true
     * and to -1 otherwise, and sets bannerCloseSize the same way from "bannerqy".
     */
    int interCloseSize = 30;

    int bannerCloseSize = 30;

    //小图标
    private int iconAdX = -1;
    /**
     * While both icon coordinates are -1, the icon ad uses the VivoAdUtil overload that takes no
     * position.
     */
    private int iconAdY = -1;

    /**
     * Synchronized so that concurrent first calls create a single instance, whose timers and flags
     * every caller then shares.
     */
    public static synchronized SDKHelper getInstance() {
        if (sdkHelper == null) {
            sdkHelper = new SDKHelper();
        }
        return sdkHelper;
    }

    @Deprecated
    private boolean canShowBtn(int showType) {
        return showType == 0 || showType == 1;
    }

    /**
     * @param x 0-1 正常靠左;
     * @param y 0-1 正常靠上;
     */
    public void setFloatVideoBtnPos(float x, float y) {
        // A negative coordinate selects the default of 1 for x or 0.7 for y, the same spot
        // VideoFloatBtn.init uses. For example, (-1, 0.3) becomes (1, 0.3).
        if (x < 0) {
            x = 1f;
        }
        if (y < 0) {
            y = 0.7f;
        }
        VideoFloatBtn.getInstance().setFloatViewPosition(x, y);
    }

    /**
     * Reads showFloatBtn and showYinSiBtn once here, so setCanShowFloatIcon and setCanShowYinSi
     * only matter when called before this.
     */
    public void initSDKHelper(Activity activity, boolean showVideoFloatBtn) {
        mActivity = activity;
        if (showFloatBtn) {
            // onClickKeFu, onClickYinSi and onClickMoreGame map to showBtnUI types 0, 1 and 2, and
            // onClickBtnUser does nothing.
            FloatBtn.getInstance().init(mActivity, false, showYinSiBtn,
                    true, new game.happy.afloat.Listener() {
                        @Override
                        public void onClickKeFu() {
                            showBtnUI(0);
                        }

                        @Override
                        public void onClickYinSi() {
                            showBtnUI(1);
                        }

                        @Override
                        public void onClickMoreGame() {
                            //更多游戏
                            showBtnUI(2);
                        }

                        @Override
                        public void onClickBtnUser() {

                        }
                    });
        }

        if (showVideoFloatBtn) {
            // A tap passes fromUser = true, so the reward opens even while an interstitial is up,
            // and a toast shows if a reward is already running.
            VideoFloatBtn.getInstance().init(mActivity, new Listener() {
                @Override
                public void onClicked() {
                    showRewardReally(true);
                }
            });
        }


        // Values are in seconds with 30 as the default. They are multiplied by 1000 below because
        // Handler delays are in milliseconds.
        interStart = LabelUtil.getInstance().labelValue(mActivity, "cptlsj", 30);
        interJianGe = LabelUtil.getInstance().labelValue(mActivity, "cpsj", 30);
        rewardStart = LabelUtil.getInstance().labelValue(mActivity, "sptlsj", 30);
        rewardJianGe = LabelUtil.getInstance().labelValue(mActivity, "spsj", 30);

        interCloseSize = LabelUtil.getInstance().labelValue(mActivity, "cpqy") ? 30 : -1;
        bannerCloseSize = LabelUtil.getInstance().labelValue(mActivity, "bannerqy") ? 30 : -1;
        Log.e("SDKHelper", "开始初始化ssss");
        if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdMediaId())) {
            VivoAdUtil.getInstance().initOnActivity(mActivity);
            VivoAdUtil.getInstance().setCloseSize(interCloseSize, bannerCloseSize);
        }
        Log.e("SDKHelper", "开始初始化eee");

        // Starts both chains. With interStart at 30, the first interstitial message fires after
        // 30000 ms, and the first reward message fires rewardStart seconds in.
        showBannerAd();
        interHandler.sendEmptyMessageDelayed(1, interStart * 1000);
        rewardHandler.sendEmptyMessageDelayed(1, rewardStart * 1000);
        FloatBtn.getInstance().show();
    }

    /**
     * @param x 0-1 正常靠左;
     */
    public void setFloatViewPosition(float x) {
        FloatBtn.getInstance().setFloatViewPosition(x);
    }

    //自己实现广告
    private AdAdapter adAdapter;

    /**
     * adAdapter is set before delegating so that the showBannerAd call inside initSDKHelper can
     * already use it. The icon loop then starts after 5 s.
     */
    public void initSDKHelper(Activity activity, boolean showVideoFloatBtn, AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
        this.initSDKHelper(activity, showVideoFloatBtn);
        showFloatIcon();
    }

    //是否能显示小图标
    private boolean showFloatBtn = true;

    public void setCanShowFloatIcon(boolean showFloatBtn) {
        this.showFloatBtn = showFloatBtn;
    }

    /**
     * iconX and iconY are assigned after showFloatIcon. Its first message waits 5 s, so when this
     * runs on the thread that owns iconHandler's looper, the handler already sees them.
     */
    public void initSDKHelper(Activity activity, boolean showVideoFloatBtn, AdAdapter adAdapter, int iconX, int iconY) {
        this.adAdapter = adAdapter;
        this.initSDKHelper(activity, showVideoFloatBtn);
        showFloatIcon();

        //小图标广告的位置
        iconAdX = iconX;
        iconAdY = iconY;
    }

    private void showFloatIcon() {
        if (showFloatBtn) {
            iconHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Loops without end. Each message shows a float icon ad when the "icon" label is true and an
     * id is set, then posts the next message floatIconRefreshTime seconds later whatever the
     * outcome.
     */
    private Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LabelUtil.getInstance().labelValue(mActivity, "icon")) {
                final String floatIconId = MainApplication.application.params.getVivoAdFloatIconId();
                if (!TextUtils.isEmpty(floatIconId)) {
                    if (iconAdX == -1 && iconAdY == -1) {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, floatIconId, new AdCallback() {
                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String msg) {

                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void videoReward() {

                            }
                        });
                    } else {
                        VivoAdUtil.getInstance().showFloatIconAd(mActivity, floatIconId, new AdCallback() {
                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String msg) {

                            }

                            @Override
                            public void close() {

                            }

                            @Override
                            public void videoReward() {

                            }
                        }, iconAdX, iconAdY);
                    }
                } else {
                    Log.e("SDKHelper", "vivoAdFloatIconId是空的");
                }
            }

            iconHandler.sendEmptyMessageDelayed(1, floatIconRefreshTime * 1000);
        }
    };

    //刷新时间
    private int floatIconRefreshTime = 30;

    /**
     * Takes effect at the next reschedule; a message already queued keeps its old delay.
     */
    public void setFloatIconRefreshTime(int floatIconRefreshTime) {
        this.floatIconRefreshTime = floatIconRefreshTime;
    }

    /**
     * An adAdapter whose showBannerAd returns true takes over the banner. Otherwise the Vivo
     * banner shows when its id is set. Nothing shows if the "banner" label is false.
     */
    private void showBannerAd() {
        if (LabelUtil.getInstance().labelValue(mActivity, "banner")) {
            if (adAdapter != null && adAdapter.showBannerAd()) {
                Log.e("SDKHelper", "自己实现banner");
            } else {
                if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNormalBannerId())) {
                    VivoAdUtil.getInstance().showBanner(1, mActivity,
                            MainApplication.application.params.getVivoAdNormalBannerId(),
                            new AdCallback() {
                                @Override
                                public void showSuccess() {

                                }

                                @Override
                                public void showFailed(String msg) {

                                }

                                @Override
                                public void close() {

                                }

                                @Override
                                public void videoReward() {

                                }
                            });

                }
            }
        }
    }

    //插屏
    private Handler interHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNativeInter();
        }
    };

    /**
     * Reached from the interstitial timer and from the end of a reward. If the "cp" label is
     * false, it ends at once through interShowEnd, which keeps the timer chain alive.
     */
    private void showNativeInter() {
        if (LabelUtil.getInstance().labelValue(mActivity, "cp")) {
            if (rewardShowing) {
                Log.e("SDKHelper", "正在显示激励不显示插屏");
                // No timer is set here. rewardShowEnd sees this flag and calls showNativeInter
                // again once the reward ends.
                rewardEndShowInter = true;
            } else if (interShowing) {
                // Dropped without a new timer, because the running interstitial's end schedules
                // the next one.
                Log.e("SDKHelper", "插屏正在显示");
            } else {
                // Set before showing, so that a timer or a reward end arriving meanwhile cannot
                // open a second interstitial.
                interShowing = true;

                // An adapter returning true owns the display and must call showNextInter when
                // done. Otherwise interShowing stays true and no further interstitial timer is
                // set.
                if (adAdapter != null && adAdapter.showInterAd(new InterCallback() {
                    @Override
                    public void showNextInter() {
                        interShowEnd();
                    }
                })) {

                } else {
                    if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdNativeInterId())) {
                        VivoAdUtil.getInstance().showNativeExpressInter(mActivity,
                                MainApplication.application.params.getVivoAdNativeInterId(),
                                new AdCallback() {
                                    @Override
                                    public void showSuccess() {

                                    }

                                    @Override
                                    public void showFailed(String msg) {
                                        interShowEnd();
                                    }

                                    @Override
                                    public void close() {
                                        interShowEnd();
                                    }

                                    @Override
                                    public void videoReward() {

                                    }
                                });

                    } else {
                        // With no interstitial id, the chain still ends here so the next timer is
                        // scheduled.
                        interShowEnd();
                    }
                }
            }
        } else {
            interShowEnd();
        }
    }

    private void interShowEnd() {
        interShowing = false;
        // A true rewardEndShowInter means a running reward will open an interstitial as it ends,
        // so no timer is set here.
        if (!rewardEndShowInter) {
            // A timer still waiting, as when a reward's close opened this interstitial, is
            // replaced.
            interHandler.removeMessages(1);
            interHandler.sendEmptyMessageDelayed(1, interJianGe * 1000);
        }

        // A reward deferred by showRewardReally during this interstitial is tried now. showReward
        // still checks its label and the touch arming.
        if (interEndShowReward) {
            interEndShowReward = false;
            showReward();
        } else {
            //显示banner
            if (!rewardShowing) {
                showBannerAd();
            }
        }
    }

    //激励
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showReward();
        }
    };

    /**
     * Both are -1 until initSDKHelper reads them from labels.
     */
    private int rewardStart = -1;
    private int rewardJianGe = -1;

    /**
     * Works in two steps. The first call only arms touchShowReward, and the reward opens on the
     * next dispatchTouchEvent. While armed, no reward timer is pending, so a later call here, as
     * from interShowEnd, shows the reward at once.
     */
    private void showReward() {
        if (LabelUtil.getInstance().labelValue(mActivity, "sp")) {
            if (!TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                if (touchShowReward) {
                    //显示广告咯
                    showRewardReally(false);
                } else {
                    touchShowReward = true;
                }
            } else {
                // Both the missing-id case and the label-off case end through rewardShowEnd, so
                // the reward timer is re-armed.
                rewardShowEnd(false);
            }
        } else {
            rewardShowEnd(false);
        }
    }

    /**
     * 是否显示隐私按钮
     */
    private boolean showYinSiBtn = true;

    public void setCanShowYinSi(boolean showYinSiBtn) {
        this.showYinSiBtn = showYinSiBtn;
    }

    private boolean rewardShowing = false;
    private boolean interShowing = false;
    private boolean interEndShowReward = false;
    private boolean rewardEndShowInter = false;

    /**
     * True between a reward timer and the touch that consumes it; showRewardReally clears it when
     * a reward starts.
     */
    private boolean touchShowReward = false;

    /**
     * Returns true only when a reward ad was requested from VivoAdUtil. A deferral or a duplicate
     * returns false.
     */
    private boolean showRewardReally(boolean fromUser) {
        // Only timer- or touch-driven requests wait for the interstitial; a tap on the video
        // button goes ahead.
        if (interShowing && !fromUser) {
            interEndShowReward = true;
            Log.e("SDKHelper", "正在显示插屏不显示激励");
        } else {
            if (rewardShowing) {
                Log.e("SDKHelper", "激励正在显示");
                if (fromUser) {
                    Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
                }
            } else {
                rewardShowing = true;
                touchShowReward = false;
                VivoAdUtil.getInstance().showRewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(),
                        new AdCallback() {
                            @Override
                            public void showSuccess() {

                            }

                            @Override
                            public void showFailed(String msg) {
                                rewardShowEnd(false);
                            }

                            // close passes true, so a closed reward is followed by an
                            // interstitial; showFailed and videoReward pass false.
                            @Override
                            public void close() {
                                rewardShowEnd(true);
                            }

                            @Override
                            public void videoReward() {
                                rewardShowEnd(false);
                            }
                        });
                return true;
            }
        }
        return false;
    }

    /**
     * Clears rewardShowing first so that showNativeInter below is not blocked by it. If an
     * interstitial is waiting to reopen the reward, no timer is set, because interShowEnd will
     * call showReward.
     */
    private void rewardShowEnd(boolean dismiss) {
        rewardShowing = false;
        if (!interEndShowReward) {
            // A timer still waiting, as after a tap on the video button or a second end
            // callback, is replaced.
            rewardHandler.removeMessages(1);
            rewardHandler.sendEmptyMessageDelayed(1, rewardJianGe * 1000);
        }
        // Either a queued interstitial or a close opens an interstitial now. Otherwise the banner
        // returns unless an interstitial is up.
        if (rewardEndShowInter || dismiss) {
            rewardEndShowInter = false;
            showNativeInter();
        } else {
            if (!interShowing) {
                showBannerAd();
            }
        }
    }

    /**
     * Runs on the UI thread, which the dialog and startActivity need. Type 0 shows the keFu text,
     * prefixed with a label when it contains "@". Type 1 opens PrivacyPolicyOnlyActivity. Any
     * other type, such as 2 from onClickMoreGame, only logs.
     */
    private void showBtnUI(int type) {
        Log.e("App", "显示：" + (type == 0 ? "客服" : "隐私"));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    //设置提示框的标题
                    builder.setTitle("联系客服");
                    //设置要显示的信息
                    String keFuEmail = MainApplication.application.params.getKeFuEmail();
                    if (keFuEmail.contains("@")) {
                        builder.setMessage("客服邮箱：" + keFuEmail);
                    } else {
                        builder.setMessage(keFuEmail);
                    }
                    //设置确定按钮
                    builder.setPositiveButton("确定", null);
                    builder.show();
                } else if (type == 1) {
                    Intent intent = new Intent(mActivity, PrivacyPolicyOnlyActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Separate from the timed chain: it calls VivoAdUtil.rewardAd and never touches the flags or
     * timers. Only videoReward reports success and a close reports failure. With no reward id,
     * only a toast shows and the callback is never called.
     */
    public void showVideoAd(RewardAdCallback rewardAdCallback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(MainApplication.application.params.getVivoAdRewardId())) {
                    Toast.makeText(mActivity, "暂无广告null", Toast.LENGTH_SHORT).show();
                } else {
                    VivoAdUtil.getInstance().rewardAd(mActivity, MainApplication.application.params.getVivoAdRewardId(),
                            new AdCallback() {
                                @Override
                                public void showSuccess() {

                                }

                                @Override
                                public void showFailed(String msg) {
                                    //奖励未成功 (可能是没广告)
                                    if (rewardAdCallback != null) {
                                        rewardAdCallback.onRewardFailed();
                                    }
                                }

                                @Override
                                public void close() {
                                    if (rewardAdCallback != null) {
                                        rewardAdCallback.onRewardFailed();
                                    }
                                    //退出的，未成功激励
                                }

                                @Override
                                public void videoReward() {
                                    //奖励成功，继续游戏
                                    if (rewardAdCallback != null) {
                                        rewardAdCallback.onRewardSuccess();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns true only when this touch started a reward ad, which happens only while a reward
     * timer has armed touchShowReward.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchShowReward) {
            return showRewardReally(false);
        }
        return false;
    }
}
