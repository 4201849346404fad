/*
 * Given to the game's interstitial; showNextInter resumes the interstitial cycle.
 */
package game.happy.sdk;

public interface InterCallback {
    void showNextInter();
}
