package hik.common.isms.basic.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor ISMS scroll layout: a frame that keeps the list scrolled inside it.
 */
public class ScrollLayout extends FrameLayout {

    private RecyclerView associatedRecyclerView;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        this.associatedRecyclerView = recyclerView;
    }

    public RecyclerView getAssociatedRecyclerView() {
        return associatedRecyclerView;
    }
}
