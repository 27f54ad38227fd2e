/*
 * Lets the user enter a server address and port, saves them to preferences and to shared static
 * config, then moves on to LoginActivity. onCreate reads the saved values and the KEY_FROM extra,
 * then builds the views; a first-run entry that already has a saved server skips straight to
 * login. Confirming checks the input and, in debug mode, either logs in directly when a saved
 * sub-platform still matches, or probes the server on the io scheduler: detectScheme picks https
 * or http, and the sub-platform list then decides between CasPlatformActivity and login.
 * CasPlatformActivity reports back through onActivityResult with request and result code 1.
 */
package hik.business.bbg.appportal.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.entry.PortalConstant;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.login.cas1907.CasPlatformActivity;
import hik.business.bbg.appportal.login.cas1907.CasPlatformService;
import hik.business.bbg.appportal.login.cas1907.ResponseSubPlatform;
import hik.business.bbg.appportal.test.DebugTransformers;
import hik.business.bbg.appportal.test.TestConfig;
import hik.business.bbg.appportal.util.AddressUtil;
import hik.business.bbg.appportal.util.ClickThrottle;
import hik.business.bbg.appportal.util.KeyboardUtils;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.ToastUtil;
import hik.business.bbg.hipublic.base.BaseActivity;

import hik.common.isms.corewrapper.model.ApiResponse;
import hik.common.isms.corewrapper.network.ServiceClientFactory;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLPeerUnverifiedException;

public class LoginSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry mode taken from the KEY_FROM extra, 1 when the extra is absent. Mode 1 hides the
     * action bar title, may auto-skip to login, and makes goToLogin start LoginActivity; any other
     * value shows a back button and goToLogin only closes this screen.
     */
    public int fromSource = 1;

    private EditText addressEdit = null;
    private EditText portEdit = null;
    private TextView okButton = null;
    public ImageView appLogo = null;
    public ImageView appLogoThumbnail = null;
    public TextView appLogoName = null;
    public TextView appLogoNameThumbnail = null;
    public RelativeLayout logoNormalLayout = null;
    public RelativeLayout logoThumbnailLayout = null;
    /**
     * Last saved or confirmed address; refreshPlatformVisibility compares the edit box against it,
     * so it is updated only when the user confirms or opens the platform picker.
     */
    private String address = null;
    private String port = null;
    private RelativeLayout platformLayout = null;
    private TextView platformName = null;
    /**
     * Records who opened CasPlatformActivity: 0 after a sub-platform fetch, 1 from the platform
     * row. onActivityResult uses it to decide whether to finish before going to login.
     */
    int casFlag = 0;
    /**
     * Holds the outer Maybe and the inner network subscription, so onDestroy can dispose both
     * while a probe is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bbg_appportal_login_set_activity);
        // Settings must be read first, because initViews uses fromSource, address and port to fill
        // the boxes and decide whether to skip ahead.
        readSettings();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops callbacks that would otherwise touch views or start activities
        // after this screen is gone.
        disposables.clear();
        super.onDestroy();
    }

    private void readSettings() {
        Intent intent = this.getIntent();
        this.fromSource = intent.getIntExtra("KEY_FROM", 1);
        // Empty defaults make a missing saved server look unset, which is what the auto-skip check
        // in initViews relies on.
        this.address = PreferenceUtils.getString2( this, "ADDRESS", "");
        this.port= PreferenceUtils.getString2( this, "PORT", "");
        LogUtils.debug("address = " + this.address);
        LogUtils.debug("port = " + this.port);
    }

    private void initViews() {
        platformLayout = findViewById(R.id.layout_platform);
        platformLayout.setOnClickListener(this);
        platformName = findViewById(R.id.platform_name);
        String casName = PreferenceUtils.getString2( this, "CAS_NAME","");
        LogUtils.debug("GuideRes.HEApp.community = " + GuideConfig.testServerConfig.debugMode);
        LogUtils.debug("GuideRes.HEApp.community casName = " + casName);
        // The platform row is shown at start only in debug mode and only once a CAS name has been
        // chosen before.
        if ((GuideConfig.testServerConfig.debugMode) && (!casName.isEmpty())) {
            platformLayout.setVisibility(View.VISIBLE);
            refreshPlatformName();
        }
        if (this.fromSource == 1) {
            this.findViewById(R.id.action_bar_title).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.action_bar_title).setVisibility(View.VISIBLE);
            this.findViewById(R.id.back_btn).setOnClickListener(this::onBackClicked);
        }
        // A server that is already configured goes straight on to the login screen
        if (this.fromSource == 1 && (!TextUtils.isEmpty(this.address) && !TextUtils.isEmpty(this.port))) {
            // finish() does not return early, so the rest of the views are still set up after
            // this.
            this.goToLogin();
            this.finish();
        }

        this.addressEdit = this.findViewById(R.id.address_et);
        this.portEdit = this.findViewById(R.id.port_et);
        // Added before the saved text is filled in, so the initial setText already sets the icon
        // and underline color to match filled or empty text.
        this.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if (TextUtils.isEmpty(text)) {
                    setEditIcon(LoginSettingActivity.this.addressEdit, R.mipmap.bbg_appportal_address_icon2);
                    LoginSettingActivity.this.findViewById(R.id.address_et_line).setBackgroundColor(Color.parseColor("#1F000000"));
                } else {
                    setEditIcon(LoginSettingActivity.this.addressEdit, R.mipmap.bbg_appportal_address_icon);
                    LoginSettingActivity.this.findViewById(R.id.address_et_line).setBackgroundColor(Color.parseColor("#66000000"));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.addressEdit.setText(this.address);
        this.portEdit.setText(this.port);
        // Test account values overwrite the saved server when the test configuration asks for it.
        if (TestConfig.enabled && TestConfig.Account.debug) {
            this.addressEdit.setText(TestConfig.Account.host);
            this.portEdit.setText(TestConfig.Account.port);
        }
        // These watchers are added only after the boxes are prefilled, so filling them in does not
        // run refreshPlatformVisibility; from here on every edit re-checks whether the saved
        // platform still applies.
        this.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                refreshPlatformVisibility();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        this.portEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                refreshPlatformVisibility();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        this.okButton = this.findViewById(R.id.ok_btn);
        this.okButton.setOnClickListener(this);
        logoNormalLayout = findViewById(R.id.layout_logo_normal);
        logoThumbnailLayout = findViewById(R.id.layout_logo_thumbnail);
        appLogo = findViewById(R.id.app_logo);
        appLogo.setImageResource(GuideConfig.launcherIcon);
        appLogoThumbnail = findViewById(R.id.app_logo_thumbnail);
        appLogoThumbnail.setImageResource(GuideConfig.launcherIcon);
        appLogoName = findViewById(R.id.app_logo_name);
        appLogoNameThumbnail = findViewById(R.id.app_logo_name_thumbnail);
        if(GuideConfig.channelName != null) {
            appLogoName.setText(GuideConfig.channelName);
            appLogoNameThumbnail.setText(GuideConfig.channelName);
        }
        // Shows the small logo while the keyboard is open and the full logo otherwise.
        KeyboardUtils.addKeyboardListener(this, this::updateLogoVisibility);
    }

    private void onBackClicked(View view) {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        finish();
    }

    private void updateLogoVisibility(boolean isPopKeyboard) {
        LogUtils.debug("visible === " + isPopKeyboard);
        if (isPopKeyboard) {
            logoNormalLayout.setVisibility(View.GONE);
            logoThumbnailLayout.setVisibility(View.VISIBLE);
        } else {
            logoNormalLayout.setVisibility(View.VISIBLE);
            logoThumbnailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to the
     * drawable's minimum size first; without them the icon would not appear.
     */
    public void setEditIcon(EditText editText, int resId) {
        Resources res = this.getResources();
        Drawable drawable = res.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Turned off while the sub-platform probe runs, and turned back on by the observer's onNext,
     * onError or onComplete.
     */
    private void setOkEnabled(boolean enable) {
        okButton.setEnabled(enable);
        if (enable)
            okButton.setText(getString(R.string.isms_portal_confirm));
        else
            okButton.setText(getString(R.string.isms_portal_confirm));
    }

    private void refreshPlatformVisibility() {
        if (!GuideConfig.testServerConfig.debugMode)
            return;
        String currentAddress = this.addressEdit.getEditableText().toString();
        String currentPort = this.portEdit.getEditableText().toString();
        String casName = PreferenceUtils.getString2( this, "CAS_NAME","");
        if ((currentAddress.equals(this.address)) && currentPort.equals(this.port) && !casName.isEmpty()) {
            platformLayout.setVisibility(View.VISIBLE);
            refreshPlatformName();
        } else {
            platformLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The two ids are checked on their own, so one click runs at most one of these actions.
        if (view.getId() == R.id.layout_platform) {
            openPlatform();
        }

        if (view.getId() == R.id.ok_btn) {
            this.confirmServer();
        }
    }

    /**
     * Mode 1 replaces this screen with LoginActivity; other modes return to whatever screen opened
     * this one.
     */
    private void goToLogin() {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (this.fromSource == 1) {
            this.startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else {
            finish();
        }
    }

    private void confirmServer() {
        // Repeated taps inside the throttle window are ignored, so quick taps cannot start two
        // probes.
        if (ClickThrottle.isThrottled(500)) {
            return;
        }
        this.address = this.addressEdit.getText().toString();
        this.port = this.portEdit.getText().toString();
        // Emptiness is checked on trimmed text, but the untrimmed text is what gets validated and
        // saved.
        if (!TextUtils.isEmpty(this.address.trim()) && !TextUtils.isEmpty(this.port.trim())) {
            if (!AddressUtil.isValidAddress(this.address) || !AddressUtil.isValidAddressFormat(this.address)) {
                ToastUtil.showToast(this, getString(R.string.isms_portal_server_address_error), Toast.LENGTH_SHORT);
            } else {
                // The -1 fallback also fails the range check below, so it is rejected like any
                // port outside 1 to 65535. For example, "70000" parses but is greater than 65535,
                // so a format error toast is shown and nothing is saved.
                int intPort = AddressUtil.parsePort(this.port, -1);
                LogUtils.debug(port + " intPort-> " + intPort + " matches " + (intPort <= 0 || intPort > 65535));
                if (intPort <= 0 || intPort > 65535) {
                    ToastUtil.showToast(this, getString(R.string.isms_portal_server_port_format_error), Toast.LENGTH_SHORT);
                    return;
                }

                // The server is saved before any probe, because detectScheme reads ADDRESS and
                // PORT back from preferences rather than from these fields.
                PreferenceUtils.putString( this, "ADDRESS", this.address);
                PreferenceUtils.putString( this, "PORT", this.port);
                PortalConstant.Shared.Values.keyValue = this.address;
                PortalConstant.Shared.Values.keyName = this.port;
                GuideConfig.testServerConfig.serverVersion = PortalConstant.Shared.Values.keyValue;
                GuideConfig.testServerConfig.testPort = PortalConstant.Shared.Values.keyName;

                if (GuideConfig.testServerConfig.debugMode) {
                    // A visible row means the boxes still match the saved server and a CAS name
                    // exists, so there is no need to fetch sub-platforms again.
                    if (platformLayout.getVisibility() == View.VISIBLE) {
                        goToLogin();
                    } else {
                        loadSubPlatforms();
                    }
                } else {
                    goToLogin();
                }
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.isms_portal_login_ip_port_empty), Toast.LENGTH_SHORT);
        }
    }

    private void loadSubPlatforms() {
        setOkEnabled(false);
        // The Maybe runs on the io scheduler, which moves detectScheme's blocking requests off the
        // main thread; the results are handled by the inner observer, not by the Maybe's own
        // output.
        disposables.add(Maybe.create(new MaybeOnSubscribe<String>() {

            @Override
            public void subscribe(MaybeEmitter<String> e) throws Exception {
                LogUtils.debug(" " + Thread.currentThread());
                String baseUrl = detectScheme(LoginSettingActivity.this);
                ServiceClientFactory.getInstance().create(CasPlatformService.class, baseUrl).fetchSubPlatforms().compose(DebugTransformers.debugTransformer()).subscribe(new Observer<ResponseSubPlatform>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.debug(" onSubscribe..." + Thread.currentThread());
                        // Added to the same container so onDestroy also cancels the in-flight
                        // sub-platform request.
                        disposables.add(d);
                    }

                    public void handleSubPlatform(ResponseSubPlatform subPlatform) {
                        LogUtils.debug("subPlatform " + subPlatform);
                        // A non-empty list sends the user to pick a sub-platform, with the result
                        // coming back in onActivityResult. A null or empty list clears the cascade
                        // and test-server flags and goes straight to login. In both cases the
                        // saved CAS name is cleared, so a stale choice does not carry over.
                        if (subPlatform.getData() != null && subPlatform.getData().size() > 0) {
                            casFlag = 0;
                            final Intent intent = new Intent(LoginSettingActivity.this, CasPlatformActivity.class);
                            startActivityForResult(intent, 1);
                            PreferenceUtils.putString( LoginSettingActivity.this, "CAS_NAME", "");
                        } else {
                            PreferenceUtils.putString( LoginSettingActivity.this, "CAS_NAME", "");
                            PreferenceUtils.putBoolean( LoginSettingActivity.this, "IS_CASCADE", false);
                            GuideConfig.testServerConfig.useTestServer = false;
                            goToLogin();
                        }
                        setOkEnabled(true);
                    }

                    @Override
                    public void onNext(ResponseSubPlatform subPlatform) {
                        handleSubPlatform(subPlatform);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.debug(" onError..." + e.toString());
                        // On a failed request the user stays here with the button enabled again to
                        // retry.
                        Toast.makeText(LoginSettingActivity.this, getString(R.string.isms_portal_connect_failed_check_ip), Toast.LENGTH_SHORT).show();
                        setOkEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(" onComplete..." + Thread.currentThread());
                        setOkEnabled(true);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(LoginSettingActivity::toMaybeSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginSettingActivity::doNothing));
    }

    /**
     * Saves the typed server the same way confirmServer does, so CasPlatformActivity works against
     * it, but it skips address and port validation and checks only that both are non-empty.
     */
    private void openPlatform() {
        this.address = this.addressEdit.getText().toString();
        this.port= this.portEdit.getText().toString();
        if (!TextUtils.isEmpty(this.address) && !TextUtils.isEmpty(this.port)) {
            PreferenceUtils.putString( this, "ADDRESS",  this.address);
            PreferenceUtils.putString( this, "PORT",  this.port);
            PortalConstant.Shared.Values.keyValue = this.address;
            PortalConstant.Shared.Values.keyName = this.port;
            GuideConfig.testServerConfig.serverVersion = PortalConstant.Shared.Values.keyValue;
            GuideConfig.testServerConfig.testPort = PortalConstant.Shared.Values.keyName;
            casFlag = 1;
            final Intent intent = new Intent(LoginSettingActivity.this, CasPlatformActivity.class);
            startActivityForResult(intent, 1);

        } else {
            Toast.makeText(this, getString(R.string.isms_portal_login_ip_port_empty), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 counts as a completed choice; any other result
        // leaves this screen as it is.
        if (requestCode == 1 && resultCode == 1) {
            refreshPlatformName();
            // When the picker was opened after a sub-platform fetch, this screen is finished
            // before goToLogin runs.
            if (casFlag == 0) {
                finish();
            }
            goToLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPlatformName() {
        String selectCasName = PreferenceUtils.getString2(this, "CAS_NAME", "");
        String casJson = PreferenceUtils.getString2( this, "CAS_GSON", "");
        platformName.setText(selectCasName);
    }

    /**
     * Runs two blocking requests and must not be called on the main thread; loadSubPlatforms calls
     * it on the io scheduler. It starts by assuming https and records that choice in the static
     * config and in PROXY_SCHEME.
     */
    public static String detectScheme(Context context) {
        String server = PreferenceUtils.getString2(context, "ADDRESS", "");
        String port = PreferenceUtils.getString2(context, "PORT", "");
        String baseUrl = "https://" + server + ":" + port;
        GuideConfig.testServerConfig.protocol = "https";
        PreferenceUtils.putString(context, "PROXY_SCHEME", "https");
        ApiResponse res = null;
        boolean rejected = false;
        try {
            res = ApiResponse.from(ServiceClientFactory.getInstance().create(CasPlatformService.class, baseUrl).fetchSubPlatformsCall().execute());
        } catch (IOException e) {
            e.printStackTrace();
            // A certificate refusal, whether thrown directly or as the cause of the IOException,
            // marks the server as speaking https, so it is not downgraded. Any other IOException
            // leaves rejected false.
            rejected = e instanceof SSLPeerUnverifiedException || e.getCause() instanceof CertificateException;
        }
        // Only a platform that gave no https answer, and refused no certificate, is asked over http.
        if ((res == null) && !rejected) {
            baseUrl = "http://" + server + ":" + port;
            GuideConfig.testServerConfig.protocol = "http";
            PreferenceUtils.putString(context, "PROXY_SCHEME", "http");
        }
        // The second request always runs, over the scheme chosen above. Example: https is refused
        // with a plain connection error, so res is null and rejected is false; the scheme switches
        // to http, and this request decides the flags below.
        res = null;
        try {
            res = ApiResponse.from(ServiceClientFactory.getInstance().create(CasPlatformService.class, baseUrl).fetchSubPlatformsCall().execute());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the chosen scheme also fails, debug mode, the test server and cascade are all turned
        // off, so later checks in this screen, such as refreshPlatformVisibility, no longer apply.
        // The base URL is still returned for the sub-platform fetch.
        if ((res == null) || (res.isFailed())) {
            GuideConfig.testServerConfig.debugMode = false;
            GuideConfig.testServerConfig.useTestServer = false;
            PreferenceUtils.putBoolean(context, "IS_CASCADE", false);
        }
        return baseUrl;
    }

    private static MaybeSource toMaybeSource(String value) throws Exception {
        return null;
    }

    /**
     * Used as the final consumer of the outer Maybe; the probe's outcome is handled entirely by
     * the inner observer.
     */
    private static void doNothing(Object token) throws Exception {
    }
}
