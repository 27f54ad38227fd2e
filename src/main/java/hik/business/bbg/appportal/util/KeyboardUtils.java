/*
 * Hides the soft keyboard for a view, and detects the keyboard showing or hiding by watching how
 * much of the window stays visible. The detector hooks a global layout listener onto the
 * activity's content frame. On each change in visible height it reports visibility and resizes the
 * frame's first child to the visible bottom.
 */
package hik.business.bbg.appportal.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class KeyboardUtils {
  /**
   * 隐藏系统键盘
   * @param v 当前焦点所在的View 一般为EditText
   */
  public static boolean hideKeyboard(View v) {
    if (v == null) {
      return false;
    }

    v.clearFocus();
    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    // Returns false when there is no input method service or when the service reports that nothing
    // was hidden.
    return imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  //定义键盘状态监听器接口
  public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChange(boolean visible);
  }

  /**
   * 监听键盘的状态
   *
   * @param activity 上下文
   * @param listener 键盘状态监听器
   */
  public static void addKeyboardListener(final Activity activity, final KeyboardVisibilityListener listener) {
    if (activity == null) {
      return;
    }

    final FrameLayout contentView = activity.findViewById(android.R.id.content);
    final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      //记录上一次的可视区域高度
      private int lastHeight;

      @Override
      public void onGlobalLayout() {
        if (listener == null) {
          return;
        }

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        //当前可视区域高度
        int newHeight = rect.height();
        //没有变化，防止回调多次
        if (lastHeight == newHeight) {
          return;
        }

        lastHeight = newHeight;
        //根布局的总高度
        int currentHeight = contentView.getRootView().getHeight();
        //总高度与当前可视高度之差大于总高度的1/4时认为键盘弹出
        boolean visible = (currentHeight - newHeight) > (currentHeight / 4);
        listener.onKeyboardVisibilityChange(visible);

        View mContentView = contentView.getChildAt(0);
        if (mContentView == null) {
          return;
        }

        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        //设置内容布局高度为当前可视区域底部位置
        layoutParams.height = rect.bottom;
        mContentView.setLayoutParams(layoutParams);
      }
    };

    contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
  }
}
