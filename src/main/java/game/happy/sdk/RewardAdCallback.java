/*
 * Tells the caller whether a reward ad earned its reward.
 */
package game.happy.sdk;

public interface RewardAdCallback {
    void onRewardSuccess();

    void onRewardFailed();
}
