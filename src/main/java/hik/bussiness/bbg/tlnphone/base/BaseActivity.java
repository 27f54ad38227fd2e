package hik.bussiness.bbg.tlnphone.base;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.helper.StatusViewHelper;

/**
 * Template for the module's screens: a header with back and title over the subclass's content,
 * which sits in a StatusViewHelper; the presenter lives as long as the screen.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {
    protected P mPresenter;
    protected StatusViewHelper mStatusViewHelper;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_tlnphone_event_center_base_activity);
        mTvTitle = findViewById(R.id.bbg_tlnphone_event_center_base_activity_title_tv);
        // The back arrow behaves exactly like the system back button.
        findViewById(R.id.bbg_tlnphone_event_center_base_activity_back_iv).setOnClickListener(v -> onBackPressed());
        // The helper's content layout goes into the frame, not the bare subclass layout, so the
        // helper can switch between content, loading and tip views.
        mStatusViewHelper = new StatusViewHelper(this, initLayout());
        ((FrameLayout) findViewById(R.id.bbg_tlnphone_event_center_base_activity_content_fl))
                .addView(mStatusViewHelper.getContentLayout());
        // initPresenter may return null, and both later uses here check for that.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        initView();
        todo();
    }

    /**
     * Only valid once onCreate has found the title view, that is, from initView on.
     */
    protected void setTitle(String title) {
        mTvTitle.setText(title);
    }

    protected abstract int initLayout();

    protected abstract P initPresenter();

    protected abstract void initView();

    protected abstract void todo();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }
}
