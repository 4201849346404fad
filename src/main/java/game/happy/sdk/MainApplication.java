/*
 * Keeps the running Application in a static field, with a Params over its meta-data, once onCreate
 * has run.
 */
package game.happy.sdk;

import android.app.Application;

public class MainApplication extends Application {
    public static MainApplication application;

    public Params params;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        params = new Params(this);
    }
}
