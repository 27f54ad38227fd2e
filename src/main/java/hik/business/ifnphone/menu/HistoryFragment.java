package hik.business.ifnphone.menu;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hik.business.bbg.hipublic.base.BaseFragment;
import hik.business.ifnphone.R;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.detail.DetailActivity;
import hik.business.ifnphone.menu.net.SingBaseUrl;
import hik.business.ifnphone.search.SearchResultActivity;
import hik.business.ifnphone.util.ListCallback;
import hik.business.ifnphone.util.ListHelper;
import hik.common.bbg.refresh.SwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 客户识别列表: the module's tab. Customers or blacklist, filtered by deal status (0 not dealt
 * with, 1 ignored, 2 received/handled), paged by the id of the last row; a row opens its details,
 * the search icon opens the keyword search for the same filter.
 */
public class HistoryFragment extends BaseFragment implements HistoryContract.View {

    /** Rows per page, as the presenter asks for them. */
    private static final int PAGE_SIZE = 10;

    private HistoryPresenter presenter;
    private MyClientItemAdapter adapter;
    private ListHelper pagingHelper;
    private TextView customerTab;
    private TextView blacklistTab;
    private TextView[] statusTabs;
    private View emptyView;
    private String baseUrl;
    private Disposable domainLookup;
    private int personType = 1;
    private int dealStatus = 0;
    private boolean loaded;

    @Override
    protected int getLayoutId() {
        return R.layout.ifnphone_history_fragment;
    }

    @Override
    protected void initView2(View rootView) {
        presenter = new HistoryPresenter(activity);
        presenter.onAttach(this);
        customerTab = rootView.findViewById(R.id.tv_customer);
        blacklistTab = rootView.findViewById(R.id.tv_blacklist);
        statusTabs = new TextView[]{rootView.findViewById(R.id.tv_status_undealt),
                rootView.findViewById(R.id.tv_status_ignored), rootView.findViewById(R.id.tv_status_dealt)};
        emptyView = rootView.findViewById(R.id.layout_empty);
        ImageView searchButton = rootView.findViewById(R.id.iv_search);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_history);
        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyClientItemAdapter(R.layout.ifnphone_client_item);
        pagingHelper = new ListHelper();
        pagingHelper.setPageSize(PAGE_SIZE);
        pagingHelper.init(recyclerView, refreshLayout, adapter);
        pagingHelper.setCallback(new ListCallback() {
            @Override
            public void onLoadMore(int pageIndex) {
                List<SearchMessageResponse> rows = adapter.getData();
                Integer lastId = rows.isEmpty() ? null : rows.get(rows.size() - 1).getId();
                load(lastId == null ? 0 : lastId);
            }

            @Override
            public void onRefresh() {
                load(0);
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> openDetail(adapter.getData().get(position)));
        customerTab.setOnClickListener(v -> selectPersonType(1));
        blacklistTab.setOnClickListener(v -> selectPersonType(2));
        for (int i = 0; i < statusTabs.length; i++) {
            final int status = i;
            statusTabs[i].setOnClickListener(v -> selectDealStatus(status));
        }
        searchButton.setOnClickListener(v -> openSearch());
        updateTabs();
        domainLookup = SingBaseUrl.getInstance().getDomain(new SingBaseUrl.DomainListener() {
            @Override
            public void onSuccess(String data) {
                baseUrl = data;
                adapter.setBaseUrl(baseUrl);
                load(0);
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the details the list is asked again, so a changed deal status shows.
        if (loaded) {
            load(0);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            domainLookup.dispose();
            presenter.onDetach();
        }
        super.onDestroy();
    }

    private void load(int lastId) {
        if (baseUrl != null) {
            presenter.searchHistory(dealStatus, personType, lastId, baseUrl);
        }
    }

    private void selectPersonType(int type) {
        personType = type;
        updateTabs();
        load(0);
    }

    private void selectDealStatus(int status) {
        dealStatus = status;
        updateTabs();
        load(0);
    }

    private void updateTabs() {
        customerTab.setSelected(personType == 1);
        blacklistTab.setSelected(personType == 2);
        for (int i = 0; i < statusTabs.length; i++) {
            statusTabs[i].setSelected(i == dealStatus);
        }
        statusTabs[2].setText(personType == 1 ? "已接待" : "已处理");
    }

    private void openSearch() {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("dealStatus", dealStatus);
        intent.putExtra("personType", personType);
        intent.putExtra("baseURl", baseUrl);
        startActivity(intent);
    }

    private void openDetail(SearchMessageResponse row) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("messageId", row.getMessageId());
        intent.putExtra("personId", row.getPersonId());
        intent.putExtra("personType", row.getPersonType() != null ? row.getPersonType() : personType);
        intent.putExtra("messagecont", row.getMessageHeader());
        startActivity(intent);
    }

    @Override
    public void showMessages(List<SearchMessageResponse> messages) {
        loaded = true;
        pagingHelper.onDataLoaded(messages);
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        pagingHelper.loadFailed();
        showToast(msg);
    }
}
