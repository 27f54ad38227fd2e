package hik.bussiness.bbg.tlnphone.eventcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.presenter.impl.AlarmDetailsPresenterImpl;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.bussiness.bbg.tlnphone.view.IGetAlarmDetailsView;
import hik.common.bbg.tlnphone_net.domain.EventDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogDetailResponse;
import hik.common.bbg.tlnphone_net.domain.EventLogSrc;
import hik.common.bbg.tlnphone_net.domain.HandleRemarkResponse;

/**
 * An alarm event's details (extra "alarmmessage_item", the list row as JSON): rule, level, time,
 * sources and state; an event not yet handled can be handled with a remark, after which the screen
 * closes with RESULT_OK.
 */
public class AlarmMessageDetailsActivity extends BaseActivity<AlarmDetailsPresenterImpl>
        implements IGetAlarmDetailsView<EventLogDetailResponse> {

    private TextView mTvTitle, mTvLevel, mTvTime, mTvStatus, mTvSource, mTvRemark;
    private EditText mEtRemark;
    private Button mBtnHandle;
    private EventDetailResponse.EventDetailList item;

    @Override
    protected int initLayout() {
        return R.layout.bbg_tlnphone_event_center_alarmmessage_details;
    }

    @Override
    protected AlarmDetailsPresenterImpl initPresenter() {
        return new AlarmDetailsPresenterImpl();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.bbg_tlnphone_event_center_alarmmessage_details));
        mPresenter.setView(this);
        mTvTitle = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_title_tv);
        mTvLevel = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_level_tv);
        mTvTime = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_time_tv);
        mTvStatus = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_status_tv);
        mTvSource = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_source_tv);
        mTvRemark = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_remark_tv);
        mEtRemark = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_remark_et);
        mBtnHandle = findViewById(R.id.bbg_tlnphone_event_center_alarmmessage_details_handle_btn);
        mBtnHandle.setOnClickListener(v -> {
            String remark = mEtRemark.getText().toString().trim();
            // Blank or whitespace-only remarks are refused with a toast and no request.
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, R.string.bbg_tlnphone_event_center_alarmmessage_remark_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled until an answer arrives, so repeated taps can't send the same remark twice;
            // both failure callbacks enable it again.
            mBtnHandle.setEnabled(false);
            mPresenter.remarkHandle(remark, "1", item.getStartTime(), item.getId());
        });
    }

    @Override
    protected void todo() {
        // getStringExtra gives null for a missing extra and Gson then returns null, and a row
        // without an id can't be queried, so both cases end in the no-data tip without a request.
        item = new Gson().fromJson(getIntent().getStringExtra("alarmmessage_item"), EventDetailResponse.EventDetailList.class);
        if (item == null || item.getId() == null) {
            mStatusViewHelper.showTipsView(getString(R.string.bbg_tlnphone_event_center_nodata), 0);
            return;
        }
        // The loading view stays until getDataSuccess or getDataFailed replaces it.
        mStatusViewHelper.showLoadingView();
        mPresenter.getAlarmDetails(UserInfo.getInstance().getUserIndexCode(), item.getStartTime(), item.getId());
    }

    @Override
    public void getDataSuccess(EventLogDetailResponse data) {
        mStatusViewHelper.showTargetView();
        mTvTitle.setText(data.getRuleName());
        // The level value followed by a localized suffix; a value of 3 shows as "3" followed by
        // the suffix string.
        mTvLevel.setText(data.getEventLevelValue() + getString(R.string.bbg_tlnphone_event_center_alarmmessage_list_level));
        mTvTime.setText(TimeUtils.getTime(this, data.getStartTime(), null, UserInfo.getInstance().isIsoTimeOpen()));
        // Sources are joined one per line as type · resource, with · region added only when the
        // region is present. For example, two sources give "Fire · Cam1 · Lobby" and then "Motion
        // · Cam2".
        StringBuilder sources = new StringBuilder();
        if (data.getEventLogSrcList() != null) {
            for (EventLogSrc src : data.getEventLogSrcList()) {
                if (sources.length() > 0) {
                    sources.append('\n');
                }
                sources.append(src.getEventTypeName()).append(" · ").append(src.getResName());
                if (!TextUtils.isEmpty(src.getRegionName())) {
                    sources.append(" · ").append(src.getRegionName());
                }
            }
        }
        mTvSource.setText(sources);
        // Only handleStatus 1 counts as handled, and then the stored remark is shown; any other
        // value shows the remark box and the handle button instead.
        boolean handled = data.getHandleStatus() == 1;
        mTvStatus.setText(handled ? R.string.bbg_tlnphone_event_center_isHandle : R.string.bbg_tlnphone_event_center_nothandle);
        mTvRemark.setText(data.getRemark());
        mTvRemark.setVisibility(handled ? View.VISIBLE : View.GONE);
        mEtRemark.setVisibility(handled ? View.GONE : View.VISIBLE);
        mBtnHandle.setVisibility(handled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getDataFailed(String error) {
        mStatusViewHelper.showTipsView(getString(R.string.bbg_tlnphone_event_center_neterror), 1);
        mBtnHandle.setEnabled(true);
    }

    @Override
    public void remarkHandleSuccess(HandleRemarkResponse response) {
        // RESULT_OK tells the screen that started this one that the event was handled.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void remarkHandleFailed(String error) {
        // The presenter's error text is shown as given.
        mBtnHandle.setEnabled(true);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * No image is shown on this screen, so the image-url callbacks do nothing.
     */
    @Override
    public void getImageGlideUrlSuccess(String url) {
    }

    @Override
    public void getImageGlideUrlFailed(String error) {
    }
}
