package hik.bussiness.isms.vmsphone.widget.window;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.vmsphone.playback.PlaybackWindowView;
import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;

/**
 * The windows of a {@link WindowGroup} and their paging: mode 1 shows one window a page, mode 2
 * four. It keeps the current window and page and tells its listeners of changes and drags. Its
 * windows are live ones in preview mode, playback ones otherwise.
 */
public class WindowGroupAdapter {

    /** Windows a group starts with. */
    static final int DEFAULT_WINDOW_COUNT = 4;

    /** Told the current window changed. */
    public interface WindowItemListener {
        void onCurrentItemChanged(WindowItemView itemView);
    }

    /** Told the window mode changed: window count, page shown, old and new mode. */
    public interface WindowChangeListener {
        void onWindowModeChanged(int windowCount, int where, int oldMode, int newMode);
    }

    /** Told the page shown changed: page, mode and the number of pages. */
    public interface WindowPageListener {
        void onPageChanged(int page, int mode, int total);
    }

    /** Told of a window being dragged. */
    public interface WindowActionListener {
        void onDragStart(WindowItemView itemView);

        void onDragEnd(int from, WindowItemView fromView, WindowItemView toView);

        void onDragMove(int from, WindowItemView fromView, WindowItemView toView);

        void onItemSwapped(int fromPosition, int toPosition, WindowItemView itemView, int x, int y);

        void onDragOver(int position, WindowItemView itemView, int x, int y);
    }

    private final Context context;
    private final WindowGroup group;
    private final List<WindowItemView> itemViews = new ArrayList<>();
    private final List<WindowItemView> playingItems = new ArrayList<>();
    private WindowItemListener itemListener;
    private WindowChangeListener changeListener;
    private WindowPageListener pageListener;
    private WindowActionListener actionListener;
    private WindowItemView currentItemView;
    private int windowCount = DEFAULT_WINDOW_COUNT;
    private int windowMode = WindowGroup.DEFAULT_WINDOW_MODE;
    private int currentPage;
    private boolean loopable = true;
    private boolean pageScrollEnabled = true;
    private boolean previewMode;

    WindowGroupAdapter(Context context, WindowGroup group, boolean previewMode) {
        this.context = context;
        this.group = group;
        this.previewMode = previewMode;
        rebuildItemViews();
    }

    /** Windows a page shows in a mode. */
    static int windowsPerPage(int mode) {
        return mode == 1 ? 1 : 4;
    }

    /** Makes or drops windows so there are as many as the window count; kept windows stay. */
    public void rebuildItemViews() {
        while (itemViews.size() > windowCount) {
            WindowItemView removed = itemViews.remove(itemViews.size() - 1);
            playingItems.remove(removed);
            if (removed == currentItemView) {
                currentItemView = null;
            }
        }
        while (itemViews.size() < windowCount) {
            WindowItemView itemView = previewMode ? new PreviewWindowView(context) : new PlaybackWindowView(context);
            itemView.attach(this, itemViews.size());
            itemViews.add(itemView);
        }
        if (currentItemView == null) {
            selectItem(itemViews.get(0));
        }
    }

    /** Windows wanted for so many cameras: whole pages of four, at least four. */
    public void setWindowCount(int count) {
        int perPage = windowsPerPage(2);
        windowCount = Math.max(DEFAULT_WINDOW_COUNT, (count + perPage - 1) / perPage * perPage);
    }

    public int getWindowCount() {
        return windowCount;
    }

    /** The number of windows. */
    public int getItemCount() {
        return itemViews.size();
    }

    /** The number of pages in the current mode. */
    public int getPageCount() {
        int perPage = windowsPerPage(windowMode);
        return (itemViews.size() + perPage - 1) / perPage;
    }

    public List<WindowItemView> getWindowItemViews() {
        return new ArrayList<>(itemViews);
    }

    public WindowItemView getCurrentItemView() {
        return currentItemView;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getWindowMode() {
        return windowMode;
    }

    /** Shows one or four windows a page, staying on the page of the current window. */
    public void setWindowMode(int mode) {
        if (mode == windowMode) {
            return;
        }
        int oldMode = windowMode;
        windowMode = mode;
        int where = currentItemView == null ? 0 : currentItemView.getWindowSerial() / windowsPerPage(mode);
        refreshPage(where, mode);
        if (changeListener != null) {
            changeListener.onWindowModeChanged(itemViews.size(), where, oldMode, mode);
        }
    }

    /** Shows the page: its windows become visible, the others hidden. */
    public void refreshPage(int page, int mode) {
        windowMode = mode;
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        int perPage = windowsPerPage(mode);
        for (WindowItemView itemView : itemViews) {
            boolean shown = itemView.getWindowSerial() / perPage == currentPage;
            itemView.setUserVisibleHint(shown);
            itemView.setVisibility(shown ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (currentItemView == null || !currentItemView.getUserVisibleHint()) {
            selectItem(itemViews.get(currentPage * perPage));
        }
        group.requestLayout();
    }

    /** Moves to the page; without loop the first and last pages are the ends. */
    void scrollToPage(int page) {
        int pages = getPageCount();
        if (loopable) {
            page = (page % pages + pages) % pages;
        } else if (page < 0 || page >= pages) {
            return;
        }
        refreshPage(page, windowMode);
        if (pageListener != null) {
            pageListener.onPageChanged(currentPage, windowMode, pages);
        }
    }

    void selectItem(WindowItemView itemView) {
        if (itemView == currentItemView) {
            itemView.setWindowSelected(true);
            return;
        }
        WindowItemView previous = currentItemView;
        currentItemView = itemView;
        if (previous != null) {
            previous.setWindowSelected(false);
        }
        itemView.setWindowSelected(true);
        if (itemListener != null) {
            itemListener.onCurrentItemChanged(itemView);
        }
    }

    /** The windows that play, given by the screen. */
    public void setPlayingItems(List<? extends WindowItemView> items) {
        playingItems.clear();
        playingItems.addAll(items);
    }

    public void setLoopable(boolean loopable) {
        this.loopable = loopable;
    }

    public void setPageScrollEnabled(boolean enabled) {
        this.pageScrollEnabled = enabled;
    }

    boolean isPageScrollEnabled() {
        return pageScrollEnabled;
    }

    void onDragStart(WindowItemView itemView) {
        if (actionListener != null) {
            actionListener.onDragStart(itemView);
        }
    }

    void onDragMove(WindowItemView itemView) {
        if (actionListener != null) {
            actionListener.onDragMove(itemView.getWindowSerial(), itemView, itemView);
        }
    }

    void onDragEnd(WindowItemView itemView) {
        if (actionListener != null) {
            actionListener.onDragEnd(itemView.getWindowSerial(), itemView, itemView);
        }
    }

    /** Live windows (true) or playback ones; a change makes the windows anew. */
    public void setPreviewMode(boolean previewMode) {
        if (this.previewMode == previewMode) {
            return;
        }
        this.previewMode = previewMode;
        itemViews.clear();
        playingItems.clear();
        currentItemView = null;
        rebuildItemViews();
        group.initWindowGroup();
    }

    /** One window alone, filling the group, or the usual pages of windows. */
    public void setSingleMode(boolean single) {
        windowCount = single ? 1 : DEFAULT_WINDOW_COUNT;
        rebuildItemViews();
        refreshPage(0, single ? 1 : windowMode);
        group.initWindowGroup();
    }

    /**
     * Whether windows may show their title and time over the picture. The windows here draw no
     * such overlay (the control bars show both), so there is nothing to switch.
     */
    public void setShowOverlay(boolean showOverlay) {
    }

    /** The current window's place on its page, from 0. */
    public int getCurrentIndex() {
        return currentItemView == null ? 0 : currentItemView.getWindowSerial() % windowsPerPage(windowMode);
    }

    /** Shows the page and selects its window at the index, telling the listener even if it was current. */
    public void setCurrentWindow(int page, int index) {
        refreshPage(page, windowMode);
        int position = Math.min(currentPage * windowsPerPage(windowMode) + index, itemViews.size() - 1);
        WindowItemView itemView = itemViews.get(position);
        if (itemView == currentItemView && itemListener != null) {
            itemListener.onCurrentItemChanged(itemView);
        }
        selectItem(itemView);
    }

    public void setOnCurrentItemChangeListener(WindowItemListener listener) {
        this.itemListener = listener;
    }

    public void setOnWindowChangeListener(WindowChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnPageChangeListener(WindowPageListener listener) {
        this.pageListener = listener;
    }

    public void setOnWindowActionListener(WindowActionListener listener) {
        this.actionListener = listener;
    }
}
