/*
 * Test screen that wires the shared layout's list, pull-to-refresh and A–Z index bar with sample
 * behaviour. The RecyclerView gets a linear layout, the sticky-header decoration and an adapter
 * fed by TestData; reaching the bottom while scrolling down triggers onLoadMore, which sets an
 * adapter footer state and shows a toast. A downward pull shows the spinner for three seconds
 * before clearing it, and index-bar touches are only logged.
 */
package hik.business.bbg.appportal.test.platform;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hik.hui.zaindex.HuiAzIndexView;
import com.hik.hui.zaindex.list.IndexType;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.test.platform.data.TestData;
import hik.business.bbg.appportal.test.platform.adapter.RecyclerTestAdapter;
import hik.business.bbg.appportal.test.platform.view.StickyItemDecoration;
import hik.business.bbg.appportal.test.platform.view.UpPullRecyclerViewOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试界面
 */
public class PlatformTestActivity2 extends Activity {

    /**
     * Replaced with a fresh list each time buildIndexList runs, so the initial instance is only a
     * placeholder until onCreate.
     */
    private List<Object> dataList = new ArrayList();
    private RecyclerView recyclerView;
    private HuiAzIndexView indexView;
    private RecyclerTestAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;//下拉刷新效果

    /**
     * Never assigned in the shown code, so it keeps its default false and onLoadMore takes the
     * else branch with footer state 3.
     */
    boolean loadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_1test_activity_main);

        recyclerView = (RecyclerView) findViewById(R.id.recyclelist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // StickyItemDecoration casts every child's tag to boolean, so the adapter must tag each
        // item view with a Boolean or drawing fails.
        recyclerView.addItemDecoration(new StickyItemDecoration());
        // The adapter is kept in a field because the scroll listener below calls hasFooter and
        // setFooter on it.
        recyclerView.setAdapter(adapter = new RecyclerTestAdapter(this, TestData.createItems()));

        recyclerView.addOnScrollListener(new UpPullRecyclerViewOnScrollListener() {
            @Override
            public void onLoadMore() {
                //TODO 加载更多数据
                if (loadMore) {
                    if (adapter.hasFooter()) {
                        // State 1 is only applied when a footer already exists; without one,
                        // nothing changes in this branch.
                        adapter.setFooter(1);
                    }
                } else {
                    adapter.setFooter(3);
                }
                Toast.makeText(PlatformTestActivity2.this, "上拉更新了 ", Toast.LENGTH_SHORT).show();
                onLoadFinished();//在加载完成的时候调用
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread here, so the Runnable runs on it three
                // seconds (3000 ms) later, where it is safe to stop the spinner and show the
                // toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //TODO 填充数据、数据库操作、刷新界面...
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(PlatformTestActivity2.this, "下拉更新了 ", Toast.LENGTH_SHORT).show();
                    }
                }, 3000);

            }
        });
        indexView = (HuiAzIndexView) findViewById(R.id.section);
        // The list holds the search marker, the letters A to Z and "#", 28 entries in that order.
        indexView.setDataList(buildIndexList());
        indexView.setOnIndexTouchListener(new HuiAzIndexView.OnIndexTouchListener() {
            @Override
            public void onIndexTouch(int index) {
                LogUtils.debug("onIndexTouch: " + index);
            }
        });

    }

    /**
     * 加载结束之后的操作
     */
    private void onLoadFinished() {
    }

    /**
     * Builds the index-bar entries and stores them in dataList as well as returning them.
     */
    private List<Object> buildIndexList() {
        dataList = new ArrayList<>();
        dataList.add(IndexType.SEARCH);
        dataList.add("A");
        dataList.add("B");
        dataList.add("C");
        dataList.add("D");
        dataList.add("E");
        dataList.add("F");
        dataList.add("G");
        dataList.add("H");
        dataList.add("I");
        dataList.add("J");
        dataList.add("K");
        dataList.add("L");
        dataList.add("M");
        dataList.add("N");
        dataList.add("O");
        dataList.add("P");
        dataList.add("Q");
        dataList.add("R");
        dataList.add("S");
        dataList.add("T");
        dataList.add("U");

        dataList.add("V");
        dataList.add("W");
        dataList.add("X");
        dataList.add("Y");
        dataList.add("Z");
        dataList.add("#");
        return dataList;
    }
}
