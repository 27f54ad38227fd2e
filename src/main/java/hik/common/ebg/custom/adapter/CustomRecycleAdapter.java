/*
 * Base for RecyclerAdapter subclasses that adds chainable helpers for filling the base class's
 * emptyView and reading string resources. setImageRes and setText look up a child by id inside
 * emptyView and change it only if it has the expected view type. Both return the adapter so calls
 * can be chained, while item binding stays abstract.
 */
package hik.common.ebg.custom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import hik.business.bbg.hipublic.base.recycler.RecyclerAdapter;
import hik.business.bbg.hipublic.base.recycler.RecyclerViewHolder;

public abstract class CustomRecycleAdapter<D> extends RecyclerAdapter<D> {
    public CustomRecycleAdapter(Context context) {
        super(context);
    }

    /**
     * 设置图片
     */
    public CustomRecycleAdapter setImageRes(@IdRes int id, @DrawableRes int resId) {
        // emptyView belongs to the base adapter and may be null; when it is null, or the id is
        // missing or not an ImageView, the call does nothing.
        if (this.emptyView != null) {
            View view = this.emptyView.findViewById(id);
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }
        }

        // Returning the adapter lets calls chain, for example
        // adapter.setImageRes(...).setText(...).
        return this;
    }

    /**
     * 设置文本
     */
    public CustomRecycleAdapter setText(@IdRes int id, CharSequence text) {
        if (this.emptyView != null) {
            View view = this.emptyView.findViewById(id);
            // Any TextView subclass, such as a Button, also matches and receives the text.
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }

        return this;
    }

    /**
     * 获取字符串
     */
    public String getString(@StringRes int resId) {
        // Resolves through the context field inherited from RecyclerAdapter.
        return this.context.getResources().getString(resId);
    }
    /**
     * Redeclared abstract so each concrete subclass must bind its items; both holder and item are
     * marked non-null.
     */
    @Override
    protected abstract void bindItemData(@NonNull RecyclerViewHolder holder, int position, int viewType, @NonNull D item);
}
