/*
 * Binds each normal message to a NormalMessageViewHolder row in convert. It uses the same
 * choose-mode checkbox, row sizing and extendJson extra-field handling as the to-do list. Title
 * and content visibility follow whether detail and title are present, and an unread marker follows
 * readFlag. The type label and icon are looked up as resources named from the lowercased comId and
 * moduleId joined by an underscore, falling back to moduleName and a default icon. getResource and
 * getStringResource do those name lookups.
 */
package hik.bussiness.bbg.tlnphone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.NormalMessageViewHolder;
import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.bussiness.bbg.tlnphone.utils.DataUtils;
import hik.bussiness.bbg.tlnphone.utils.GlideUtils;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.common.bbg.tlnphone_net.domain.NormalMsgListResponse;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.bbg.tlnphone_net.utils.TlnphoneConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalMessageListAdapter extends BaseQuickAdapter<NormalMsgListResponse.ListBean, NormalMessageViewHolder> {

    private static final String TAG = "NormalMessageListAdapte";
    /**
     * Screen width in pixels, read once at construction; each row's content block is this width
     * less dip2px(30).
     */
    private int mWidth;
    private IItemChoosedCallBack mCallBack;
    /**
     * Read only in convert, so a change shows on rows as they are rebound.
     */
    private boolean mIsChoose;

    /**
     * callBack receives every checkbox click, so it must be non-null whenever choose mode can be
     * on.
     */
    public NormalMessageListAdapter(int layoutResId, @Nullable List<NormalMsgListResponse.ListBean> data, Activity activity , IItemChoosedCallBack callBack) {
        super(layoutResId, data);
        WindowManager wm = activity.getWindowManager();
        mWidth = wm.getDefaultDisplay().getWidth();
        mCallBack = callBack;
    }

    public void setIsChoose(boolean mIsChoose){
        this.mIsChoose = mIsChoose;
    }

    public boolean isChoose(){
        return mIsChoose;
    }

    @Override
    protected void convert(final NormalMessageViewHolder helper, final NormalMsgListResponse.ListBean item) {
        helper.cbChoose.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
        // State is taken from the item on each bind because holders are recycled; the new listener
        // updates the item before reporting it.
        helper.cbChoose.setChecked(item.isChoosed());
        helper.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChoosed(helper.cbChoose.isChecked());
                mCallBack.onItemChecked(item, helper.cbChoose.isChecked());
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth - DataUtils.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DataUtils.dip2px(mContext,15),0,DataUtils.dip2px(mContext,15),0);
        helper.rlContent.setLayoutParams(layoutParams);

        // Non-null, non-empty extendJson values in JSON key order; a parse exception leaves the
        // list empty and hides every extra field.
        List<String> json = new ArrayList<>();
        try {
            JSONObject jsonObject = JSONObject.parseObject(item.getExtendJson(), Feature.OrderedField);
            Iterator iterator = jsonObject.keySet().iterator();
            while (iterator.hasNext()){
                String key = (String) iterator.next();
                if (jsonObject.get(key)!=null  &&  !"".equals(jsonObject.get(key))){
                    json.add(String.valueOf(jsonObject.get(key)));
                }
            }
        }catch (Exception e){

        }
        // Only null counts as missing detail: an empty string still shows tvTitle plus an empty
        // tvContent.
        if (item.getMsgDetail()==null){
            helper.tvTitle.setVisibility(View.GONE);
            helper.tvTitle2.setVisibility(View.VISIBLE);
            helper.tvContent.setVisibility(View.GONE);
        }else {
            helper.tvTitle.setVisibility(View.VISIBLE);
            helper.tvTitle2.setVisibility(View.GONE);
            helper.tvContent.setVisibility(View.VISIBLE);
        }
        // Runs after the detail check, so a null title hides both title views whichever one that
        // check showed.
        if (item.getMsgTitle()==null){
            helper.tvTitle.setVisibility(View.GONE);
            helper.tvTitle2.setVisibility(View.GONE);
        }

        if (item.getPicUrl()==null||"".equals(item.getPicUrl())){
            helper.ivContent.setVisibility(View.GONE);
        }else {
            helper.ivContent.setVisibility(View.VISIBLE);
            GlideUtils.loadImageWithToken(mContext,item.getPicUrl(),helper.ivContent);
        }

        // Values beyond the third are ignored; ["x","5","y","z"] shows x, 5 and y.
        switch (json.size()){
            case 0:
                helper.tvExt1.setVisibility(View.GONE);
                helper.tvExt2.setVisibility(View.GONE);
                helper.tvExt3.setVisibility(View.GONE);
                break;
            case 1:
                helper.tvExt1.setVisibility(View.VISIBLE);
                helper.tvExt2.setVisibility(View.GONE);
                helper.tvExt3.setVisibility(View.GONE);
                helper.tvExt1.setText(String.valueOf(json.get(0)));
                break;
            case 2:
                helper.tvExt1.setVisibility(View.VISIBLE);
                helper.tvExt2.setVisibility(View.VISIBLE);
                helper.tvExt3.setVisibility(View.GONE);
                helper.tvExt1.setText(String.valueOf(json.get(0)));
                helper.tvExt2.setText(String.valueOf(json.get(1)));
                break;
            default:
                helper.tvExt1.setVisibility(View.VISIBLE);
                helper.tvExt2.setVisibility(View.VISIBLE);
                helper.tvExt3.setVisibility(View.VISIBLE);
                helper.tvExt1.setText(String.valueOf(json.get(0)));
                helper.tvExt2.setText(String.valueOf(json.get(1)));
                helper.tvExt3.setText(String.valueOf(json.get(2)));
                break;
        }

        helper.tvTitle.setText(item.getMsgTitle());
        helper.tvTitle2.setText(item.getMsgTitle());
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2){
            helper.tvTime.setText(TimeUtils.getTime(mContext, item.getMsgCreateTimeIso(), item.getServerTime(), UserInfo.getInstance().isIsoTimeOpen()));
        } else {
            helper.tvTime.setText(item.getMsgCreateTime());
        }
        helper.tvContent.setText(item.getMsgDetail());
        // readFlag 0 shows the unread marker; any other value hides it.
        if (item.getReadFlag() == 0){
            helper.ivIsRead.setVisibility(View.VISIBLE);
        }else {
            helper.ivIsRead.setVisibility(View.GONE);
        }

        // Shown first so that only the fallback below can hide it on a rebound row.
        helper.rlType.setVisibility(View.VISIBLE);
        try {
            // A comId of "Ev" and moduleId "Alarm" give the name ev_alarm. A missing string gives
            // id 0, and getString(0) throws, as does a null comId or moduleId. The catch then
            // falls back to moduleName or hides the type row.
            String s = item.getComId().toLowerCase() + "_" + item.getModuleId().toLowerCase();
            helper.tvType.setText(mContext.getString(getStringResource(s)));
        }catch (Exception e){
            if (item.getModuleName() == null || "".equals(item.getModuleName())){
                helper.rlType.setVisibility(View.GONE);
            }else {
                helper.tvType.setText(item.getModuleName());
            }
        }

        // Same name as above, looked up as an image; id 0 or an exception such as a null comId or
        // moduleId gives the default icon.
        try {
            String s = item.getComId().toLowerCase() + "_" + item.getModuleId().toLowerCase();
            if (getResource(s) ==0){
                helper.ivType.setImageResource(R.mipmap.bbg_tlnphone_event_center_messageitem);
            }else {
                helper.ivType.setImageResource(getResource(s));
            }
        }catch (Exception e){
            helper.ivType.setImageResource(R.mipmap.bbg_tlnphone_event_center_messageitem);
            Logger.e(TAG ,"类别图片拼装失败");
        }

        // Only version V1_2 with details not hidden by TlnphoneConfig shows tvDetails, registered
        // with addOnClickListener so the adapter's item-child click listener gets its taps.
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2  &&  !TlnphoneConfig.isHideTodoMsgDetails){
            helper.tvDetails.setVisibility(View.VISIBLE);
            helper.addOnClickListener(helper.tvDetails.getId());
        } else {
            helper.tvDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the mipmap type first and drawable second, both in the app package; 0 means neither
     * holds that name.
     */
    public int getResource(String resName){
        int resId = mContext.getResources().getIdentifier(resName,"mipmap",mContext.getPackageName());
        if (resId == 0){
            return mContext.getResources().getIdentifier(resName,"drawable",mContext.getPackageName());
        }
        return resId;
    }

    /**
     * Returns 0 when the package has no string with that name, which makes the getString call in
     * convert throw and take its fallback.
     */
    public int getStringResource(String resName){
        return mContext.getResources().getIdentifier(resName,"string",mContext.getPackageName());
    }
}
