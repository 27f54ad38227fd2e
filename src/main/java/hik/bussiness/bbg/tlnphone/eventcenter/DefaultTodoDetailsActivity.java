package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.bussiness.bbg.tlnphone.presenter.impl.DefaultMessageDetailsPresenterImpl;
import hik.bussiness.bbg.tlnphone.utils.DataUtils;
import hik.bussiness.bbg.tlnphone.utils.GlideUtils;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.common.bbg.tlnphone_net.domain.DefaultTodoDetailsResponse;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 默认待办详情
 */
public class DefaultTodoDetailsActivity extends BaseActivity<DefaultMessageDetailsPresenterImpl> implements DefaultMessageDetailsPresenter.IGetDefaultTodoDetailsCallBack {
    private TextView mTvTitle, mTvTime, mTvStatus, mTvContent;
    private ImageView mIvContent;
    private String messageId;
    private TextView mTvExtend1, mTvExtend2, mTvExtend3;

    @Override
    protected int initLayout() {

        return R.layout.bbg_tlnphone_event_center_mesasge_defaultdetails;
    }

    @Override
    protected DefaultMessageDetailsPresenterImpl initPresenter() {

        return new DefaultMessageDetailsPresenterImpl();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.bbg_tlnphone_event_center_todo_details));
        mTvTitle = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_title_tv);
        mTvTime = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_time_tv);
        mTvStatus = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_status_tv);
        mIvContent = (ImageView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_iv);
        mTvContent = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_content_tv);
        mTvExtend1 = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext1);
        mTvExtend2 = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext2);
        mTvExtend3 = (TextView) findViewById(R.id.bbg_tlnphone_event_center_message_defaultdetails_ext3);
    }

    @Override
    protected void todo() {
        messageId = getIntent().getStringExtra("messageId");
        if (messageId != null) {
            mStatusViewHelper.showLoadingView();
            // Unlike the message screen, the callback is handed over with each request instead of
            // being registered through setView.
            mPresenter.getDefaultTodoDetails(messageId, DataUtils.getLocaleStr(DefaultTodoDetailsActivity.this),this);
        }
    }


    /**
     * Fills the layout from a successful response; here the title is the message title itself and
     * the status text is shown as well.
     */
    private void initData(DefaultTodoDetailsResponse result) {
        if (result.getModuleName() != null) {
            setTitle(result.getModuleName());
        }
        mTvTitle.setText(result.getMsgTitle());
        // On V1_2 the ISO creation time is formatted by TimeUtils against the server time and the
        // user's ISO setting; otherwise the plain creation time string is shown.
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2) {
            mTvTime.setText(TimeUtils.getTime(DefaultTodoDetailsActivity.this, result.getMsgCreateTimeIso(), result.getServerTime(), UserInfo.getInstance().isIsoTimeOpen()));
        } else {
            mTvTime.setText(result.getMsgCreateTime());
        }
        mTvStatus.setText(result.getMsgStatusStr());
        if (result.getMsgDetail() != null) {
            mTvContent.setText(result.getMsgDetail());
        }
        // Without a picture URL the image view is hidden.
        if (result.getPicUrl() != null && !"".equals(result.getPicUrl())) {
            GlideUtils.loadImageWithToken(DefaultTodoDetailsActivity.this, result.getPicUrl(), mIvContent);
        } else {
            mIvContent.setVisibility(View.GONE);
        }


        // Gathers the extension values; e.g. {"a":"x","b":"","c":null} yields one value because
        // null and empty-string values are skipped.
        List<Object> data = new ArrayList <>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(result.getExtendJson());
            Set<String> keys = jsonObject.keySet();
            for (String key :
                    keys) {
                if(null==jsonObject.get(key) || "".equals(jsonObject.get(key))){
                    continue;
                }
                data.add(jsonObject.get(key));
            }
        } catch (Exception e) {
            // A malformed or missing extension string ends up here; any values gathered before the
            // error are still displayed.
            Logger.e("NormalMessageListAdapter", "扩展字段格式错误");
        }
        // Each collected value takes the next extension view in turn and the unused ones are
        // hidden, e.g. one value shows only ext1.
        switch (data.size()) {
            case 0:
                mTvExtend1.setVisibility(View.GONE);
                mTvExtend2.setVisibility(View.GONE);
                mTvExtend3.setVisibility(View.GONE);
                break;
            case 1:
                mTvExtend1.setVisibility(View.VISIBLE);
                mTvExtend2.setVisibility(View.GONE);
                mTvExtend3.setVisibility(View.GONE);
                mTvExtend1.setText(String.valueOf(data.get(0)));
                break;
            case 2:
                mTvExtend1.setVisibility(View.VISIBLE);
                mTvExtend2.setVisibility(View.VISIBLE);
                mTvExtend3.setVisibility(View.GONE);
                mTvExtend1.setText(String.valueOf(data.get(0)));
                mTvExtend2.setText(String.valueOf(data.get(1)));
                break;
            case 3:
                mTvExtend1.setVisibility(View.VISIBLE);
                mTvExtend2.setVisibility(View.VISIBLE);
                mTvExtend3.setVisibility(View.VISIBLE);
                mTvExtend1.setText(String.valueOf(data.get(0)));
                mTvExtend2.setText(String.valueOf(data.get(1)));
                mTvExtend3.setText(String.valueOf(data.get(2)));
                break;
        }

    }

    @Override
    public void getDefaultTodoDetailsSuccess(DefaultTodoDetailsResponse result) {
        // Reveals the content view before filling it from the response.
        mStatusViewHelper.showTargetView();
        initData(result);
    }

    @Override
    public void getDefaultTodoDetailsFailed(String error) {
        // The error message is ignored; every failure shows the same network-error tip.
        mStatusViewHelper.showTipsView(getResources().getString(R.string.bbg_tlnphone_event_center_neterror), 1);
    }

}
