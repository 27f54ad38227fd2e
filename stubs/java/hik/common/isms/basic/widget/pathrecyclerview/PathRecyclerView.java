package hik.common.isms.basic.widget.pathrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Stand-in for the vendor path bar: a horizontal row of names ("A > B > C"); tapping one tells its
 * position.
 */
public class PathRecyclerView extends RecyclerView {

    private OnItemSelectedListener listener;

    public PathRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setRecyclerViewAdapterData(List<String> names) {
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setPadding(16, 8, 16, 8);
                return new ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(position == 0 ? names.get(0) : " > " + names.get(position));
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null && holder.getAdapterPosition() >= 0) {
                        listener.onItemSelected(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Told which path entry was tapped. */
    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }
}
