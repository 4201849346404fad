/*
 * Lets the game show banners and interstitials itself; a false return leaves the ad to the ad SDK.
 */
package game.happy.sdk;

/**
 * Handed in by the game to show its own ads; returning true means the game showed the ad.
 */
public interface AdAdapter {
    boolean showBannerAd();

    /**
     * When this returns true, the game owns the interstitial and calls showNextInter when it ends.
     */
    boolean showInterAd(InterCallback interCallback);
}
