/*
 * Computes the spacing around each item of a RecyclerView and can also paint divider strips around
 * it. It works with a LinearLayoutManager, which includes GridLayoutManager because that class
 * extends it, and with a StaggeredGridLayoutManager. getItemOffsets and onDraw both read the
 * orientation and span count through getOrientation2 and getSpanCount2. They then classify each
 * position with the four edge tests, so the reserved space and the painted strips agree on which
 * sides of an item lie on the list border. Border sides use edgeSpacing or crossSpacing, and inner
 * sides use horizontalSpacing or verticalSpacing. View types in excludedViewTypes get neither
 * offsets nor strips, and painting is delegated to the nested DividerDrawer, which receives the
 * current dividerSize before each draw pass.
 */
package hik.business.bbg.hipublic.base.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:RecyclerView 通用分割线装饰类
 */
public class CommonDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分隔线宽度
     */
    private int dividerSize;
    /**
     * 交叉方向边缘间距
     */
    private int crossSpacing;
    /**
     * 边缘方向分隔线宽度
     */
    private int edgeSpacing;
    /**
     * 水平间距
     */
    private int horizontalSpacing;
    /**
     * 垂直间距
     */
    private int verticalSpacing;
    /**
     * 分隔线排除的类型
     */
    private List<Integer> excludedViewTypes = new ArrayList<>();
    /**
     * 分隔线绘制类
     */
    private DividerDrawer dividerDrawer;


    /**
     * Called for each child during layout; writes the gap to reserve on each side of the item into
     * outRect. For any other layout manager outRect is left untouched. Example: in a vertical
     * GridLayoutManager with 3 spans and 7 items, position 0 gets crossSpacing on the left,
     * edgeSpacing on top, horizontalSpacing on the right and verticalSpacing at the bottom. It is
     * in the first row and first column, but not in the last row or last column.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The layout position serves both for the view-type lookup and as the index for the
            // edge tests below.
            int childAdapterPosition = parent.getChildLayoutPosition(view);
            int viewType = parent.getAdapter().getItemViewType(childAdapterPosition);
            // Excluded view types reserve no space at all, and onDraw skips them the same way, so
            // no strip is painted around them either.
            if (excludedViewTypes.contains(viewType)) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // A plain LinearLayoutManager reports one span, which selects the single-span branches
            // below; a GridLayoutManager reports its own span count.
            int orientation = getOrientation2(layoutManager);
            int spanCount = getSpanCount2(layoutManager);
            int itemCount = layoutManager.getItemCount();
            boolean isTopEdge = isTopEdge(orientation, childAdapterPosition, spanCount, itemCount);
            boolean isBottomEdge = isBottomEdge(orientation, childAdapterPosition, spanCount, itemCount);
            boolean isLeftEdge = isLeftEdge(orientation, childAdapterPosition, spanCount, itemCount);
            boolean isRightEdge = isRightEdge(orientation, childAdapterPosition, spanCount, itemCount);
            // In a vertical list, border sides along the scroll direction (top and bottom) use
            // edgeSpacing and border sides across it use crossSpacing. Inner sides use
            // verticalSpacing between rows and horizontalSpacing between columns.
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (spanCount == 1) {
                    // 垂直线性布局左右分隔线
                    outRect.set(crossSpacing, isTopEdge ? edgeSpacing : verticalSpacing, crossSpacing,
                            isBottomEdge ? edgeSpacing : verticalSpacing);
                } else {
                    // 垂直网格布局分隔线
                    outRect.set(isLeftEdge ? crossSpacing : horizontalSpacing, isTopEdge ? edgeSpacing : verticalSpacing,
                            isRightEdge ? crossSpacing : horizontalSpacing, isBottomEdge ? edgeSpacing : verticalSpacing);

                }
            } else {
                // In a horizontal list the left and right borders take edgeSpacing and inner
                // left/right gaps take verticalSpacing. Top and bottom borders take crossSpacing,
                // and inner top/bottom gaps take horizontalSpacing.
                if (spanCount == 1) {
                    // 水平线性布局顶部底部分割线
                    outRect.set(isLeftEdge ? edgeSpacing : verticalSpacing, crossSpacing,
                            isRightEdge ? edgeSpacing : verticalSpacing, crossSpacing);
                } else {
                    // 水平网格布局分隔线
                    outRect.set(isLeftEdge ? edgeSpacing : verticalSpacing, isTopEdge ? crossSpacing : horizontalSpacing,
                            isRightEdge ? edgeSpacing : verticalSpacing, isBottomEdge ? crossSpacing : horizontalSpacing);

                }
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids get the same horizontalSpacing and verticalSpacing on every side,
            // without any edge detection.
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
    }

    /**
     * Returns VERTICAL when the layout manager is neither linear nor staggered, including when it
     * is null, since instanceof is false for null.
     */
    private int getOrientation2(RecyclerView.LayoutManager layoutManager) {
        int orientation = LinearLayoutManager.VERTICAL;
        if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        return orientation;
    }

    /**
     * Any manager other than a grid or staggered grid counts as one span, so callers treat it as a
     * single row or column of items.
     */
    private int getSpanCount2(RecyclerView.LayoutManager layoutManager) {
        int spanCount = 1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否顶部
     *
     * @param orientation           布局方向
     * @param childAdapterPosition  子View所在位置
     * @param spanCount             列数
     * @param itemCount             子View总数
     */
    private boolean isTopEdge(int orientation, int childAdapterPosition, int spanCount, int itemCount) {
        // In a vertical list the top row is the first spanCount positions. In a horizontal list
        // every item touches the top when there is one span; with several spans, the top row is
        // every position divisible by spanCount, e.g. 0, 3 and 6 for 3 spans.
        boolean isTopEdge = false;
        if (orientation == LinearLayoutManager.VERTICAL) {
            isTopEdge = childAdapterPosition < spanCount;
        } else {
            if(spanCount == 1) {
                isTopEdge = true;
            }else {
                isTopEdge = childAdapterPosition % spanCount == 0;
            }
        }
        return isTopEdge;
    }

    /**
     * Finds the last row of a vertical list. In a horizontal list it finds the bottom of each
     * column: every item when there is one span, otherwise each position where position + 1 is a
     * multiple of spanCount, e.g. 2, 5 and 8 for 3 spans.
     */
    private boolean isBottomEdge(int orientation, int childAdapterPosition, int spanCount, int itemCount) {
        boolean isBottomEdge = false;
        if (orientation == LinearLayoutManager.VERTICAL) {
            if(spanCount == 1) {
                isBottomEdge = childAdapterPosition + 1 == itemCount;
            }else {
                // lineCount is the number of rows, rounded up so that a partly filled last row
                // counts as one.
                int remainingChildCount = itemCount % spanCount;
                int lineCount = (itemCount - remainingChildCount) / spanCount + (remainingChildCount > 0? 1: 0);
                // Both branches work out the 1-based row of the position and compare it with
                // lineCount. Trace with 7 items and 3 spans: lineCount is 2 + 1 = 3. Position 5
                // ends full row 2, so it is not an edge. Position 6 gives realIndex 6 and row 6 /
                // 3 + 1 = 3, which matches lineCount.
                if((childAdapterPosition + 1) % spanCount  == 0) {
                    //处于整数行尾
                    isBottomEdge = lineCount == (childAdapterPosition + 1) / spanCount;
                }else {
                    // realIndex is the number of positions in the full rows before this one:
                    // position + 1 rounded down to a multiple of spanCount.
                    final int realIndex = (childAdapterPosition + 1) - (childAdapterPosition + 1) % spanCount;
                    isBottomEdge = lineCount ==  realIndex / spanCount + 1;
                }
            }
        } else {
            if(spanCount == 1) {
                isBottomEdge = true;
            }else {
                isBottomEdge = (childAdapterPosition + 1) % spanCount == 0;
            }
        }
        return isBottomEdge;
    }

    /**
     * In a vertical list, every item is a left edge when there is one span; with more spans only
     * the first column counts. In a horizontal list the first column, made of the first spanCount
     * positions, is the left edge.
     */
    private boolean isLeftEdge(int orientation, int childAdapterPosition, int spanCount, int itemCount) {
        boolean isLeftEdge = false;
        if (orientation == LinearLayoutManager.VERTICAL) {
            if(spanCount == 1) {
                isLeftEdge = true;
            }else {
                isLeftEdge = childAdapterPosition % spanCount == 0;
            }
        } else {
            isLeftEdge = childAdapterPosition < spanCount;
        }
        return isLeftEdge;
    }

    /**
     * Mirrors isBottomEdge with the axes swapped. In a vertical list it marks the last item of
     * each row. In a horizontal list it marks the last column, using the same rounded-up line
     * count, which here counts columns.
     */
    private boolean isRightEdge(int orientation, int childAdapterPosition, int spanCount, int itemCount) {
        boolean isRightEdge = false;
        if (orientation == LinearLayoutManager.VERTICAL) {
            if(spanCount == 1) {
                isRightEdge = true;
            }else {
                isRightEdge =  (childAdapterPosition + 1) % spanCount == 0;
            }
        } else {
            if(spanCount == 1) {
                isRightEdge = childAdapterPosition + 1 == itemCount;
            }else {
                int remainingChildCount = itemCount % spanCount;
                int lineCount = (itemCount - remainingChildCount) / spanCount + (remainingChildCount > 0? 1: 0);
                if((childAdapterPosition + 1) % spanCount  == 0) {
                    //处于整数行尾
                    isRightEdge = lineCount == (childAdapterPosition + 1) / spanCount;
                }else {
                    final int realIndex = (childAdapterPosition + 1) - (childAdapterPosition + 1) % spanCount;
                    isRightEdge = lineCount ==  realIndex / spanCount + 1;
                }
            }
        }
        return isRightEdge;
    }

    /**
     * Draws under the item views. Only attached children are visited, so only on-screen items are
     * painted. Nothing is drawn while no dividerDrawer is set.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (dividerDrawer == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int orientation = getOrientation2(layoutManager);
        int spanCount = getSpanCount2(layoutManager);
        // getChildCount covers only the attached child views, while getItemCount is the adapter
        // total that the edge tests need to find the last row or column.
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();

        // The size is pushed before painting so that strips drawn at divider width match this
        // decoration's dividerSize.
        dividerDrawer.setDividerSize(dividerSize);
        if (layoutManager instanceof LinearLayoutManager) {
            c.save();
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                int childAdapterPosition = parent.getChildLayoutPosition(child);
                int viewType = parent.getAdapter().getItemViewType(childAdapterPosition);
                if (excludedViewTypes.contains(viewType)) {
                    // 排除类型
                    continue;
                }
                if (orientation == LinearLayoutManager.VERTICAL) {
                    drawVerticalDividers(c, child, childAdapterPosition, spanCount, itemCount);
                } else {
                    drawHorizontalDividers(c, child, childAdapterPosition, spanCount, itemCount);
                }

            }
            c.restore();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            c.save();
            // Staggered children are not classified by edge; each one gets inset-width strips on
            // all four sides.
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            }
            c.restore();
        }
    }

    /**
     * Paints the strips for a horizontal list. A border side gets a strip of dividerSize width,
     * but only when dividerSize is positive. An inner side always gets a strip of inset width.
     */
    private void drawHorizontalDividers(Canvas c, View child, int childAdapterPosition, int spanCount, int itemCount) {
        final boolean top = isTopEdge(LinearLayoutManager.HORIZONTAL, childAdapterPosition, spanCount, itemCount);
        final boolean bottom = isBottomEdge(LinearLayoutManager.HORIZONTAL, childAdapterPosition, spanCount, itemCount);
        final boolean left = isLeftEdge(LinearLayoutManager.HORIZONTAL, childAdapterPosition, spanCount, itemCount);
        final boolean right = isRightEdge(LinearLayoutManager.HORIZONTAL, childAdapterPosition, spanCount, itemCount);
        // With one span, isTopEdge and isBottomEdge both return true in horizontal mode, so every
        // item gets top and bottom strips of divider width.
        if (spanCount == 1) {
            //每一项的顶部和底部都需要绘制间隔
            if(dividerSize > 0) {
                dividerDrawer.drawTopDivider(child, c, true);
                dividerDrawer.drawBottomDivider(child, c, true);
            }

            // Only a list with a single item has an item that is both the first and the last, and
            // that item gets divider strips at both ends.
            if(left && right) {
                if(dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                    dividerDrawer.drawRightDivider(child, c, true);
                }
            }else if(left) {
                if(dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                }
                dividerDrawer.drawRightDivider(child, c, false);
            }else if(right) {
                if(dividerSize > 0) {
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
            }else {
                //中间项两侧绘制普通间隔
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
            }

        } else {
            // Corner combinations are tested before single sides. Only the first branch that
            // matches runs, so the two sides named in that branch get divider strips and the
            // remaining sides get inset strips.
            if (left && top) {
                if(dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                    dividerDrawer.drawTopDivider(child, c, true);
                }
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else if (left && bottom) {
                if(dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                    dividerDrawer.drawBottomDivider(child, c, true);
                }

                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
            } else if (right && top) {
                if (dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c, true);
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else if (right && bottom) {
                if(dividerSize > 0) {
                    dividerDrawer.drawRightDivider(child, c, true);
                    dividerDrawer.drawBottomDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
            } else if (left) {
                // 四周
                if (dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                }
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else if (right) {
                // 四周
                if (dividerSize > 0) {
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else if (top) {
                if (dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            }else if (bottom) {
                if (dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
            } else {
                // 四周
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            }
        }
    }

    /**
     * Paints the strips for a vertical list, using the same scheme as drawHorizontalDividers with
     * rows and columns swapped. With one span, left and right are always border sides.
     */
    private void drawVerticalDividers(Canvas c, View child, int childAdapterPosition, int spanCount, int itemCount) {
        final boolean top = isTopEdge(LinearLayoutManager.VERTICAL, childAdapterPosition, spanCount, itemCount);
        final boolean bottom = isBottomEdge(LinearLayoutManager.VERTICAL, childAdapterPosition, spanCount, itemCount);
        final boolean left = isLeftEdge(LinearLayoutManager.VERTICAL, childAdapterPosition, spanCount, itemCount);
        final boolean right = isRightEdge(LinearLayoutManager.VERTICAL, childAdapterPosition, spanCount, itemCount);
        if (spanCount == 1) {
            // 每一项左右都需要绘制
            if (dividerSize > 0) {
                dividerDrawer.drawLeftDivider(child, c, true);
                dividerDrawer.drawRightDivider(child, c, true);
            }

            // Only a list with a single item has an item that is both top and bottom, and it gets
            // divider strips above and below.
            if (top && bottom) {
                if(dividerSize > 0 ) {
                    dividerDrawer.drawTopDivider(child, c, true);
                    dividerDrawer.drawBottomDivider(child, c, true);
                }
            } else if (top) {
                dividerDrawer.drawBottomDivider(child, c, false);
                if (dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c, true);
                }
            } else if (bottom) {
                dividerDrawer.drawTopDivider(child, c, false);
                if(dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, true);
                }
            } else {
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            }
        } else {
            if (top && left) {
                if (dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c, true);
                    dividerDrawer.drawLeftDivider(child, c, true);
                }
                dividerDrawer.drawRightDivider(child, c, false);
                // When an item in the top row is also in the last row, as when all items fit in
                // one row, its bottom is a border. That bottom strip is then drawn at divider
                // width only when dividerSize is positive. Otherwise the item gets an inset strip
                // toward the next row. Example: with 2 items and 3 spans, position 0 is top, left
                // and bottom.
                if (!bottom || dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, bottom);
                }
            } else if (top && right) {
                if(dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c, true);
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                if (!bottom || dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, bottom);
                }
            } else if (bottom && left) {
                if(dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, true);
                    dividerDrawer.drawLeftDivider(child, c, true);
                }
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
            } else if (bottom && right) {
                if(dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, true);
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawLeftDivider(child, c, false);
            } else if (top) {
                if (dividerSize > 0) {
                    dividerDrawer.drawTopDivider(child, c,true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                if (!bottom || dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, bottom);
                }
            } else if (bottom) {
                if (dividerSize > 0) {
                    dividerDrawer.drawBottomDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
            }  else if (left) {
                // 四周
                if (dividerSize > 0) {
                    dividerDrawer.drawLeftDivider(child, c, true);
                }
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else if (right) {
                // 四周
                if (dividerSize > 0) {
                    dividerDrawer.drawRightDivider(child, c, true);
                }
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            } else {
                // 四周
                dividerDrawer.drawLeftDivider(child, c, false);
                dividerDrawer.drawTopDivider(child, c, false);
                dividerDrawer.drawRightDivider(child, c, false);
                dividerDrawer.drawBottomDivider(child, c, false);
            }
        }
    }

    /**
     * Paints its Drawable as a strip just outside one side of a child view. A true flag makes the
     * strip dividerSize thick; false makes it horizontalInset thick on the left or right and
     * verticalInset thick on the top or bottom. On the other axis the strip extends past the child
     * by the inset on both ends.
     */
    private static class DividerDrawer {
        private Drawable drawable;
        private int horizontalInset;
        private int verticalInset;
        private int dividerSize;

        void setDividerSize(int dividerSize) {
            this.dividerSize = dividerSize;
        }

        /**
         * Example: a child with left 100, top 50 and bottom 150, with dividerSize 2 and
         * verticalInset 4, gives bounds (98, 46, 100, 154) when the flag is true.
         */
        void drawLeftDivider(View child, Canvas c, boolean divider) {
            final int left = child.getLeft() - (divider ? dividerSize : horizontalInset);
            final int top = child.getTop() - verticalInset;
            final int right = child.getLeft();
            final int bottom = child.getBottom() + verticalInset;
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }

        /**
         * The strip covers the child's width plus horizontalInset on each side and ends at the
         * child's top edge.
         */
        void drawTopDivider(View child, Canvas c, boolean divider) {
            final int left = child.getLeft() - horizontalInset;
            final int top = child.getTop() - (divider ? dividerSize : verticalInset);
            final int right = child.getRight() + horizontalInset;
            final int bottom = child.getTop();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }

        /**
         * The strip starts at the child's right edge and grows outward by the chosen thickness.
         */
        void drawRightDivider(View child, Canvas c, boolean divider) {
            final int left = child.getRight();
            final int top = child.getTop() - verticalInset;
            final int right = left + (divider ? dividerSize : horizontalInset);
            final int bottom = child.getBottom() + verticalInset;
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }

        /**
         * The strip starts at the child's bottom edge and grows downward by the chosen thickness.
         */
        void drawBottomDivider(View child, Canvas c, boolean divider) {
            final int left = child.getLeft() - horizontalInset;
            final int top = child.getBottom();
            final int right = child.getRight() + horizontalInset;
            final int bottom = top + (divider ? dividerSize : verticalInset);
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }
}
