/*
 * Drives a ViewPager of RegionResListView cards. Card 0 lists the root regions. Picking a region
 * on any card cuts off the cards after the current one and appends a card for that region, so
 * pages is a path from the root. A card's index in pages, its sequence, goes to the presenter with
 * every load. The View2 methods receive that sequence back and use it to pick the card to fill;
 * region and camera answers are also checked against the card's parent code. show and the card
 * callbacks use the presenter field set through setPresenter.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.bussiness.isms.vmsphone.resource.SwipeHelperActivity;
import hik.bussiness.isms.vmsphone.widget.CardPageTransformer;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The region tree as stacked cards: the root regions on the first card, and for each region
 * opened a card with its child regions, then its cameras, page by page. Tapping a camera asks the
 * screen to play it (VideoPlayEvent 8193) and closes the cards.
 */
public class RegionResCardPagerView extends FrameLayout implements RegionResContract.View2 {

    /** Tells whether the cards show (View.VISIBLE) or not (View.GONE). */
    public interface VisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }

    /** The search button of the cards was tapped. */
    public interface SearchClickListener {
        void onSearchClick(View v);
    }

    /**
     * Cards in pager order; the index is the sequence used in presenter calls, and the adapter
     * maps pages one to one onto it.
     */
    private final List<RegionResListView> pages = new ArrayList<>();
    private RegionResContract.Presenter presenter;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TextView titleView;
    private VisibilityChangeListener visibilityChangeListener;
    private SearchClickListener searchClickListener;
    /**
     * Mode last shown; a different mode on show rebuilds the cards.
     */
    private String playMode;

    public RegionResCardPagerView(Context context) {
        this(context, null);
    }

    public RegionResCardPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.vmsphone_view_region_res_card_pager, this);
        titleView = findViewById(R.id.region_res_title_text);
        findViewById(R.id.region_res_close_view).setOnClickListener(v -> hideWithAnimation());
        findViewById(R.id.region_res_search_view).setOnClickListener(v -> {
            if (searchClickListener != null) {
                searchClickListener.onSearchClick(v);
            }
        });
        viewPager = findViewById(R.id.region_res_view_pager);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                // A card still attached is returned as it is, since adding a view that already has
                // a parent throws.
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Cards no longer in pages report POSITION_NONE, so notifyDataSetChanged makes the
                // pager destroy them; kept cards keep their index.
                int index = pages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, CardPageTransformer.getBuilder()
                .addTransformTypes(98)
                .addTransformTypes(97)
                .setViewType(0)
                .setScaleOffset(getResources().getDimensionPixelSize(R.dimen.vmsphone_card_scale_offset))
                .setTranslationOffset(getResources().getDimensionPixelSize(R.dimen.vmsphone_card_translation_offset))
                .create());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // Only the field filled by setPresenter is used afterwards; the created object is not kept
        // here.
        new RegionResPresenter(this);
        // The cards start hidden until show is called.
        setVisibility(GONE);
    }

    @Override
    public void setPresenter(RegionResContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the cards for the play mode; with clearSelect, or for another mode, they start again
     * from the root regions.
     */
    public void show(String type, boolean clearSelect) {
        // For example, a second show with the same type and clearSelect false only makes the cards
        // visible again and keeps the opened path.
        boolean restart = clearSelect || pages.isEmpty() || !type.equals(playMode);
        playMode = type;
        // The presenter gets the mode even when nothing reloads.
        presenter.setPlayMode(type);
        if (restart) {
            pages.clear();
            // Notifies after clearing, so the pager drops the old cards before the root card is
            // added.
            pagerAdapter.notifyDataSetChanged();
            // With pages empty, openPage places the root card at sequence 0. The root load is
            // asked right after, because openPage loads child cards only.
            openPage(null);
            presenter.loadRootRegions(true);
        }
        setVisibility(VISIBLE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(GONE);
        }
    }

    public void hideWithAnimation() {
        // Fades out over 200 ms, then restores full alpha so the next show is not transparent.
        animate().alpha(0f).setDuration(200).withEndAction(() -> {
            setAlpha(1f);
            hide();
        }).start();
    }

    public void collapse() {
        hideWithAnimation();
    }

    public boolean isExpanded() {
        return isShowing();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    public void setOnSearchClickListener(SearchClickListener listener) {
        this.searchClickListener = listener;
    }

    /** Adds the card of a region (null: the root card) after the current one and moves to it. */
    private void openPage(RegionBean parent) {
        // -1 when there are no cards, so the root card lands at index 0.
        int current = pages.isEmpty() ? -1 : viewPager.getCurrentItem();
        // Drops every card after the current one. For example, with cards 0 to 3 and card 1
        // current, cards 2 and 3 go and the new card becomes 2.
        while (pages.size() > current + 1) {
            pages.remove(pages.size() - 1);
        }
        final RegionResListView page = new RegionResListView(getContext(), playMode, presenter.isCascadeEnabled());
        page.setParentRegion(parent);
        // Index the new card will take; its callback captures it to route loads and answers.
        final int sequence = pages.size();
        page.setCallback(new RegionResListView.Callback() {
            @Override
            public void onItemSelected(Object item) {
                onPageItemSelected(item);
            }

            @Override
            public void onRefreshRequested() {
                // Card 0 reloads the root regions. Other cards restart region and camera paging at
                // page 1 and reload regions.
                if (sequence == 0) {
                    presenter.loadRootRegions(true);
                } else {
                    page.setPageIndexOfRegion(1);
                    page.setPageIndexOfResource(1);
                    presenter.loadRegions(parentCode(page), 1, true, sequence);
                }
            }

            @Override
            public void onLoadMoreRequested() {
                // The root card asks for no further pages.
                if (sequence == 0) {
                    return;
                }
                // While the card reports not active, the next region page is asked for. Otherwise
                // the current camera page index is asked for, which showResources advances.
                if (!page.isActive()) {
                    page.setPageIndexOfRegion(page.getPageIndexOfRegion() + 1);
                    presenter.loadRegions(parentCode(page), page.getPageIndexOfRegion(), false, sequence);
                } else {
                    presenter.loadResources(parentCode(page), page.getPageIndexOfResource(), false, sequence);
                }
            }
        });
        pages.add(page);
        // Notifies before setCurrentItem so the pager knows the new card exists.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(sequence, true);
        updateTitle(sequence);
        if (parent != null) {
            // Child cards load their first region page here; the root card is loaded by show.
            presenter.loadRegions(parent.getRegionIndexCode(), 1, true, sequence);
            showSwipeGuideOnce();
        }
    }

    private static String parentCode(RegionResListView page) {
        // Only valid for child cards; the root card's parent region is null.
        return page.getParentRegion().getRegionIndexCode();
    }

    private void onPageItemSelected(Object item) {
        if (item instanceof RegionBean) {
            openPage((RegionBean) item);
        } else if (item instanceof ResourceBean) {
            VideoPlayEvent event = new VideoPlayEvent();
            event.setEventId(8193);
            event.setResourceType(playMode);
            event.setResource((ResourceBean) item);
            EventBus.getDefault().post(event);
            // The cards close once a camera has been handed over through the event.
            hideWithAnimation();
        }
    }

    private void updateTitle(int position) {
        // Ignores positions outside pages.
        if (position < 0 || position >= pages.size()) {
            return;
        }
        RegionBean parent = pages.get(position).getParentRegion();
        // The root card, having no parent region, shows the generic resource title.
        titleView.setText(parent == null ? getResources().getString(R.string.vmsphone_resource_title_resource)
                : parent.getName());
    }

    /** The first time a child card opens, the guide shows how to swipe back. */
    private void showSwipeGuideOnce() {
        SharedPreferences preferences = getContext().getSharedPreferences("vmsphone_guide", Context.MODE_PRIVATE);
        // The flag is written before the guide starts, so the guide shows at most once per stored
        // preferences.
        if (preferences.getBoolean("swipe_guide_shown", false)) {
            return;
        }
        preferences.edit().putBoolean("swipe_guide_shown", true).apply();
        Intent intent = new Intent(getContext(), SwipeHelperActivity.class);
        intent.putExtra("swipe_direction", true);
        getContext().startActivity(intent);
    }

    private RegionResListView page(int sequence) {
        // Null for a sequence with no card, so answers for cards already cut off are dropped.
        return sequence >= 0 && sequence < pages.size() ? pages.get(sequence) : null;
    }

    @Override
    public void showError(boolean refresh, int sequence, int errorCode) {
        RegionResListView page = page(sequence);
        if (page != null) {
            page.showLoadError(refresh, errorCode);
        }
    }

    @Override
    public void showRootRegions(List<RegionBean> regions, boolean refresh) {
        RegionResListView page = page(0);
        if (page != null) {
            page.setRegionData(regions);
        }
    }

    @Override
    public void showRegions(List<RegionBean> regions, int total, boolean refresh, int sequence, String parentId) {
        RegionResListView page = page(sequence);
        // A card at the same sequence may since have been replaced by another region; the
        // parent-code check drops answers meant for the old one.
        if (page != null && parentId.equals(parentCode(page))) {
            page.addRegionPage(regions, total, refresh);
        }
    }

    @Override
    public void showResources(List<ResourceBean> resources, int total, boolean refresh, int sequence,
                              String parentId) {
        RegionResListView page = page(sequence);
        if (page != null && parentId.equals(parentCode(page))) {
            // The camera page index advances with each page delivered, so the next load-more asks
            // for the following page.
            page.setPageIndexOfResource(page.getPageIndexOfResource() + 1);
            page.addResourcePage(resources, total, refresh);
        }
    }

    @Override
    public void showEmpty() {
        // The empty state applies to the root card only.
        RegionResListView page = page(0);
        if (page != null) {
            page.showEmpty();
        }
    }

    @Override
    public void showLoadError(boolean refresh, int sequence) {
        RegionResListView page = page(sequence);
        if (page != null) {
            page.setResourceIsNull(refresh);
        }
    }

    @Override
    public boolean isActive() {
        // Active only while attached to a window.
        return isAttachedToWindow();
    }
}
