/*
 * Drives the SDK layer under Robolectric. Each test builds an activity (AppActivity, or a bare
 * Activity with a recording AdAdapter) and moves the main looper's clock with idle. It finds ads
 * by what the ad SDK placeholder puts on screen: banner and icon TextViews directly under the
 * content view, and interstitial and reward AlertDialogs told apart by title. Before each test,
 * resetSingletons clears the static instances, so every test starts with a fresh SDKHelper,
 * VideoFloatBtn, FloatBtn and VivoAdUtil. Tests that start twice call it again in between.
 * Manifest meta-data is changed through the shadow package manager. Because Params and LabelUtil
 * read it on every call, a change made mid-test also takes effect.
 */
package game.happy.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qyg.vivoad.VivoAdUtil;
import com.qyg.vivosdkhelper.R;

import game.happy.afloat.FloatBtn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * Records, in order, what the adapter and the reward callback were asked to do; tests compare
     * whole lists, so both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The callback from the adapter's latest showInterAd; a test calls showNextInter on it to end
     * an interstitial the adapter owns.
     */
    private InterCallback interCallback;

    @Before
    public void resetSingletons() throws Exception {
        // Nulls every static field whose type is its own class, which is where each of these
        // singletons keeps its instance, so the next getInstance builds a new one. Without this,
        // FloatBtn.init would return at once for a second activity, because it only runs once per
        // instance.
        for (Class<?> c : new Class<?>[]{SDKHelper.class, VideoFloatBtn.class, FloatBtn.class, VivoAdUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Returns the live meta-data bundle of the test app's package, so a put here is what
     * Params.metaData reads next; the package name must be the app's own for the change to be
     * seen.
     */
    static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.hfwl.xzdmnq.vivo").applicationInfo.metaData;
    }

    /**
     * Runs main-looper tasks that fall due within the given seconds, which advances the ad cycles'
     * timers; later tasks stay queued.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Takes AppActivity through create, start and resume, so its onCreate sets up the helper.
     */
    static Activity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Sets up the helper on a bare Activity with a recording adapter: ownsAds is what both adapter
     * methods return, and iconX, iconY are the float icon's spot; tests that don't look at the
     * icon pass -1 for both.
     */
    private Activity startWithAdapter(boolean ownsAds, int iconX, int iconY) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.getInstance().initSDKHelper(activity, true, new AdAdapter() {
            @Override
            public boolean showBannerAd() {
                calls.add("banner");
                return ownsAds;
            }

            @Override
            public boolean showInterAd(InterCallback callback) {
                calls.add("inter");
                interCallback = callback;
                return ownsAds;
            }
        }, iconX, iconY);
        return activity;
    }

    /**
     * Only direct children are searched. Banner placeholders read "banner " plus the id and icons
     * read "icon", so the list size counts those ads on screen.
     */
    static List<TextView> placeholders(Activity activity, String prefix) {
        List<TextView> found = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(prefix)) {
                found.add((TextView) child);
            }
        }
        return found;
    }

    /**
     * Only the latest dialog is checked, so an older dialog still showing under a newer one is not
     * found; null means the latest is closed or has another title.
     */
    static AlertDialog openDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /**
     * Idles after the click so that work posted by the button's callback, such as the next ad, has
     * run before the test looks.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one ACTION_DOWN at 500,500 through the activity; the result says whether the activity
     * consumed it, which the reward tests read as the touch having opened a reward.
     */
    static boolean touch(Activity activity) {
        return activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
    }

    @Test
    public void startShowsBallVideoButtonAndBanner() {
        Activity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatBall).getVisibility());
        assertNotNull(activity.findViewById(R.id.videoIcon));
        assertEquals(1, placeholders(activity, "banner sample-banner-id").size());
        print(activity.findViewById(android.R.id.content), "");
    }

    /** What the start shows, for the README's start command. */
    private static void print(View view, String indent) {
        // One line per view, indented two spaces per level, with its text for a TextView and its
        // x,y only when visible.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getVisibility() == View.VISIBLE ? " at " + view.getX() + "," + view.getY() : " (hidden)"));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void timedInterstitialOpensAfterDelayAndRepeats() {
        Activity activity = start();
        idle(29);
        assertNull(openDialog("插屏广告"));
        idle(1);
        TextView banner = placeholders(activity, "banner").get(0);
        press(openDialog("插屏广告"), AlertDialog.BUTTON_NEGATIVE);
        assertNotSame("the banner returns when the interstitial ends", banner, placeholders(activity, "banner").get(0));
        idle(30);
        assertNotNull(openDialog("插屏广告"));
    }

    @Test
    public void timedRewardOpensOnNextTouchThenRepeats() {
        // With the cp label off, no interstitial is open at 30 s to hold the reward back, as the
        // next test shows happens otherwise. At 30 s the reward is only armed; the next touch
        // opens it and is consumed. After 看完 a touch passes through, and 30 s later a touch opens
        // it again.
        metaData().putBoolean("cp", false);
        Activity activity = start();
        idle(30);
        assertNull(openDialog("激励视频"));
        assertTrue("the touch that opens the reward is consumed", touch(activity));
        press(openDialog("激励视频"), AlertDialog.BUTTON_POSITIVE);
        assertFalse(touch(activity));
        idle(30);
        assertTrue(touch(activity));
        assertNotNull(openDialog("激励视频"));
    }

    @Test
    public void interstitialAndRewardNeverOpenTogether() {
        Activity activity = start();
        // At 30 s both cycles fall due: the interstitial opens and the reward arms.
        idle(30);
        // The reward is armed while the interstitial is open: the touch waits for its end.
        assertFalse(touch(activity));
        press(openDialog("插屏广告"), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog reward = openDialog("激励视频");
        assertNotNull(reward);
        // The next interstitial falls due while the reward is open: it waits for the reward's end.
        idle(30);
        // The latest dialog still being the reward proves no interstitial dialog was built while
        // it was open.
        assertSame(reward, ShadowAlertDialog.getLatestAlertDialog());
        press(reward, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(openDialog("插屏广告"));
    }

    @Test
    public void videoButtonOpensRewardAndToastsWhileOpen() {
        Activity activity = start();
        View button = activity.findViewById(R.id.videoIcon);
        button.performClick();
        assertNotNull(openDialog("激励视频"));
        // A second click while the reward dialog is still open gives the 暂无广告 toast instead of a
        // second dialog.
        button.performClick();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        // The default spot, x 1 and y 0.7 of a 1080 x 2340 screen at density 3: 100 dp left of
        // the right edge.
        View motion = activity.findViewById(R.id.motionLayoutVideo);
        assertEquals(1080f - 300f, motion.getX(), 0f);
        assertEquals(1638f, motion.getY(), 0f);
        // y is a fraction of the screen height, 0.7 × 2340 = 1638 before and 0.2 × 2340 = 468 now,
        // and x 0 puts the button on the left edge.
        SDKHelper.getInstance().setFloatVideoBtnPos(0, 0.2f);
        assertEquals(0f, motion.getX(), 0f);
        assertEquals(468f, motion.getY(), 0f);
    }

    @Test
    public void adEndsReplaceWaitingTimers() {
        Activity activity = start();
        idle(5);
        activity.findViewById(R.id.videoIcon).performClick();
        // 关闭 asks for an interstitial at once; its end replaces the timer set at the start.
        press(openDialog("激励视频"), AlertDialog.BUTTON_NEGATIVE);
        press(openDialog("插屏广告"), AlertDialog.BUTTON_NEGATIVE);
        // The interstitial closed at 5 s, so the next one is due at 35 s; finding nothing at 31 s
        // shows the start's 30 s timer was dropped.
        idle(26);
        assertNull(openDialog("插屏广告"));
        // The reward's end replaced the reward timer set at the start, so at 35 s it only arms.
        idle(5);
        assertNull(openDialog("激励视频"));
        assertNotNull(openDialog("插屏广告"));
    }

    @Test
    public void showVideoAdReportsRewardOrFailure() {
        start();
        RewardAdCallback callback = new RewardAdCallback() {
            @Override
            public void onRewardSuccess() {
                calls.add("success");
            }

            @Override
            public void onRewardFailed() {
                calls.add("failed");
            }
        };
        SDKHelper.getInstance().showVideoAd(callback);
        // 看完 reports success and 关闭 reports failure, each exactly once, in the order the dialogs
        // close.
        press(openDialog("激励视频"), AlertDialog.BUTTON_POSITIVE);
        SDKHelper.getInstance().showVideoAd(callback);
        press(openDialog("激励视频"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("success", "failed"), calls);

        // An empty reward id makes the ad SDK fail the call; the idle lets the posted toast
        // appear, and its text is expected to be exactly 暂无广告null, so any change to how that text
        // is built must change this assertion.
        metaData().putString("vivoAdRewardId", "");
        SDKHelper.getInstance().showVideoAd(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无广告null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatIconRefreshesAtGivenPosition() {
        // The margins show that 40 and 80 reached the stub's positioned showFloatIconAd, which
        // turns x and y into left and top margins. The icon is up by 5 s, and after the 10 s
        // refresh set here a new placeholder replaces it, so there is still just one.
        Activity activity = startWithAdapter(false, 40, 80);
        SDKHelper.getInstance().setFloatIconRefreshTime(10);
        idle(5);
        TextView icon = placeholders(activity, "icon").get(0);
        assertEquals(40, ((FrameLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
        assertEquals(80, ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        idle(10);
        assertNotSame(icon, placeholders(activity, "icon").get(0));
        assertEquals(1, placeholders(activity, "icon").size());
    }

    @Test
    public void adapterOwnsBannerAndInterstitialUntilShowNextInter() {
        // The adapter returns true, so the helper puts up no placeholder of its own. The 60 s idle
        // shows that the interstitial cycle waits for showNextInter instead of running on its
        // timer; calling it asks for the banner again and starts a new 30 s wait.
        Activity activity = startWithAdapter(true, -1, -1);
        assertEquals(List.of("banner"), calls);
        assertTrue(placeholders(activity, "banner").isEmpty());
        idle(30);
        assertEquals(List.of("banner", "inter"), calls);
        assertNull(openDialog("插屏广告"));
        idle(60);
        assertEquals("no interstitial before showNextInter", 2, calls.size());
        interCallback.showNextInter();
        assertEquals(List.of("banner", "inter", "banner"), calls);
        idle(30);
        assertEquals("inter", calls.get(3));
    }

    @Test
    public void adapterThatDeclinesFallsBackToAdSdk() {
        // Both adapter methods return false, so the ad SDK is used instead: the placeholder banner
        // shows at once, and the dialog at 30 s.
        Activity activity = startWithAdapter(false, -1, -1);
        assertEquals(1, placeholders(activity, "banner").size());
        idle(30);
        assertNotNull(openDialog("插屏广告"));
    }

    @Test
    public void labelOffOrEmptyIdShowsNothingButCyclesGoOn() {
        // The banner label off keeps the banner away, and the empty interstitial id makes that ad
        // fail at 30 s. The cycle is still rescheduled, so once the id is set again the next one
        // opens at 60 s.
        metaData().putBoolean("banner", false);
        metaData().putString("vivoAdNativeInterId", "");
        Activity activity = start();
        assertTrue(placeholders(activity, "banner").isEmpty());
        idle(30);
        assertNull(openDialog("插屏广告"));
        metaData().putString("vivoAdNativeInterId", "inter");
        idle(30);
        assertNotNull(openDialog("插屏广告"));
    }

    @Test
    public void adSdkSetUpOnlyWithMediaIdAndGetsCloseSizes() throws Exception {
        // With cpqy off, the ad SDK gets close sizes of -1 for interstitials and 30 for banners,
        // read back by reflection.
        metaData().putBoolean("cpqy", false);
        start();
        assertEquals(-1, closeSize("interCloseSize"));
        assertEquals(30, closeSize("bannerCloseSize"));

        resetSingletons();
        // With no media id the ad SDK is left uninitialised, so in the stub every ad fails: no
        // banner, and the video button opens no reward.
        metaData().putString("vivoAdMediaId", "");
        Activity activity = start();
        assertTrue(placeholders(activity, "banner").isEmpty());
        activity.findViewById(R.id.videoIcon).performClick();
        assertNull(openDialog("激励视频"));
    }

    @Test
    public void floatMenuKeFuShowsEmailDialog() {
        // The ball opens the menu and the KeFu button closes it again. With the manifest's email
        // the message is 客服邮箱： followed by it, but the value QQ 12345 is shown as it stands, so
        // the expected text depends on the value's form. The value is read anew on each click.
        Activity activity = start();
        View menu = activity.findViewById(R.id.floatMenu);
        activity.findViewById(R.id.floatBall).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.findViewById(R.id.btnKeFu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        AlertDialog dialog = openDialog("联系客服");
        assertEquals("客服邮箱：kefu@example.com", shadowOf(dialog).getMessage().toString());

        press(dialog, AlertDialog.BUTTON_POSITIVE);
        metaData().putString("keFuEmail", "QQ 12345");
        activity.findViewById(R.id.btnKeFu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ 12345", shadowOf(openDialog("联系客服")).getMessage().toString());
    }

    @Test
    public void floatMenuYinSiOpensPrivacyScreen() {
        // The YinSi button starts PrivacyPolicyOnlyActivity; building that activity from the same
        // intent checks that its text is the privacy_policy string.
        Activity activity = start();
        activity.findViewById(R.id.floatBall).performClick();
        activity.findViewById(R.id.btnYinSi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyOnlyActivity.class.getName(), intent.getComponent().getClassName());
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyOnlyActivity.class, intent).setup().get();
        TextView text = privacy.findViewById(R.id.privacyText);
        assertEquals(privacy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void floatMenuSettingsBeforeInit() throws Exception {
        // Settings made before any activity exists are kept and used at start: YinSi hidden, KeFu
        // still shown, and position 1 puts the ball's parent at 1080 - 144, the screen width less
        // the ball width.
        SDKHelper.getInstance().setCanShowYinSi(false);
        SDKHelper.getInstance().setFloatViewPosition(1);
        Activity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.btnYinSi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnKeFu).getVisibility());
        assertEquals(1080f - 144f, ((View) activity.findViewById(R.id.floatBall).getParent()).getX(), 0f);

        resetSingletons();
        // After a reset, setCanShowFloatIcon(false) keeps the float ball out of the layout, and no
        // icon ad shows by 5 s.
        SDKHelper.getInstance().setCanShowFloatIcon(false);
        activity = startWithAdapter(false, -1, -1);
        assertNull(activity.findViewById(R.id.floatBall));
        idle(5);
        assertTrue(placeholders(activity, "icon").isEmpty());
    }

    private static int closeSize(String name) throws Exception {
        // Reads a private int of the ad SDK singleton by reflection, because the stub has no
        // getter for it.
        Field field = VivoAdUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(VivoAdUtil.getInstance());
    }
}
