/*
 * Callbacks for the float menu's buttons, called by FloatBtn.
 */
package game.happy.afloat;

public interface Listener {
    void onClickKeFu();

    void onClickYinSi();

    void onClickMoreGame();

    void onClickBtnUser();
}
