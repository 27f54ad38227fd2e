/*
 * RecyclerView adapter for the rows of a movement trail. setData replaces its own list and
 * redraws. Each bound row shows the channel name, recognition time and capture count, and the
 * first row is drawn in an accent color. A tap on a row is forwarded by position to the listener
 * the activity installs, which reads the entry back through getItem.
 */
package hik.business.ifnphone.movingLine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.ifnphone.R;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.bean.MovingLineResponse;

import java.util.ArrayList;
import java.util.List;

public class MovingLineAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<MovingLineResponse.MovingLineDetailDtos> items;
    private Context context;
    private OnItemClickListener itemClickListener;

    public MovingLineAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The adapter owns this list; setData copies entries into it, so later structural changes
        // to the caller's list do not reach the adapter.
        items = new ArrayList<MovingLineResponse.MovingLineDetailDtos>();
    }

    public void setData(List<MovingLineResponse.MovingLineDetailDtos> items) {
        this.items.clear();
        // addAll throws on a null list; the activity checks for null before calling.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ifnphone_movingline_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder viewHolder = (ItemHolder) holder;
            MovingLineResponse.MovingLineDetailDtos itemData = items.get(position);
            // Position 0 is the first trail entry and gets the same accent color for both texts;
            // other rows use black, with the name at a higher alpha than the time.
            viewHolder.channelNameView.setTextColor(Color.parseColor(position == 0 ? "#FF1E7FFF": "#B3000000"));
            viewHolder.timeView.setTextColor(Color.parseColor(position == 0 ? "#FF1E7FFF": "#66000000"));
            if (null!= itemData){
                viewHolder.channelNameView.setText(itemData.getChannelName());
                viewHolder.timeView.setText(itemData.getRecognitionTime());
                // Negative counts are shown as "0"; for example, -1 shows "0" and 3 shows "3".
                viewHolder.numberView.setText(itemData.getCaptureTimes()>=0?itemData.getCaptureTimes()+"":"0");
            }

            // The listener is rebound on every bind, so the position it captures always matches
            // the row currently shown in a recycled holder.
            bindItemClick(viewHolder, position);
        }
    }

    public void bindItemClick(ItemHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("onClick:" + position);
                // A listener must be set before any row is tapped; the activity sets it in
                // onCreate.
                itemClickListener.onItemClick(position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus 1.
     */
    public MovingLineResponse.MovingLineDetailDtos getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up the three text views once for each inflated row, so binding only sets text and
     * colors.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView channelNameView;
        private TextView timeView;
        private TextView numberView;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            channelNameView = itemView.findViewById(R.id.linkRegionName);
            timeView = itemView.findViewById(R.id.linkRegionTime);
            numberView = itemView.findViewById(R.id.linkRegionNumber);
        }
    }
}
