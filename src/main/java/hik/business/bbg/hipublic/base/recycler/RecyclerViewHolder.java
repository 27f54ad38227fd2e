/*
 * Row holder that caches child views by id in a SparseArray, so each id is looked up with
 * findViewById only once, and offers chainable setters that find a view and apply one property to
 * it. Instances come from create, which inflates a layout against the given parent without
 * attaching it, or from wrapping an existing view.
 */
package hik.business.bbg.hipublic.base.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述: 列表通用ViewHolder实现类, 对常用功能进行了封装, 默认进行了View查找优化, 只需调用findView方法获取view即可, 无需多级缓存;
 *         除此之外，还封装了一些Android通用控件接口, 只需调用场景方法即可; 对于其它控件,直接获取相应控件后即可调用;
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public static RecyclerViewHolder create(final Context context, final ViewGroup parent, @LayoutRes int layoutRes) {
        // Passing the parent with attachToRoot false lets the layout's root take the parent's
        // layout params while RecyclerView does the attaching.
        final View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return from(view);
    }

    public static RecyclerViewHolder from(View view) {
        return new RecyclerViewHolder(view);
    }

    private RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @NonNull
    public <T extends View> T findView(@IdRes int viewId) {
        // A missing id throws IllegalArgumentException instead of returning null. The result is an
        // unchecked cast, so a wrong T fails with ClassCastException at the caller.
        View existView = views.get(viewId);
        if (existView == null) {
            existView = itemView.findViewById(viewId);
            if (existView == null) {
                throw new IllegalArgumentException("no such view in view holder, check your code");
            }
            views.put(viewId, existView);
        }
        return (T) existView;
    }

    public RecyclerViewHolder setVisibility(@IdRes int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * The id must name a TextView or one of its subclasses, otherwise the cast throws.
     */
    public RecyclerViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    /**
     * Takes drawable resource ids for each side, where 0 means no drawable on that side, and sizes
     * each drawable to its intrinsic bounds.
     */
    public RecyclerViewHolder setCompoundDrawables(@IdRes int viewId, @DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        ((TextView) findView(viewId)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }
}
