/*
 * Draws a pinned header over a RecyclerView that uses a LinearLayoutManager. onDrawOver scans the
 * visible children for one whose tag is true and records that child's adapter position. It then
 * picks which header position to show and binds it into a private holder that is created once from
 * the adapter. That holder is measured and laid out by hand, then drawn shifted up while the next
 * header pushes into it. The bound position, height, offset and recorded positions persist between
 * frames. Every child's tag must be a Boolean, because each tag is cast without a check.
 */
package hik.business.bbg.appportal.test.platform.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮控件的实现。
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reassigned on every draw pass; the cast requires a LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Never attached to the RecyclerView; its itemView is only drawn onto the canvas.
     */
    private RecyclerView.ViewHolder stickyHolder;
    private View stickyView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private boolean hasStickyHeader;
    /**
     * Header height measured after the last bind; it is the zone in which the next header starts
     * pushing.
     */
    private int stickyHeight;
    private int stickyOffset;
    /**
     * Starts at -1 so the first updateStickyHeader call always binds.
     */
    private int stickyPosition = -1;
    /**
     * Entries are only added, never removed, so their order follows first sighting rather than
     * adapter order.
     */
    private List<Integer> stickyPositions = new ArrayList<>();//出现过的悬浮位置

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // An empty adapter draws nothing, not even the last pinned header.
        if (parent.getAdapter().getItemCount() <= 0) return;

        hasStickyHeader = false;

        layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        int childCount = parent.getChildCount();

        // Only the first header child is handled, because the break after drawing ends the loop.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            boolean isStickyHeader = (boolean) view.getTag();
            if (!isStickyHeader) {
                continue;
            }
            hasStickyHeader = true;

            initStickyView(parent);//处理粘性View
            recordStickyPosition(i);
            if (view.getTop() <= 0) {
                //这一个悬浮View已经需要绘制在顶部了
                updateStickyHeader(layoutManager.findFirstVisibleItemPosition(), parent.getMeasuredWidth());
            } else {
                //悬浮View还没到顶部时，显示它之前的那个悬浮View
                if (stickyPositions.size() > 0) {
                    // With a single recorded header there is no nearer one to search for.
                    if (stickyPositions.size() == 1) {
                        updateStickyHeader(stickyPositions.get(0), parent.getMeasuredWidth());
                    } else {
                        // Adapter position of this child is first visible plus child index, e.g.
                        // 10 + 2 = 12. The header shown is the nearest recorded one above it.
                        int currentStickyPosition = layoutManager.findFirstVisibleItemPosition() + i;
                        // The scan keeps the largest recorded position below the current one. For
                        // recorded positions {0, 5, 12} and a current position of 12, it picks 5.
                        int previousPosition = -1;
                        for (int recorded : stickyPositions) {
                            if (recorded < currentStickyPosition && recorded > previousPosition) {
                                previousPosition = recorded;
                            }
                        }
                        if (previousPosition >= 0) {
                            updateStickyHeader(previousPosition, parent.getMeasuredWidth());
                        }
                    }
                }
            }

            // For a stickyHeight of 100 and a header top of 40, the offset is 60, so the pinned
            // header is drawn 60px higher.
            if (view.getTop() > 0 && view.getTop() <= stickyHeight) {
                stickyOffset = stickyHeight - view.getTop();//下一个悬浮View把当前的顶上去的距离
            } else {
                stickyOffset = 0;
                // When only one header is on screen, this returns the same view, and the check
                // below leaves the offset at zero.
                View nextStickyView = findNextStickyView(parent);
                if (nextStickyView != null && nextStickyView != view) {
                    if (nextStickyView.getTop() <= stickyHeight) {
                        stickyOffset = stickyHeight - nextStickyView.getTop();
                    }
                }
            }
            drawStickyView(c);//绘制头部悬浮View
            break;
        }

        if (!hasStickyHeader) {
            //当前屏幕内没有悬浮View
            stickyOffset = 0;
            // Reaching the end means first visible plus child count equals item count, e.g. 40 +
            // 10 = 50 of 50. The header chosen is then the one recorded last, not necessarily the
            // largest position.
            if (layoutManager.findFirstVisibleItemPosition() + parent.getChildCount() == parent.getAdapter().getItemCount() && stickyPositions.size() > 0) {//检测是否到底部
                updateStickyHeader(stickyPositions.get(stickyPositions.size() - 1), parent.getMeasuredWidth());
            }
            // Still drawn so the previously bound header stays pinned while no header row is
            // visible.
            drawStickyView(c);
        }

    }

    //获取屏幕中第二个悬浮View，不足两个时为最后找到的那个
    private View findNextStickyView(RecyclerView parent) {
        // Stays null when no child is a header.
        View stickyView = null;
        int stickyCount = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            boolean isStickyHeader = (boolean) view.getTag();
            if (isStickyHeader) {
                stickyCount++;
                stickyView = view;
            }
            if (stickyCount == 2) {
                break;
            }
        }
        return stickyView;
    }

    /**
     * 初始化StickyView
     * 用于绘制最顶部的头部悬浮View
     */
    private void initStickyView(RecyclerView parent) {
        // The holder is created only on the first call; later calls return at once.
        if (null == adapter) {
            adapter = parent.getAdapter();//取appAdapter
        } else {
            return;//接口已经拿取到
        }

        // View type 1 is always passed, whatever type the adapter reports for the header
        // positions.
        stickyHolder = adapter.onCreateViewHolder(parent, 1);//绘制用的ViewHolder
        stickyView = stickyHolder.itemView;
    }

    /**
     * 把本次出现 悬浮的 位置记录在内存中
     */
    private void recordStickyPosition(int position) {
        int stickyPosition = layoutManager.findFirstVisibleItemPosition() + position;
        if (stickyPositions.contains(stickyPosition)) {
            //该位置已经添加过
        } else {
            stickyPositions.add(stickyPosition);
        }
    }

    /**
     * 把指定位置的数据绑定到绘制用的holder中并重新布局
     */
    private void updateStickyHeader(int position, int parentWidth) {
        // Rebinding is skipped for an unchanged position, and nothing happens before the holder
        // exists.
        if (stickyPosition != position && null != stickyHolder) {
            stickyPosition = position;
            adapter.onBindViewHolder(stickyHolder, stickyPosition); //设置holder绑定position
            layoutStickyView(parentWidth);

            // If layoutStickyView returned early, this reads the bounds from the previous layout.
            stickyHeight = stickyHolder.itemView.getBottom() - stickyHolder.itemView.getTop();
        }

    }

    /**
     * 手动布局StickyView
     */
    private void layoutStickyView(int parentWidth) {
        // The view is only remeasured after it has requested layout, such as after a bind that
        // changed its content.
        if (null == stickyView || !stickyView.isLayoutRequested()) {
            return;
        }

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = stickyView.getLayoutParams();
        int heightSpec;
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to UNSPECIFIED.
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);//不管父容器怎么限制，都以身为准
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//父视图无所谓大小限制，去自适应布局。
        }

        stickyView.measure(widthSpec, heightSpec);
        stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());//用自身不经过父布局的测量方法布置
    }

    /**
     * 绘制StickyView
     * 按 stickyOffset 向上偏移绘制，实现被下一个悬浮View顶上去的效果。
     */
    private void drawStickyView(Canvas c) {
        if (null == stickyView) {
            return;
        }
        // Restoring to the saved count keeps the translation from affecting any later drawing on
        // this canvas.
        int count = c.save();
        c.translate(0, -stickyOffset);//在自身的图层中移动
        stickyView.draw(c);

        c.restoreToCount(count);
    }


}
