/*
 * Bare test screen that only shows the shared test layout on top of the project's base activity,
 * with no further setup.
 */
package hik.business.bbg.appportal.test.platform;

import android.os.Bundle;

import hik.business.bbg.appportal.R;
import hik.business.bbg.hipublic.base.BaseActivity;

public class PlatformTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_1test_activity_main);
    }

}
