/*
 * Stand-in for the ad SDK's callback: how an ad reports back to the game.
 */
package com.qyg.vivoad;

public interface AdCallback {
    void showSuccess();

    void showFailed(String msg);

    void close();

    void videoReward();
}
