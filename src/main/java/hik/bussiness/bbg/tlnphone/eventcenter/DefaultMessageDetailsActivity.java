/*
 * Shows the details of one message: it takes a message id from the launching intent, asks the
 * presenter for the details and fills a fixed layout from the response. The id comes from a list
 * item serialized as JSON under "normal_message_item", or else from a plain "messageId" extra. The
 * presenter reports back through getDefaultMessageDetailsSuccess or
 * getDefaultMessageDetailsFailed, which replace the loading view with either the content or an
 * error tip. initData maps the response onto the title, time, text, optional picture and up to
 * three extension values parsed from a JSON string.
 */
package hik.bussiness.bbg.tlnphone.eventcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.base.BaseActivity;
import hik.bussiness.bbg.tlnphone.presenter.DefaultMessageDetailsPresenter;
import hik.bussiness.bbg.tlnphone.presenter.impl.DefaultMessageDetailsPresenterImpl;
import hik.bussiness.bbg.tlnphone.utils.GlideUtils;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.common.bbg.tlnphone_net.domain.DefaultMessageDetailsResponse;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 默认消息详情
 */
public class DefaultMessageDetailsActivity extends BaseActivity<DefaultMessageDetailsPresenterImpl> implements DefaultMessageDetailsPresenter.IDefaultMessageDetailsView {

    private TextView mTvTitle, mTvTime, mTvStatus, mTvContent;
    private ImageView mIvContent;
    private TextView mTvExtend1, mTvExtend2, mTvExtend3;
    private NormalMsgListResponse.ListBean bean;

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
        setTitle(getString(R.string.bbg_tlnphone_event_center_message_details));
        mPresenter.setView(this);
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
        // Gson returns null for a null extra, so bean can be null here and the id then falls back
        // to the plain "messageId" extra.
        bean = new Gson().fromJson(getIntent().getStringExtra("normal_message_item"),NormalMsgListResponse.ListBean.class);
        String messageId = bean != null ? bean.getMsgId() : null;
        if (messageId == null) {
            messageId = getIntent().getStringExtra("messageId");
        }
        // With no id from either source no request is made and the loading view is never shown.
        if (messageId != null) {
            mStatusViewHelper.showLoadingView();
            mPresenter.getDefaultMessageDetails(messageId);
        }
    }

    /**
     * Fills the layout from a successful response; the module name, text and picture are applied
     * only when present.
     */
    private void initData(DefaultMessageDetailsResponse result) {
        if (result.getModuleName() != null) {
            setTitle(result.getModuleName());
        }
        // Looks up a localized title by a resource name built from the ids, e.g. comId "ABC" and
        // moduleId "Door" give "abc_door"; a null id or an unknown name throws, and the catch
        // falls back to a non-empty module name.
        try {
            mTvTitle.setText(getString(getStringResource(result.getComId().toLowerCase()+"_"+result.getModuleId().toLowerCase())));
        } catch (Exception e) {
            if (result.getModuleName() != null && !"".equals(result.getModuleName())) {
                mTvTitle.setText(result.getModuleName());
            }
        }
        // V1_2 servers supply an ISO creation time that TimeUtils formats with the server time and
        // the user's ISO setting; other versions show the raw creation time string.
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2) {
            mTvTime.setText(TimeUtils.getTime(DefaultMessageDetailsActivity.this,result.getMsgCreateTimeIso(), result.getServerTime(), UserInfo.getInstance().isIsoTimeOpen()));
        } else {
            mTvTime.setText(result.getMsgCreateTime());
        }
        if (result.getMsgDetail() != null) {
            mTvContent.setText(result.getMsgDetail());
        }
        // A null or empty URL hides the image view instead of leaving it blank.
        if (result.getPicUrl() != null && !"".equals(result.getPicUrl())) {
            GlideUtils.loadImageWithToken(DefaultMessageDetailsActivity.this, result.getPicUrl(), mIvContent);
        } else {
            mIvContent.setVisibility(View.GONE);
        }


        // Collects the extension values in the order the key set returns them; any error while
        // parsing or reading the JSON is caught and logged, keeping the values gathered before it.
        List<Object> data = new ArrayList <>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(result.getExtendJson());
            Set<String> keys = jsonObject.keySet();
            for (String key :
                    keys) {
                // Keys whose value is null or an empty string are skipped, so they take no
                // extension slot.
                if(null==jsonObject.get(key) || "".equals(jsonObject.get(key))){
                    continue;
                }
                data.add(jsonObject.get(key));
            }
        } catch (Exception e) {
            Logger.e("NormalMessageListAdapter", "扩展字段格式错误");
        }
        // One extension view is shown per value, e.g. two values fill ext1 and ext2 and hide ext3.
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
    public void getDefaultMessageDetailsSuccess(DefaultMessageDetailsResponse result) {
        // Swaps the loading view for the content before it is filled.
        mStatusViewHelper.showTargetView();
        initData(result);
    }

    @Override
    public void getDefaultMessageDetailsFailed(String error) {
        // The error text is not used; each failure shows the same network-error tip.
        mStatusViewHelper.showTipsView(getResources().getString(R.string.bbg_tlnphone_event_center_neterror), 1);
    }
    /**
     * Resolves a string resource by name in this package; getIdentifier returns 0 when no such
     * resource exists, which makes getString throw in initData and triggers the module-name
     * fallback.
     */
    public int getStringResource(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }
}
