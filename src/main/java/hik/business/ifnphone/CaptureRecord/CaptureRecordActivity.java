/*
 * Shows one person's capture trail for a day: a header with face picture, name, sex icon, rank
 * stars and channel name, above a paged list of capture records. onCreate reads the intent extras
 * and wires the adapter into ListHelper with a page size of 5. It then calls loadDomain, which
 * resolves the server address through SingBaseUrl and only afterwards requests the first page, so
 * the resolved domain replaces the intent's baseUrl. The presenter answers through showRecords or
 * showError, which dismiss the loading dialog, update ListHelper and redraw the header. Tapping a
 * record opens ImageDetailActivity with that record's picture URL.
 */
package hik.business.ifnphone.CaptureRecord;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.ifnphone.R;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.ListCallback;
import hik.business.ifnphone.util.ListHelper;
import hik.business.ifnphone.bean.ListCaptureRecordResponse;
import hik.business.ifnphone.bean.MovingLineResponse;
import hik.business.ifnphone.image.ImageDetailActivity;
import hik.business.ifnphone.menu.net.SingBaseUrl;
import hik.business.ifnphone.star.RatingView;
import hik.business.ifnphone.widget.LoadingDialog;
import hik.common.bbg.refresh.SwipeRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CaptureRecordActivity extends MvpBaseActivity<CaptrueRecodeContract.View, CaptrueRecodePresenter> implements  CaptrueRecodeContract.View{
    private ImageView backButton;
    private RecyclerView recyclerView;
    private ImageView clientImage;
    private TextView nameView;
    private ImageView sexImage;
    private RatingView ratingBar;
    private TextView regionView;
    private RelativeLayout errorLayout;
    private TextView retryView;
    private CaptrueItemAdapter recordAdapter;
    private ListHelper pagingHelper;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Person passed in the intent; the header and the personId of every request are read from it,
     * so the screen needs this extra to be present.
     */
    private MovingLineResponse movingLineData;
    private boolean  loadingMore;
    private String captureId ="";
    private String channelName="";
    private String baseUrl="";
    /**
     * Pending domain lookup, disposed in onDestroy.
     */
    private Disposable domainLookup;
    private String captureTime="";
    /**
     * Local copy of loaded records: a fresh load replaces it and a load-more appends to it.
     */
    private List<ListCaptureRecordResponse> recordList;
    private LoadingDialog loadingDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.ifnphone_capturerecord_activity);
        movingLineData = getIntent().getParcelableExtra("movingLineData");
        captureId = getIntent().getStringExtra("captureId");
        channelName =  getIntent().getStringExtra("channelName");
        // The extra is read under the key "baseURl" exactly as spelled, and is overwritten once
        // loadDomain succeeds.
        baseUrl =  getIntent().getStringExtra("baseURl");
        captureTime =  getIntent().getStringExtra("captureTime");
        recordList = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        backButton = (ImageView)  findViewById(R.id.clientCatchBack);
        clientImage = (ImageView)  findViewById(R.id.clientCatchImage);
        nameView =    (TextView)  findViewById(R.id.clientCatchName);
        sexImage =    (ImageView) findViewById(R.id.clientCatchSex);
        ratingBar =  new RatingView(this);
        ratingBar= (RatingView)  findViewById(R.id.star_bar);
        regionView =  (TextView)   findViewById(R.id.clientCatchRegion);
        errorLayout = (RelativeLayout)  findViewById(R.id.layout_error);
        retryView =  (TextView) findViewById(R.id.tv_error_retry);
        pagingHelper = new ListHelper();
        recyclerView = (RecyclerView) findViewById(R.id.clientCatchTrail);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recordAdapter = new CaptrueItemAdapter(R.layout.ifnphone_capturerecord_item);
        // Five per page matches the page size the presenter sends with each request.
        pagingHelper.setPageSize(5);
        pagingHelper.init(recyclerView, refreshLayout, recordAdapter);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ListCaptureRecordResponse myMovingLine = (ListCaptureRecordResponse) adapter.getData().get(position);
                if (myMovingLine != null) {
                    Intent intent = new Intent(CaptureRecordActivity.this, ImageDetailActivity.class);
                    // Each extra is only added when it is non-null, so the detail screen can
                    // receive an intent without it.
                    if (baseUrl != null) {
                        intent.putExtra("baseUrl", baseUrl);
                    }
                    if (myMovingLine.getCaptureUrl() != null) {
                        intent.putExtra("pictureUrl", myMovingLine.getCaptureUrl());
                    }
                    startActivity(intent);
                }
            }
        });
        pagingHelper.setCallback(new ListCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the first page again with an empty cursor.
                loadRecords("");
            }

            @Override
            public void onLoadMore(int currentPage) {
                loadingMore = true;
                // the next page starts after the last loaded recognition time
                if(recordAdapter.getItemCount() !=0) {
                    // When the list is empty no request is made, because there is no last record
                    // to take a cursor from.
                    String time = recordAdapter.getLastRecognitionTime();
                    loadRecords(time);

                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the channel name scrolls the trail back to its first record.
        regionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(recordAdapter.getItemCount() !=0){
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retrying repeats the whole domain lookup, which reloads the first page on
                // success.
                loadDomain();
                errorLayout.setVisibility( View.GONE);
            }

        });
        loadDomain();
    }
    private void loadRecords(String time){
        // Forwards the current baseUrl along with the day, capture id and person id kept on this
        // screen.
        presenter.loadRecords(baseUrl,time,captureTime ,captureId ,movingLineData.getPersonId());
    }
    /**
     * Redraws the header from movingLineData; showRecords calls it after every page, so it runs
     * more than once.
     */
    public void bindClient(){
        if (movingLineData.getFaceUrl() != null) {
            String url = baseUrl + "api/v1/recognize/redirect/url?picUrl=" +Uri.encode(movingLineData.getFaceUrl());
            GlideUrl fileUrl = new GlideUrl(url,
                    new LazyHeaders.Builder()
                            .addHeader("Token", TokenManager.getInstance().getToken())
                            .build());
            Glide.with(this)
                    .load(fileUrl)
                    .placeholder(R.mipmap.ifnphone_pictureplace_holder)
                    .into(clientImage);
        }
        nameView.setText(movingLineData.getPersonName());
        // A null sex maps to resource 0, which leaves the icon empty; 1 shows the boy icon and any
        // other value shows the girl icon.
        int resource = movingLineData.getSex() == null ? 0 :
                movingLineData.getSex() == 1 ? R.mipmap.ifnphone_boy:R.mipmap.ifnphone_girl;
        sexImage.setImageResource(resource);
        // A missing rank shows zero stars.
        ratingBar.setRatingValue(movingLineData.getRank() !=null ?movingLineData.getRank(): 0);
        regionView.setText(channelName);
    }
    private void loadDomain(){
        domainLookup = SingBaseUrl.getInstance().getDomain(new SingBaseUrl.DomainListener() {
            @Override
            public void onSuccess(String domain) {

                // The resolved domain replaces baseUrl before the first request, so the records
                // and the pictures both use it.
                baseUrl = domain;
                loadRecords("");
            }

            @Override
            public void onError(int code, String des) {
                // Without a domain no request is possible, so the dialog is closed and the error
                // layout offers a retry.
                loadingDialog.dismiss();
                errorLayout.setVisibility(View.VISIBLE);
                showToast("无法获取服务器地址");
            }
        });
    }

    @Override
    protected void onDestroy() {
        domainLookup.dispose();
        super.onDestroy();
    }

    /**
     * Also passes baseUrl to the adapter here, because the domain is only known after the lookup
     * and the rows need it for their picture URLs.
     */
    public void showRecords(List<ListCaptureRecordResponse> records) {
        loadingDialog.dismiss();
        loadingMore=false;
        recordAdapter.setBaseUrl(baseUrl);
        // ListHelper's own load-more state decides whether the page is appended to recordList or
        // replaces it.
        if(pagingHelper.isLoadingMore()){
            recordList.addAll(records);
        }else {
            recordList=records;
        }
        pagingHelper.onDataLoaded(records);
        bindClient();
    }
    /**
     * The error layout appears only when nothing is loaded yet; a non-empty message also shows a
     * toast and marks the load as failed in ListHelper.
     */
    public void showError(String msg){
        loadingDialog.dismiss();
        if(pagingHelper.getDataCount()==0)
            errorLayout.setVisibility(View.VISIBLE);
        if (!msg.isEmpty()){
            showToast(msg);
            pagingHelper.loadFailed();
        }

        // During a load-more, recordList is cleared and passed to ListHelper as an empty page.
        if(pagingHelper.isLoadingMore()){
            recordList.clear();
            pagingHelper.onDataLoaded(recordList);
        }
    }
}
