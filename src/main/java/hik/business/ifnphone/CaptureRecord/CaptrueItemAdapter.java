/*
 * Binds capture records into a vertical timeline list, one row per record, with a recognition
 * time, a marker circle, a connector line and a capture picture. convert passes each item to
 * bindItem, which looks up the item's position and the record count in the adapter's current data
 * to style the first row and hide the line under the last row. Pictures load through a redirect
 * endpoint on baseUrl with a Token header, so setBaseUrl is expected to run before rows bind.
 * getLastRecognitionTime exposes the last row's time for the caller's paging.
 */
package hik.business.ifnphone.CaptureRecord;

import android.graphics.Color;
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
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.ListCaptureRecordResponse;

import java.util.List;

public  class CaptrueItemAdapter extends BaseQuickAdapter<ListCaptureRecordResponse, CaptrueItemAdapter.MyViewHolder> {
    /**
     * Server root that prefixes the picture redirect path; it stays empty until setBaseUrl is
     * called.
     */
    private String baseUrl="";
    @Override
    protected void convert(MyViewHolder holder, ListCaptureRecordResponse item) {
        ListCaptureRecordResponse data = (ListCaptureRecordResponse) item  ;
        // The adapter creates its holders as MyViewHolder.
        bindItem((MyViewHolder) holder, data);
    }

    public CaptrueItemAdapter(int MovingLineLayout){
         super(MovingLineLayout);
    }
    /**
     * Styles the row by its position in the whole data list rather than the holder's adapter
     * position, then fills in the time and picture.
     */
    protected void bindItem(MyViewHolder holder, ListCaptureRecordResponse datas) {
        AppLog.debug("inconvert");
        if (datas != null) {
            AppLog.debug("inholder");
            // indexOfRecord returns -1 when the data list is null, so such a row gets the
            // non-first styling and keeps its line visible.
            int lineIndex = indexOfRecord(datas);
             // The first record gets the blue circle and an opaque blue line; every other record
             // gets the black circle and a black line at 0x33 alpha, about 20% opacity.
             if (lineIndex == 0) {
                holder.circleImage.setImageResource ( R.drawable.ifnphone_circle_blue);
                 holder.lineView.setBackgroundColor(Color.parseColor("#FF1E7FFF"));
             } else {
                holder.circleImage.setImageResource ( R.drawable.ifnphone_circle_black);
                 holder.lineView.setBackgroundColor(Color.parseColor("#33000000"));
             }
            // the timeline line is hidden below the last record
            if (lineIndex  == getRecordCount() -1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set back explicitly because holders are recycled; a holder that
                // last showed the final row would otherwise keep its line hidden.
                holder.lineView.setVisibility(View.VISIBLE);
            }
            if (datas != null) {
                AppLog.debug("initem");
                if (datas.getRecognitionTime() != null) {
                    holder.timeView.setText(datas.getRecognitionTime());
                }
                holder.circleImage.setVisibility(View.VISIBLE);
                if (datas.getCaptureUrl() != null) {
                    // The capture URL is percent-encoded with Uri.encode so its own '?', '&' and
                    // '/' characters stay inside the picUrl query value instead of splitting the
                    // redirect URL.
                    String url = baseUrl + "api/v1/recognize/redirect/url?picUrl=" +Uri.encode(datas.getCaptureUrl());
                    // LazyHeaders adds the current token as a Token request header.
                    GlideUrl fileUrl = new GlideUrl(url,
                            new LazyHeaders.Builder()
                                    .addHeader("Token", TokenManager.getInstance().getToken())
                                    .build());
                    Glide.with(mContext)
                            .load(fileUrl)
                            .placeholder(R.mipmap.ifnphone_pictureplace_holder)
                            .into(holder.catchImage);
                }
            }
        }
    }
    public  void setBaseUrl(String URL){
        baseUrl = URL;
    }

    /**
     * Returns the recognition time of the last record in the data list, which the activity uses as
     * the cursor for the next page.
     */
    public String getLastRecognitionTime() {
        String time = null;
        List<ListCaptureRecordResponse> records = getData();
        if (records != null) {
            time = records.get(records.size() - 1).getRecognitionTime();
        }else {
            time=records.get(0).getRecognitionTime();
        }
        return time;
    }

    /**
     * Finds the record with List.indexOf, which compares by equals and returns the first match, or
     * -1 when nothing matches.
     */
    public int indexOfRecord(ListCaptureRecordResponse record) {
        int index = -1;
        List<ListCaptureRecordResponse> records = getData();
        if (records != null) {
            index = records.indexOf(record);
        }
        return index;
    }

    /**
     * Returns 0 when the adapter has no data list, so bindItem compares against -1 and no row
     * counts as the last.
     */
    public int getRecordCount() {
        int count = 0;
        List<ListCaptureRecordResponse> records = getData();
        if (records != null) {
            count = records.size();
        }
        return count;
    }
    /**
     * Caches the four row views once per holder so each bind avoids a findViewById lookup.
     */
    public static class  MyViewHolder extends  BaseViewHolder{

        private TextView  timeView;
        private ImageView circleImage;
        private View lineView;
        private ImageView catchImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.catchTime);
            circleImage = itemView.findViewById(R.id.circleImage);
            lineView = itemView.findViewById(R.id.line_vertical);
            catchImage = itemView.findViewById(R.id.catchClientImage);
        }


    }
}
