/*
 * Binds each to-do item to a BacklogViewHolder row in BaseQuickAdapter's convert. In choose mode,
 * a checkbox click writes the checked state back into the item and reports it through
 * IItemChoosedCallBack. extendJson is flattened into up to three extra text lines. Whether any
 * exist, and whether a picture URL is set, decide which title view shows and its line limit. Time
 * text and the details link depend on the TlncVersion held by UserInfo.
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

import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.adapter.viewholder.BacklogViewHolder;
import hik.bussiness.bbg.tlnphone.eventcenter.TlncVersion;
import hik.bussiness.bbg.tlnphone.utils.DataUtils;
import hik.bussiness.bbg.tlnphone.utils.GlideUtils;
import hik.bussiness.bbg.tlnphone.utils.TimeUtils;
import hik.common.bbg.tlnphone_net.domain.TodoListResponse;
import hik.common.bbg.tlnphone_net.utils.TlnphoneConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BacklogListAdapter  extends BaseQuickAdapter<TodoListResponse.ListBean, BacklogViewHolder> {

    private static final String TAG = "BacklogListAdapter";
    /**
     * Read only in convert, so changing it affects rows as they are next bound, not rows already
     * on screen.
     */
    private boolean mIsChoose;
    /**
     * Screen width in pixels, read once in the constructor and used to size every row's content
     * block.
     */
    private int mWidth;
    private IItemChoosedCallBack mCallBack;

    public void setIsChoose(boolean mIsChoose){
        this.mIsChoose = mIsChoose;
    }

    public boolean isChoose(){
        return mIsChoose;
    }

    /**
     * The Activity is used only to read the display width; callBack receives every checkbox click,
     * so it must be non-null whenever choose mode can be on.
     */
    public BacklogListAdapter(int layoutResId, @Nullable List<TodoListResponse.ListBean> data, Activity activity, IItemChoosedCallBack callBack) {
        super(layoutResId, data);
        WindowManager wm = activity.getWindowManager();
        mWidth = wm.getDefaultDisplay().getWidth();
        mCallBack = callBack;
    }

    @Override
    protected void convert(final BacklogViewHolder helper, final TodoListResponse.ListBean item) {

        // Checkbox state comes from the item on each bind because holders are recycled, and the
        // listener is replaced so it refers to the item now bound; the item is updated before the
        // callback runs, so the callback sees the new state.
        helper.cbChoose.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
        helper.cbChoose.setChecked(item.isChoosed());
        helper.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChoosed(helper.cbChoose.isChecked());
                mCallBack.onItemChecked(item, helper.cbChoose.isChecked());
            }
        });

        // Content width is the screen width less dip2px(30), with dip2px(15) on each side, so
        // width plus margins spans the screen when those conversions round evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth - DataUtils.dip2px(mContext, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DataUtils.dip2px(mContext,15),0,DataUtils.dip2px(mContext,15),0);
        helper.llContent.setLayoutParams(layoutParams);

        // Collects extendJson values in JSON key order (OrderedField keeps it), dropping null and
        // empty-string values; {"a":"x","b":"","c":5} gives ["x","5"].
        List<String> json = new ArrayList<>();
        // Any exception while parsing, such as malformed JSON, leaves json empty, so the row shows
        // no extra fields and uses tvTitle2.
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
        if (json.size()==0){
            helper.tvTitle.setVisibility(View.GONE);
            helper.tvTitle2.setVisibility(View.VISIBLE);
        }else {
            helper.tvTitle.setVisibility(View.VISIBLE);
            helper.tvTitle2.setVisibility(View.GONE);
        }

        // This branch also sets tvTitle2's line limit, which only shows when the no-extras branch
        // above made tvTitle2 visible.
        if (item.getPicUrl()==null||"".equals(item.getPicUrl())){
            helper.ivContent.setVisibility(View.GONE);
            helper.tvTitle2.setMaxLines(1);
        }else {
            helper.ivContent.setVisibility(View.VISIBLE);
            helper.tvTitle2.setMaxLines(2);
            GlideUtils.loadImageWithToken(mContext,item.getPicUrl(),helper.ivContent);
        }

        // Sizes 0 to 2 match a case. Three or more fields show the first three in the extra
        // views.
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
        helper.tvStatus.setText(item.getMsgStatusStr());
        // Version V1_2 formats the ISO create time through TimeUtils against the item's server
        // time and the user's ISO-time setting; other versions show the create-time string as
        // received.
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2){
            helper.tvTime.setText(TimeUtils.getTime(mContext, item.getMsgCreateTimeIso(), item.getServerTime(), UserInfo.getInstance().isIsoTimeOpen()));
        } else {
            helper.tvTime.setText(item.getMsgCreateTime());
        }

        // The module name is still set below even when empty, so only the container's visibility
        // hides it.
        if (item.getModuleName() == null  ||  "".equals(item.getModuleName())){
            helper.llType.setVisibility(View.GONE);
        }else {
            helper.llType.setVisibility(View.VISIBLE);
        }

        helper.tvType.setText(item.getModuleName());
        // addOnClickListener registers llDetails for BaseQuickAdapter's item-child click listener,
        // so taps on it reach that listener with this row's position.
        if (UserInfo.getInstance().getTlncVersion() == TlncVersion.V1_2  &&  !TlnphoneConfig.isHideTodoMsgDetails){
            helper.llDetails.setVisibility(View.VISIBLE);
            helper.addOnClickListener(helper.llDetails.getId());
        } else {
            helper.llDetails.setVisibility(View.GONE);
        }
    }
}
