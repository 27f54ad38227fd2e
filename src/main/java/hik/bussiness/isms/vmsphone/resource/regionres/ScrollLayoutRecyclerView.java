/*
 * Lets an EasyRecyclerView scroll together with a ScrollLayout by handing its inner RecyclerView
 * to the nearest ScrollLayout ancestor. The link is made when the view attaches to a window and
 * again whenever bindScrollLayout is called, as happens after a play mode change.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import hik.common.isms.basic.widget.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollLayoutRecyclerView extends EasyRecyclerView {

  private final ScrollListenerDispatcher scrollDispatcher = new ScrollListenerDispatcher();

  public ScrollLayoutRecyclerView(Context context) {
    super(context);
  }

  public ScrollLayoutRecyclerView(Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollLayoutRecyclerView(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    bindScrollLayout();
  }

  /**
   * Walks up the parent chain and stops at the first ScrollLayout; with no such ancestor, or
   * before the view has a parent, nothing is linked.
   */
  public void bindScrollLayout() {
    ViewParent parent = getParent();
    while (parent != null) {
      if (parent instanceof ScrollLayout) {
        ((ScrollLayout) parent).setAssociatedRecyclerView(getRecyclerView());
        break;
      }
      parent = parent.getParent();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * Fans each scroll event out to a list of listeners. Every dispatch iterates over a copy, so
   * changes made to the list while a dispatch runs do not affect that dispatch.
   */
  private class ScrollListenerDispatcher extends RecyclerView.OnScrollListener {

    private final List<RecyclerView.OnScrollListener> listeners = new ArrayList<>();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      List<RecyclerView.OnScrollListener> dispatchList = new ArrayList<>(listeners);
      for (RecyclerView.OnScrollListener listener : dispatchList) {
        listener.onScrollStateChanged(recyclerView, newState);
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      List<RecyclerView.OnScrollListener> dispatchList = new ArrayList<>(listeners);
      for (RecyclerView.OnScrollListener listener : dispatchList) {
        listener.onScrolled(recyclerView, dx, dy);
      }
    }
  }
}
