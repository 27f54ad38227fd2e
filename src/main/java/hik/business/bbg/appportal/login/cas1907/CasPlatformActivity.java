/*
 * Lets the user pick a cascaded sub-platform, or the headquarters with no cascade, and saves that
 * choice for the login flow. onCreate wires the views, restores the last chosen index code and
 * starts loadData. The network subscription in loadData fills platform, rebuilds beanList with
 * letter group titles and passes the group letters to the A–Z index bar. Typing in the search box
 * re-filters the same sorted data, and touching the index bar scrolls to the matching group title.
 * The static useTestServer flag records whether a cascade platform is chosen: selecting a row sets
 * it, the no-cascade row clears it, and confirmSelection branches on it before writing preferences
 * and finishing.
 */
package hik.business.bbg.appportal.login.cas1907;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hik.hui.zaindex.HuiAzIndexView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.guide.GuideConfig;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.appportal.test.DebugTransformers;
import hik.business.bbg.appportal.test.platform.view.StickyItemDecoration;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.appportal.util.PinyinUtils;
import hik.business.bbg.appportal.util.PreferenceUtils;
import hik.business.bbg.appportal.widget.LoadingDialog;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.common.isms.corewrapper.network.ServiceClientFactory;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CasPlatformActivity extends BaseActivity {
    /**
     * Rows currently shown, with group titles mixed in among platform rows. The list is handed to
     * the adapter and is also scanned by getPositionForIndex, so both must come from the same
     * rebuild.
     */
    List<AdapterBean> beanList;


    /**
     * Reused by every buildIndexList call, which clears and refills it rather than replacing it.
     */
    private List<Object> azIndexList = new ArrayList<>();

    private RelativeLayout noCascadeLayout;
    private ImageView selectedNoCascadeIcon;
    private Dialog loadingDialog;
    /**
     * Holds both the outer Maybe subscription and the service subscription added in onSubscribe,
     * so onDestroy disposes both of them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RelativeLayout searchLayout;
    private EditText searchText;

    private RecyclerView recyclerView;
    /**
     * Last response from the service, or null until the first onNext. buildAdapterList sorts its
     * data list in place.
     */
    ResponseSubPlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_login_cas_platform_activity);
        beanList = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.addItemDecoration(new StickyItemDecoration());

        adapter = new CasPlatformAdapter(this);

        // Restores the code saved by an earlier confirmSelection. The block below overwrites it
        // with "00000" when useTestServer is false.
        adapter.selectedIndexCode = PreferenceUtils.getString2(CasPlatformActivity.this, "CAS_INDEX_CODE", "IndexCodeIsNull");
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick());
        searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(v -> onSearchClick());
        azIndexView = (HuiAzIndexView) findViewById(R.id.section);
        azIndexView.setOnIndexTouchListener(new HuiAzIndexView.OnIndexTouchListener() {
            @Override
            public void onIndexTouch(int position) {
                LogUtils.debug("onIndexTouch: " + position + " -> " + getPositionForIndex(position));
                // The index bar reports its own position, where 0 is the search entry.
                // getPositionForIndex turns that into a row of beanList.
                layoutManager.scrollToPositionWithOffset(getPositionForIndex(position), 0);
            }
        });

        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(v -> onOkClick());
        searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before the first response arrives there is nothing to filter.
                if (platform == null) {
                    return;
                }
                // group collects only the header letters the filter produced, so the index bar
                // lists just the letters that still have rows.
                List<String> group = new ArrayList<>();
                beanList.clear();
                beanList.addAll(filterAdapterList(platform, charSequence, group));
                adapter.setItems(beanList);
                azIndexView.setDataList(buildIndexList(group));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        noCascadeLayout = (RelativeLayout) findViewById(R.id.layout_no_cascade);
        selectedNoCascadeIcon = (ImageView) findViewById(R.id.selected_no_cascade_icon);
        noCascadeLayout.setOnClickListener(v -> onNoCascadeClick());

        //未选择级联时默认选中"总部"
        if (GuideConfig.TestServerConfig.useTestServer == true) {
            // useTestServer true means a cascade platform was chosen earlier, so the headquarters
            // tick is hidden.
            selectedNoCascadeIcon.setVisibility(View.GONE);
        } else {

            // Otherwise the headquarters row is ticked and the selected code is forced to "00000",
            // the same value selectNoCascade uses.
            selectedNoCascadeIcon.setVisibility(View.VISIBLE);
            adapter.selectedIndexCode = "00000";
        }
        adapter.setOnPlatformSelectedListener(new CasPlatformAdapter.OnPlatformSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Picking a platform row switches to cascade mode at once, before OK is pressed:
                // the headquarters tick is hidden and both the preference and the static flag are
                // set.
                selectedNoCascadeIcon.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(CasPlatformActivity.this, "IS_CASCADE", true);
                GuideConfig.TestServerConfig.useTestServer = true;
            }
        });

        // Runs last so that the adapter, index bar and listeners all exist when the response
        // arrives.
        loadData();
    }

    private HuiAzIndexView azIndexView;

    private LinearLayoutManager layoutManager;

    private void onBackClick() {
        // Back returns RESULT_OK while confirmSelection returns RESULT_FIRST_USER, so the caller
        // can tell leaving by back apart from a confirmed selection.
        setResult(RESULT_OK);
        finish();
    }

    private void onSearchClick() {
        onSearch();
    }

    private void onSearch() {
    }

    private TextView okButton;

    private void onOkClick() {
        confirmSelection();
    }

    private void onNoCascadeClick() {
        selectNoCascade();
    }

    private CasPlatformAdapter adapter;

    /**
     * Index bar position 0 is the search item, so index n points to the n-th group title (n-1
     * counted from zero). When nothing matches, 0 is returned. This scans beanList, which holds
     * the rows currently shown.
     */
    private int getPositionForIndex(int index) {
        // Example: with beanList [title A, row, row, title B, row], index 2 looks for title number
        // 1 and returns 3. Index 0, the search entry, looks for -1, never matches and so returns
        // 0, the top of the list.
        int targetIndex = 0;
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).type == AdapterBean.TYPE_GROUP_TITLE) {
                if ((index - 1) == targetIndex) {
                    return i;
                }
                LogUtils.debug(targetIndex + "  " + index + " -> position " + i);
                targetIndex++;
            }
        }
        return 0;
    }


    public void showLoading(String msg) {
        // A new dialog is created on every call and replaces the reference, so hideLoading
        // dismisses only the most recent one.
        loadingDialog = LoadingDialog.create(this, msg);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here also cancels the inner service subscription, so its callbacks no longer
        // reach the views once the activity is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    private void loadData() {

        // The dialog is closed by handleSubPlatform or by onError inside fetchSubPlatforms.
        showLoading(getString(R.string.bbg_appportal_loading));
        disposables.add(Maybe.<String>create(v -> {
            // subscribeOn moves this call onto the io scheduler, which the thread log in
            // fetchSubPlatforms shows.
            fetchSubPlatforms(v);
        }).subscribeOn(Schedulers.io())
                .flatMap(v -> toSubPlatformSource(v))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> onSubPlatformLoaded(v)));
    }

    private static MaybeSource<String> toSubPlatformSource(String v) throws Exception {
        return null;

    }

    private static void onSubPlatformLoaded(String v) throws Exception {
    }

    //fetchSubPlatforms 不使用 Emitter，结果直接在 Observer 中处理
    private void fetchSubPlatforms(MaybeEmitter v) throws Exception {
        LogUtils.debug(" " + Thread.currentThread());
        // The scheme detected for this context decides how the CasPlatformService client is built.
        String scheme = LoginSettingActivity.detectScheme(this);
        ServiceClientFactory.getInstance().create(CasPlatformService.class, scheme)
                .fetchSubPlatforms()
                .compose(DebugTransformers.debugTransformer())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the inner subscription to the shared composite lets onDestroy
                        // cancel the request as well.
                        disposables.add(d);
                        LogUtils.debug(" onSubscribe..." + Thread.currentThread());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to ResponseSubPlatform, and any other type
                        // throws ClassCastException here.
                        handleSubPlatform((ResponseSubPlatform) o);
                    }

                    public void handleSubPlatform(ResponseSubPlatform subPlatform) {
                        hideLoading();
                        LogUtils.debug("subPlatform " + subPlatform);
                        // Stored before building because buildAdapterList sorts this data in
                        // place, and the search watcher later filters the same sorted list.
                        platform = subPlatform;
                        List<String> group = new ArrayList<>();
                        beanList.clear();
                        beanList.addAll(buildAdapterList(platform, group));
                        adapter.setItems(beanList);
                        azIndexView.setDataList(buildIndexList(group));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the list keeps its previous contents;
                        // the error is only logged.
                        hideLoading();
                        e.printStackTrace();
                        LogUtils.debug(" onError..." + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(" onComplete..." + Thread.currentThread());
                    }
                });
    }

    private void selectNoCascade() {
        // Marks headquarters in the UI, the adapter, the preference and the static flag together.
        // confirmSelection reads only the flag.
        selectedNoCascadeIcon.setVisibility(View.VISIBLE);
        adapter.selectedIndexCode = "00000";
        // The selected code was changed from outside the adapter's own selection handling, so
        // every row is redrawn.
        adapter.notifyDataSetChanged();
        PreferenceUtils.putBoolean(CasPlatformActivity.this, "IS_CASCADE", false);
        GuideConfig.TestServerConfig.useTestServer = false;
    }

    private void confirmSelection() {
        // false means headquarters. Only CAS_NAME is written, so CAS_INDEX_CODE and CAS_GSON keep
        // whatever an earlier confirm stored.
        if (GuideConfig.TestServerConfig.useTestServer == false) {
            //设置成总部
            PreferenceUtils.putString(CasPlatformActivity.this, "CAS_NAME", "总部");

            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }
        // The position is in the adapter's current items, which may be a filtered list.
        int pos = adapter.getSelectedPosition();
        LogUtils.debug(("position = " + pos));
        // -1 means the adapter has no selected row, so the user is asked to choose and the screen
        // stays open.
        if (pos == -1) {
            Toast.makeText(this, getString(R.string.bbg_appportal_choose_platform), Toast.LENGTH_SHORT).show();
            return;
        }
        platform.getData();

        adapter.items.get(pos).bean.getIp();

        String casName = adapter.items.get(pos).bean.getName();
        String casCode = adapter.items.get(pos).bean.getIndexCode();
        // The whole selected bean is saved as JSON alongside its name and code.
        String json = new Gson().toJson(adapter.items.get(pos).bean);
        LogUtils.debug("json = " + json);
        PreferenceUtils.putString(CasPlatformActivity.this, "CAS_NAME", casName);
        PreferenceUtils.putString(CasPlatformActivity.this, "CAS_INDEX_CODE", casCode);
        PreferenceUtils.putString(CasPlatformActivity.this, "CAS_GSON", json);

        // Besides the preferences, the code is also kept in the static GuideConfig field for this
        // process.
        GuideConfig.TestServerConfig.testPassword = casCode;
        PreferenceUtils.putBoolean(CasPlatformActivity.this, "IS_CASCADE", true);
        GuideConfig.TestServerConfig.useTestServer = true;


        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * Sorts the data list in place, then walks it once and inserts a group title whenever the
     * header letter changes; group receives those letters in order. Titles are added only on a
     * change of letter, so each letter gets one group only on the sorted list. Example with
     * abbreviations BJ, SH, BD, 1X: sorting gives BD, BJ, SH, 1X, the rows become [B, BD, BJ, S,
     * SH, #, 1X] and group becomes [B, S, #].
     */
    public List<AdapterBean> buildAdapterList(ResponseSubPlatform subPlatform, List<String> group) {
        List<AdapterBean> adapterList = new ArrayList<>();
        List<ResponseSubPlatform.SubPlatform> list = subPlatform.getData();
        group.clear();
        //大写字母开头的排在前面，其余放在最后
        Collections.sort(list, new Comparator<ResponseSubPlatform.SubPlatform>() {
            @Override
            public int compare(ResponseSubPlatform.SubPlatform o1, ResponseSubPlatform.SubPlatform o2) {
                String name1, name2;
                name1 = o1.getName().toUpperCase();
                name2 = o2.getName().toUpperCase();
                String pinyin1 = PinyinUtils.toPinyinAbbreviation(name1);
                String pinyin2 = PinyinUtils.toPinyinAbbreviation(name2);
                // A name whose abbreviation starts with A to Z returns -1 against a non-letter
                // name, and 1 the other way round. Letter names therefore come first and the #
                // group comes last, and within each side the abbreviations compare by code point.
                if (pinyin1.charAt(0) >= 'A'
                        && pinyin1.charAt(0) <= 'Z') {
                    if (pinyin2.subSequence(0, 1).charAt(0) >= 'A'
                            && pinyin2.subSequence(0, 1)
                            .charAt(0) <= 'Z') {
                        return pinyin1.compareTo(pinyin2);
                    } else
                        return -1;
                } else if (pinyin2.charAt(0) >= 'A' && pinyin2.charAt(0) <= 'Z')
                    return 1;
                else
                    return pinyin1.compareTo(pinyin2);
            }
        });

        // After the # prefixing below, every name starts with A to Z or #, never NUL, so the first
        // item always opens a group.
        String currHeader = "\0";
        for (int pos = 0; pos < list.size(); ++pos) {

            String name = list.get(pos).getName();
            name = PinyinUtils.toPinyinAbbreviation(name);
            name = name.toUpperCase();
            if (name.charAt(0) < 'A' || name.charAt(0) > 'Z') {
                // Any abbreviation that does not start with an uppercase letter, such as a digit,
                // is filed under the # header.
                name = "#" + name;
            }
            if (!name.startsWith(currHeader)) {
                currHeader = name.substring(0, 1);
                group.add(currHeader);
                AdapterBean ab = new AdapterBean(AdapterBean.TYPE_GROUP_TITLE);
                ab.title = currHeader;
                adapterList.add(ab);

            }
            AdapterBean ab = new AdapterBean(AdapterBean.TYPE_PLATFORM);
            ab.copyBean(list.get(pos));
            adapterList.add(ab);
        }
        return adapterList;
    }

    /**
     * Filters the list that buildAdapterList left sorted, without sorting it again, so the matches
     * keep their group order and each title stays contiguous. The test is a case-sensitive
     * substring match on the raw name, not on the pinyin, whatever the parameter name suggests. An
     * empty query falls back to the full rebuild.
     */
    private List<AdapterBean> filterAdapterList(ResponseSubPlatform subPlatform, CharSequence prefix, List<String> group) {

        if (TextUtils.isEmpty(prefix)) {
            return buildAdapterList(subPlatform, group);
        }

        List<AdapterBean> adapterList = new ArrayList<>();
        List<ResponseSubPlatform.SubPlatform> list = subPlatform.getData();
        group.clear();

        String currHeader = "\0";

        for (int pos = 0; pos < list.size(); ++pos) {

            String name = list.get(pos).getName();

            if (name.contains(prefix)) {
                name = PinyinUtils.toPinyinAbbreviation(name);
                name = name.toUpperCase();
                if (name.charAt(0) < 'A' || name.charAt(0) > 'Z') {
                    name = "#" + name;
                }
                if (!name.startsWith(currHeader)) {
                    currHeader = name.substring(0, 1);
                    group.add(currHeader);
                    AdapterBean ab = new AdapterBean(AdapterBean.TYPE_GROUP_TITLE);
                    ab.title = currHeader;
                    adapterList.add(ab);
                }
                AdapterBean ab = new AdapterBean(AdapterBean.TYPE_PLATFORM);
                ab.copyBean(list.get(pos));
                adapterList.add(ab);
            }
        }
        return adapterList;
    }

    /**
     * Position 0 is always the SEARCH entry and the header letters follow in order;
     * getPositionForIndex undoes that offset with index - 1. The same field list is returned on
     * every call.
     */
    private List<Object> buildIndexList(List<String> header) {
        azIndexList.clear();
        azIndexList.add(com.hik.hui.zaindex.list.IndexItem.SEARCH);
        for (int i = 0; i < header.size(); ++i) {
            azIndexList.add(header.get(i));
        }
        LogUtils.debug("mAzIndexList.size() " + azIndexList.size());

        return azIndexList;
    }

}
