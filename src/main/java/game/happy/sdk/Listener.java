/*
 * A single click callback that takes no arguments.
 */
package game.happy.sdk;

public interface Listener {
    void onClicked();
}
