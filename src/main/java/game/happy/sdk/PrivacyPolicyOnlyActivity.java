/*
 * Shows the privacy-policy layout and nothing else; it reads no intent extras.
 */
package game.happy.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.qyg.vivosdkhelper.R;

public class PrivacyPolicyOnlyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
