/*
 * Shows a single screen: when the activity is created, its layout's text view is filled from the
 * agreement config, and the back button finishes the activity.
 */
package hik.business.bbg.appportal.login;

import android.os.Bundle;
import android.widget.TextView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;

/**
 * The user agreement the host app configures (GuideConfig.AgreementConfig.userAgreementRes).
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.bbg_appportal_user_agreement_activity);
        TextView agreementText = findViewById(R.id.agreement_text);
        // The value is read once, in onCreate, so a change made while the screen is open shows
        // only when it is opened again.
        agreementText.setText(GuideConfig.AgreementConfig.userAgreementRes);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
