/*
 * Shows where a person from a push message was seen that day: a header with the person's photo,
 * name, sex and rating, and a list of sightings. The push detail comes in through the launching
 * intent, and the server domain is looked up before anything loads. Once the domain arrives, the
 * presenter is asked for the trail and answers through showMovingLine or showError. The resolved
 * baseUrl is shared by the retry button, the photo request and the row-tap handler. Tapping a row
 * opens CaptureRecordActivity with the loaded data and that row's capture id.
 */
package hik.business.ifnphone.movingLine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.ifnphone.CaptureRecord.CaptureRecordActivity;
import hik.business.ifnphone.R;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.bean.MovingLineResponse;
import hik.business.ifnphone.bean.PushMessageDetailResponse;
import hik.business.ifnphone.menu.net.SingBaseUrl;
import hik.business.ifnphone.star.RatingView;
import hik.business.ifnphone.widget.LoadingDialog;

import io.reactivex.disposables.Disposable;

public class MovingLineActivity extends MvpBaseActivity<MovingLineContract.View, MovingLinePresenter> implements MovingLineContract.View {
    private ImageView backButton;
    private ImageView personImage;
    private TextView nameView;
    private ImageView sexView;
    private MovingLineResponse movingLine;
    private MovingLineAdapter adapter;
    private RatingView ratingView;
    private PushMessageDetailResponse pushDetail;
    private LoadingDialog loadingDialog;
    private RelativeLayout errorLayout;
    private TextView retryView;
    /**
     * Starts empty and is replaced only when the domain lookup succeeds, so the retry button and
     * the row tap use whatever value it holds when they run.
     */
    private String baseUrl="";
    /**
     * Kept so onDestroy can dispose the domain lookup started in onCreate.
     */
    private Disposable domainLookup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.ifnphone_movingline_activity);
        // The caller must put a PushMessageDetailResponse under "detailData": updateView and the
        // row-tap handler call its getters without checking it for null.
        pushDetail = (PushMessageDetailResponse) getIntent().getParcelableExtra("detailData");
        loadingDialog = new LoadingDialog(this);
        // The first load waits for the domain, since the request URL and the image path are built
        // from baseUrl; if the domain lookup fails the error layout is shown.
        domainLookup = SingBaseUrl.getInstance().getDomain(new SingBaseUrl.DomainListener() {
            @Override
            public void onSuccess(String userDomain) {
                baseUrl = userDomain;
                loadingDialog.show();
                presenter.loadMovingLine(baseUrl,pushDetail);
            }
            @Override
            public void onError(int code, String msg) {
                showError(msg);
            }
        });
        backButton = findViewById(R.id.clientLinkBack);
        personImage = findViewById(R.id.clientLinkImage);
        nameView = findViewById(R.id.clientLinkName);
        sexView = findViewById(R.id.clientLinkSex);
        errorLayout = findViewById(R.id.layout_error);
        retryView = findViewById(R.id.tv_error_retry);

        ratingView = new RatingView(this);
        ratingView = findViewById(R.id.clientLinkGrade_bar);

        RecyclerView recyclerView = findViewById(R.id.clientLinkTrail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MovingLineAdapter(this);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new MovingLineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MovingLineActivity.this, CaptureRecordActivity.class);
                intent.putExtra("movingLineData",movingLine);
                // When getItem returns null for the position, only the whole trail, the base URL
                // and the capture time are passed on.
                if (null!= adapter.getItem(position)){
                    intent.putExtra("captureId",adapter.getItem(position).getCaptureId());
                    intent.putExtra("channelName",adapter.getItem(position).getChannelName());
                }
                if (null!= baseUrl){
                    // The extra key is spelled "baseURl" and must match that spelling exactly
                    // wherever it is read.
                    intent.putExtra("baseURl",baseUrl);
                }
                if(null!= pushDetail.getCaptureTime()){
                    intent.putExtra("captureTime",pushDetail.getCaptureTime());
                }
                startActivity(intent);
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                presenter.loadMovingLine(baseUrl,pushDetail);
                // The error layout is hidden as soon as the reload starts; if that request fails
                // too, showError makes it visible again.
                errorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only showMovingLine calls this, after storing the response, so the header always reflects
     * pushDetail while the rating and the list depend on what the server returned.
     */
    private void updateView() {
        if (null != pushDetail.getPicUrl()) {
            // The photo is fetched through a redirect endpoint on the resolved domain, with the
            // original URL percent-encoded as a single query value; for example, "a b/c?x" becomes
            // "a%20b%2Fc%3Fx", so its own slashes and query do not break the outer URL.
            String path = baseUrl + "api/v1/recognize/redirect/url?picUrl=" +  Uri.encode(pushDetail.getPicUrl());
            // The photo request carries the same Token header that the presenter sends with its
            // API call.
            GlideUrl glideUrl = new GlideUrl(path, new LazyHeaders.Builder()
                    .addHeader("Token", TokenManager.getInstance().getToken()).build());
            Glide.with(this).load(glideUrl).placeholder(R.mipmap.ifnphone_pictureplace_holder).into(personImage);
        }
        nameView.setText(pushDetail.getPersonName());
        // Sex 1 shows the boy icon, and any other non-null value shows the girl icon; null passes
        // resource 0, which leaves the view without an image.
        sexView.setImageResource(null == pushDetail.getSex() ? 0
                : pushDetail.getSex() == 1 ? R.mipmap.ifnphone_boy : R.mipmap.ifnphone_girl);
        //设置用户等级
        if(null!=movingLine){
            // A missing rank is displayed as 0.
            ratingView.setRatingValue(movingLine.getRank()!=null?movingLine.getRank():0);
            Log.d("rank","等级"+movingLine.getRank());

            //获取运行轨迹
            if (movingLine.getMovingLineDetailDtos()!=null){
                adapter.setData(movingLine.getMovingLineDetailDtos());
            }
        }

    }



    @Override
    protected void onDestroy() {
        // Disposes the subscription returned by the domain lookup, so the lookup is not left
        // attached to a closed screen.
        domainLookup.dispose();
        super.onDestroy();
    }

    @Override
    public void showMovingLine(MovingLineResponse data) {
        // Closes the dialog that the domain callback or the retry button opened before the trail
        // request.
        loadingDialog.dismiss();
        movingLine =data;
        updateView();
    }

    @Override
    public void showError(String msg) {
        // Domain-lookup failures and every presenter failure path end here, so the user can retry
        // with the current baseUrl.
        loadingDialog.dismiss();
        errorLayout.setVisibility(View.VISIBLE);
        showToast(msg);
    }
}
