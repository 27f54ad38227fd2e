/*
 * Runs a keyword search screen for either customer or blacklist records, with a search history
 * stored in a local file. Intent extras fix the deal status, person type and server URL once in
 * onCreate. The search box, the search button and the IME search action each record the keyword in
 * the history adapter and hand it to the presenter through doSearch. The presenter answers through
 * showResults or showError, which switch between the result, empty and history layouts and pass
 * each page to ListHelper, whose refresh and load-more callbacks call doSearch again. History is
 * read from a private file when the views are built and written back on pause and on back.
 */
package hik.business.ifnphone.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.ifnphone.R;
import hik.business.ifnphone.util.AppLog;
import hik.business.ifnphone.util.ListCallback;
import hik.business.ifnphone.util.ListHelper;
import hik.business.ifnphone.bean.SearchMessageResponse;
import hik.business.ifnphone.detail.DetailActivity;
import hik.business.ifnphone.menu.MyClientItemAdapter;
import hik.business.ifnphone.widget.LoadingDialog;
import hik.common.bbg.refresh.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultActivity extends MvpBaseActivity<SearchResultContract.View, SearchResultPresenter> implements SearchResultContract.View {

    /**
     * 服务器地址
     */
    private String baseUrl = "";
    /**
     * 查找类型 1 客户 2 黑名单
     */
    private Integer personType;
    /**
     * 处理状态
     */
    private Integer dealStatus;
    private RecyclerView resultList;
    /**
     * Holds only the latest page delivered to showResults, not an accumulated list; onLoadMore
     * takes the paging cursor from its last element.
     */
    private List<SearchMessageResponse> results;
    private MyClientItemAdapter resultAdapter;
    private LoadingDialog loadingDialog;
    private Toast toast;
    private SwipeRefreshLayout refreshLayout;
    private ListHelper pagingHelper;
    /**
     * Set by onLoadMore and cleared in showResults, so an empty page that arrives while loading
     * more keeps the result list visible instead of the empty layout.
     */
    private boolean isLoadingMore = false;
    private EditText searchInput;
    private ImageView searchButton;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView titleText;
    private RecyclerView historyRecycler;
    private SearchHistoryAdapt historyAdapter;
    /**
     * Configured once in initViews; each tap on the clear-history button creates a new dialog from
     * it.
     */
    AlertDialog.Builder dialogBuilder;
    private RelativeLayout historyLayout;
    private LinearLayout historyTitleLayout;
    private ImageView clearHistoryButton;
    /**
     * 整个内容布局
     */
    private RelativeLayout contentLayout;

    /**
     * 无结果布局
     */
    private RelativeLayout emptyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.ifnphone_search_activity);
        initData();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every route off the screen, so history changes made by taps are persisted here;
        // historyAdapter is already set because onCreate calls initViews before any pause.
        saveHistory(historyAdapter.getHistoryList());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        results = new ArrayList<>();
        // Missing extras fall back to 0, which matches neither title branch in initViews, so the
        // title keeps the text from the layout.
        dealStatus = getIntent().getIntExtra("dealStatus", 0);
        personType = getIntent().getIntExtra("personType", 0);
        baseUrl = getIntent().getStringExtra("baseURl");
        dialogBuilder = new AlertDialog.Builder(this);
        // A single Toast is created with no text and reused by showError, which sets new text on
        // it before each show.
        toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
    }

    /**
     * 初始化页面元素视图
     */
    private void initViews() {
        backButton = findViewById(R.id.clientSearchBack);
        titleText = findViewById(R.id.searchTitleText);
        searchInput = findViewById(R.id.clientSearch);
        searchButton = findViewById(R.id.search_image);
        clearButton = findViewById(R.id.search_edit_delete);
        /** 绑定内容界面 */
        contentLayout = findViewById(R.id.layout_content);
        /** 绑定无结果界面 */
        emptyLayout = findViewById(R.id.layout_empty);
        /** 设置pagingHelper */
        pagingHelper = new ListHelper();
        /** 设置刷新器 */
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        historyLayout = findViewById(R.id.layout_searchHistory);
        historyTitleLayout = findViewById(R.id.search_history_title);
        clearHistoryButton = findViewById(R.id.clear_searchHistory);
        resultList = findViewById(R.id.recycler_SearchView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(linearLayoutManager);
        resultAdapter = new MyClientItemAdapter(R.layout.ifnphone_client_item);
        // The page size of 10 matches the count that the presenter sends with each search request.
        pagingHelper.setPageSize(10);
        pagingHelper.init(resultList, refreshLayout, resultAdapter);

        historyRecycler = findViewById(R.id.recycler_searchHistory);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(linearLayoutManager1);
        historyAdapter = new SearchHistoryAdapt(this);
        historyRecycler.setAdapter(historyAdapter);
        // Saved keywords are loaded before the visibility check, so the history title row is
        // hidden when no keywords were saved.
        historyAdapter.addHistories(loadHistory());
        if (historyAdapter.getItemCount() == 0) {
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyTitleLayout.setVisibility(View.VISIBLE);
        }
        /** 初始化进度条 */
        loadingDialog = new LoadingDialog(this);
        historyAdapter.setListener(new SearchHistoryAdapt.HistoryActionListener() {
            @Override
            public void onHistoryClick(int pos) {
                // Picking a history entry only fills the box; a search still needs the button or
                // the IME search action.
                searchInput.setText(historyAdapter.getHistory(pos));
            }

            @Override
            public void onHistoryDelete(int pos) {
                // Once the last entry is removed, the title row holding the clear button is hidden
                // as well.
                historyAdapter.removeHistory(pos);
                if (historyAdapter.getItemCount() == 0) {
                    historyTitleLayout.setVisibility(View.GONE);
                }
            }
        });

        //限制编辑框的输入字符
        /**
         * 正则表达式限制编辑框的输入
         */
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is a negated character class: it matches any character outside the
                // allowed set of letters, digits, CJK ideographs and the listed punctuation.
                String speChat = "[^a-zA-Z0-9\\u4E00-\\u9FA5_\\\"<>|\\\\\\\\,.?!:;…~/@*+'(){}/[/]()<>{}\\\\[\\\\]=%&$|\\\\/#¥£¢€^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]";
                Pattern p = Pattern.compile(speChat, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                Matcher m = p.matcher(source);//利用正则表达式来判断是否包含指定字符
                // If the inserted text holds even one such character, the whole insertion is
                // dropped by returning an empty string, while returning null keeps the input
                // unchanged; for example, pasting "ab♥" adds nothing at all.
                if (m.find()) {//如果输入需要字符的话，就不让输入
                    return "";
                }
                return null;
            }
        };
        searchInput.setFilters(new InputFilter[]{inputFilter});
        //设置标题文字
        if (personType == 1) {
            titleText.setText("客户搜索");
        } else if (personType == 2) {
            titleText.setText("黑名单搜索");
        }
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /**绑定intent*/
                Intent intent = new Intent(SearchResultActivity.this, DetailActivity.class);
                // Null id fields are replaced with empty strings, so DetailActivity receives each
                // of the three extras for every non-null item.
                SearchMessageResponse searchMessageResponse = (SearchMessageResponse) adapter.getData().get(position);
                if (searchMessageResponse != null) {
                    if (searchMessageResponse.getMessageId() != null) {
                        intent.putExtra("messageId", searchMessageResponse.getMessageId());
                    } else {
                        intent.putExtra("messageId", "");
                    }
                    if (searchMessageResponse.getPersonId() != null) {
                        intent.putExtra("personId", searchMessageResponse.getPersonId());
                    } else {
                        intent.putExtra("personId", "");
                    }
                    if (searchMessageResponse.getPersonType() != null) {
                        intent.putExtra("personType", searchMessageResponse.getPersonType());
                    } else {
                        intent.putExtra("personType", "");
                    }
                    startActivity(intent);
                }
            }
        });
        /** 绑定上拉下拉刷新事件 */
        pagingHelper.setCallback(new ListCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the current box text with lastId 0, the same cursor a
                // fresh search uses.
                doSearch(searchInput.getText().toString(), 0);
            }

            @Override
            public void onLoadMore(int totalCount) {
                isLoadingMore = true;
                // The cursor is the id of the last item of the most recent page, and it stays 0
                // when there are no results yet; for example, a page whose last item has id 57
                // makes the next request send 57 as lastId.
                Integer lastId = 0;
                if (results.size() != 0) {
                    lastId = results.get(results.size() - 1).getId();
                }
                doSearch(searchInput.getText().toString(), lastId);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchInput, 0x01);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; for other actions, or when the box is
                // empty, returning false leaves the editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) SearchResultActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if (searchInput.getText().toString().length() != 0) {
                        historyAdapter.addHistory(searchInput.getText().toString());
                        historyLayout.setVisibility(View.INVISIBLE);
                        // Only this path shows the loading dialog; showResults and showError both
                        // dismiss it.
                        loadingDialog.show();
                        doSearch(searchInput.getText().toString(), 0);
                        return true;
                    }
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (searchInput.getText().toString().length() != 0) {
                    historyAdapter.addHistory(searchInput.getText().toString());
                    historyLayout.setVisibility(View.INVISIBLE);
                    // Unlike the IME path, no loading dialog is shown before this search.
                    doSearch(searchInput.getText().toString(), 0);
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box switches back to history mode by hiding both the result layout
                // and the empty layout.
                historyLayout.setVisibility(View.VISIBLE);
                if (historyAdapter.getItemCount() == 0) {
                    historyTitleLayout.setVisibility(View.GONE);
                } else {
                    historyTitleLayout.setVisibility(View.VISIBLE);
                }
                emptyLayout.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
            }
        });
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder's message and buttons are set further down in initViews, which runs
                // before any click, so each created dialog already has them.
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });
        dialogBuilder.setMessage("确认删除搜索记录吗?");
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing only changes the adapter; the emptied list reaches the file on the next
                // save in onPause or on back.
                historyAdapter.clearHistories();
                historyTitleLayout.setVisibility(View.GONE);
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        /** 后退按钮设置 */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is also saved in onPause, so leaving the screen by any other route
                // keeps additions and deletions.
                saveHistory(historyAdapter.getHistoryList());
                SearchResultActivity.this.finish();
            }
        });
    }

    private void doSearch(String keyword, int lastId) {
        // Every search passes the filters taken from the intent, so only keyword and lastId vary
        // between calls.
        presenter.searchRecords(keyword, dealStatus, personType, lastId, baseUrl);
    }

    /**
     * 保存历史搜索记录
     *
     * @param searchHistoryData 历史搜索记录
     **/
    public void saveHistory(List<String> searchHistoryData) {
        // The whole list is serialized as one JSON array and written in MODE_PRIVATE, which
        // replaces the file's previous content.
        String history = new Gson().toJson(searchHistoryData);
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            out = openFileOutput("searchHistoryData", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(history);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    // Closing the writer flushes the buffered JSON and closes the underlying
                    // stream; if openFileOutput failed, writer is still null and nothing is
                    // written.
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载历史记录
     */
    public List<String> loadHistory() {
        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = openFileInput("searchHistoryData");
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which suits the single-line JSON that
                // saveHistory writes.
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> historys;
        // The text is parsed back into a list of strings through the TypeToken type, mirroring the
        // serialization in saveHistory.
        historys = gson.fromJson(content.toString(), type);
        return historys;
    }

    /**
     * 刷新结果列表
     *
     * @param list 数据集合
     */
    private void updateList(List<SearchMessageResponse> list) {
        AppLog.debug("list.size():" + list.size());
        if (isLoadingMore) {
            isLoadingMore = false;
        }
        resultAdapter.setBaseUrl(baseUrl);
        // The adapter receives baseUrl before the new page is handed to ListHelper.
        pagingHelper.onDataLoaded(list);
    }


    @Override
    public void showResults(List<SearchMessageResponse> messageList) {
        loadingDialog.dismiss();
        // results is replaced, not appended to, so it always refers to the latest page.
        results = messageList;
        // The empty layout appears only for an empty first page or refresh; an empty load-more
        // page keeps the list visible.
        if (messageList.size() == 0 && !isLoadingMore) {
            /** 显示无查询结果 */
            contentLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            /** 显示内容 */
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
        if (isLoadingMore) {
            isLoadingMore = false;
        }
        updateList(messageList);
    }

    @Override
    public void showError(String errMsg) {
        loadingDialog.dismiss();
        // Marks the pending refresh or load-more as failed on ListHelper before the message is
        // shown.
        pagingHelper.loadFailed();
        toast.setText(errMsg);
        toast.show();
    }
}
