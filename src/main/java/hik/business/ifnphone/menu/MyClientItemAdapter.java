/*
 * Fills each list row from a SearchMessageResponse: a deal-status icon and text, a capture image
 * loaded from an endpoint on a base URL, a header, a star rating, an appearance count and a deal
 * time. convert hands each item to bind, which writes into the views that MyViewHolder looked up
 * once. setBaseUrl supplies the prefix for image URLs, so it should be set before rows are bound.
 */
package hik.business.ifnphone.menu;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import hik.business.ifnphone.R;
import hik.business.ifnphone.util.DealStatusFormatter;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.star.RatingView;

/**
 * 当前关注人员列表Adapter
 */
public class MyClientItemAdapter extends BaseQuickAdapter<SearchMessageResponse, MyClientItemAdapter.MyViewHolder> {

    /**
     * Prefix for capture-image requests, replaced through setBaseUrl.
     */
    private String baseUrl = "";

    /**
     * layoutResId is the row layout the base adapter inflates for each item.
     */
    public MyClientItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MyViewHolder helper, SearchMessageResponse item) {
        bind(helper,item);
    }
    /**
     * A null bean skips every update, so the row's views keep whatever they showed before.
     */
    protected void bind(MyViewHolder holder,SearchMessageResponse bean){
        if(bean!=null){
            if(bean.getDealStatus() != null){
                // Status "2" picks the received icon; any other non-null value, such as "1", picks
                // the not-received icon and the text "已忽略". A null status leaves both views
                // untouched.
                holder.receiveTypeImage.setImageResource(bean.getDealStatus().equals("2") ?
                        R.mipmap.ifnphone_receive:R.mipmap.ifnphone_noreceive);
                // For status "2", "已" is joined with the formatter's text for the bean's person
                // type.
                holder.receiveTypeText.setText(bean.getDealStatus().equals("2") ?
                        "已"+DealStatusFormatter.statusText(bean.getPersonType()) : "已忽略");
            }
            if(bean.getCaptureUrl() != null){
                // The capture path is encoded and appended to baseUrl, so baseUrl must end with a
                // slash. The image request carries the current token in a "Token" header.
                String capUrl = baseUrl + "api/v1/recognize/redirect/url?picUrl=" + Uri.encode(bean.getCaptureUrl());
                // When baseUrl is null, no image load is started for this row.
                if(baseUrl!=null){
                    GlideUrl glideUrl = new GlideUrl(capUrl, new LazyHeaders.Builder().addHeader("Token", TokenManager.getInstance().getToken()).build());
                    Glide.with(mContext).load(glideUrl).placeholder(R.mipmap.ifnphone_pictureplace_holder).into(holder.clientImage);
                }
            } else {
                // Loading a null model replaces any earlier request on this ImageView and shows
                // the placeholder.
                Glide.with(mContext).load((String) null).placeholder(R.mipmap.ifnphone_pictureplace_holder).into(holder.clientImage);
            }
            holder.position.setText(bean.getMessageHeader());
            // A null rank shows zero stars.
            holder.ratingBar.setRatingValue(bean.getRank() != null?bean.getRank():0);
            // Stars are shown only when the person type equals 1; null or any other value hides
            // them.
            holder.ratingBar.setVisibility(bean.getPersonType() == null || bean.getPersonType() != 1 ? View.GONE : View.VISIBLE);
            // A count of 3 shows "3次"; a null or negative count shows empty text.
            holder.appearNum.setText(bean.getCountRounds() != null && bean.getCountRounds() >= 0? bean.getCountRounds() + "次" : "");
            holder.appearTime.setText(bean.getDealTime());
        }
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static class MyViewHolder extends BaseViewHolder {
        //处理状态的小图标（ifnphone_receive、ifnphone_noreceive）
        private ImageView receiveTypeImage;
        //处理状态(文字显示)
        private TextView receiveTypeText;
        //截图
        private ImageView clientImage;
        //消息标题
        private TextView position;
        //评星布局
        private RatingView ratingBar;
        //出现次数
        private TextView appearNum;
        //处理时间
        private TextView appearTime;

        /**
         * Views are found once per holder, so bind does not search the row layout on each call.
         */
        public MyViewHolder(View view) {
            super(view);
            receiveTypeImage = (ImageView) itemView.findViewById(R.id.clientReceiveTypeImage);
            receiveTypeText = (TextView) itemView.findViewById(R.id.clientReceiveType);
            clientImage = (ImageView) itemView.findViewById(R.id.clientImage);
            position = (TextView) itemView.findViewById(R.id.clientPosition);
            ratingBar = (RatingView) itemView.findViewById(R.id.clientGrade_bar);
            appearNum = (TextView) itemView.findViewById(R.id.clientAppearNum);
            appearTime = (TextView) itemView.findViewById(R.id.clientAppearTime);
        }
    }
}
