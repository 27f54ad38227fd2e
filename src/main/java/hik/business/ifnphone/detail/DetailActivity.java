/*
 * Shows the detail of one recognition push message and lets the user ignore it or record a
 * receive/handle opinion. onCreate reads the message and person ids from the intent and first
 * resolves the service domain through SingBaseUrl. Only after that does it ask DetailPresenter for
 * the detail. The presenter answers through showDetail or showLoadError. showDetail keeps the
 * response in detailResponse, which refreshView, the picture and trajectory screens and
 * submitDealStatus all read. A submission goes through the presenter and ends in
 * showSuccessAndFinish, which closes the screen, or in showErrorToast.
 */
package hik.business.ifnphone.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.business.bbg.hipublic.base.mvp.view.MvpBaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.ifnphone.R;
import hik.business.ifnphone.TokenManager;
import hik.business.ifnphone.util.DealStatusFormatter;
import hik.business.ifnphone.bean.PushMessageDetailResponse;
import hik.business.ifnphone.image.ImageDetailActivity;
import hik.business.ifnphone.menu.net.SingBaseUrl;
import hik.business.ifnphone.movingLine.MovingLineActivity;
import hik.business.ifnphone.star.RatingView;
import hik.business.ifnphone.widget.HandleRemindDialog;
import hik.business.ifnphone.widget.LoadingDialog;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * 描述: 详情界面
 */

public class DetailActivity extends MvpBaseActivity<DetailContract.View, DetailPresenter> implements DetailContract.View {

    //标题
    private TextView detailText;

    //返回按钮
    private ImageView backButton;

    //跳转人员轨迹界面按钮
    private ImageView linkButton;

    //处理图标
    private ImageView dealImage;

    //人员地点
    private TextView positionText;

    //处理人员姓名
    private TextView dealNameText;

    //处理时间
    private TextView dealTimeText;

    //处理意见
    private TextView dealExplainText;

    //人员头像
    private ImageView smallImage;

    //人员姓名
    private TextView personNameText;

    //人员性别
    private ImageView sexImage;

    //人员生日
    private ImageView birthdayImage;

    //评星
    private RatingView ratingView;

    //证件类型
    private TextView idTypeText;

    //证件号码
    private TextView idNumberText;

    //检测识别次数
    private TextView dealCountText;

    //相似度
    private TextView similarityText;

    //抓拍时间
    private TextView catchTimeText;

    //抓拍图片
    private ImageView bigImage;

    //忽略按钮
    private TextView ignoreButton;

    //接待安排按钮
    private TextView receiveButton;

    //数据加载失败重新请求按钮
    private TextView retryButton;

    //处理人
    private LinearLayout dealManBar;

    //处理时间
    private LinearLayout dealTimeBar;

    //处理意见
    private LinearLayout dealExplainBar;

    //未处理时显示的操作栏
    private LinearLayout receiverBar;

    //数据加载失败显示界面
    private RelativeLayout errorLayout;

    //推送消息id
    private String messageId = "";

    //人员id
    private String personId = "";

    //人员类型
    private Integer personType;

    //提交处理时附带的空参数
    private String emptyText = "";

    //动态获取的服务域名
    private String baseUrl = "";
    /**
     * Handle of the running domain lookup. The retry button replaces it when the domain was never
     * resolved, and onDestroy disposes it.
     */
    private Disposable domainLookup;

    //推送消息标题
    private String messageContent = "";

    //详情实体类
    private PushMessageDetailResponse detailResponse;

    //忽略确认框
    private AlertDialog.Builder dialogBuilder;

    //底部意见输入框（接待/处理）
    private HandleRemindDialog inputDialog;

    //请求网络加载框
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views, dialogs and listeners are all set up before the domain lookup starts, because its
        // callbacks use loadingDialog, presenter and the error layout.
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.ifnphone_detail_activity);
        detailText = findViewById(R.id.clientDetailText);
        receiverBar = findViewById(R.id.clientDetailReceiver_bar);
        dealManBar = findViewById(R.id.clientDealMan_bar);
        dealTimeBar = findViewById(R.id.clientDealTime_bar);
        dealExplainBar = findViewById(R.id.clientDealExplain_bar);
        errorLayout = findViewById(R.id.layout_error);
        backButton = findViewById(R.id.clientDetailBack);
        linkButton = findViewById(R.id.clientDetailLink);
        dealImage = findViewById(R.id.clientDealImage);
        positionText = findViewById(R.id.clientDetailPosition);
        dealNameText = findViewById(R.id.clientDealName);
        dealTimeText = findViewById(R.id.clientDealTime);
        dealExplainText = findViewById(R.id.clientDealExplain);
        smallImage = findViewById(R.id.clientDetailSmallImage);
        personNameText = findViewById(R.id.clientDetailName);
        sexImage = findViewById(R.id.clientDetailSex);
        birthdayImage = findViewById(R.id.clientDetailBirthday);
        ratingView = new RatingView(this);
        ratingView = findViewById(R.id.clientDetailGrade_bar);
        idTypeText = findViewById(R.id.clientDetailIDtype);
        idNumberText = findViewById(R.id.clientDetailID);
        dealCountText = findViewById(R.id.clientDetailDealNum);
        similarityText = findViewById(R.id.clientDealSimilitude);
        catchTimeText = findViewById(R.id.clientDetailDealCatchTime);
        bigImage = findViewById(R.id.clientDetailBigImage);
        ignoreButton = findViewById(R.id.clientDetailIgnoreButton);
        receiveButton = findViewById(R.id.clientDetailReceiverButton);
        retryButton = findViewById(R.id.tv_error_retry);
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("确认忽略吗?");
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The loading dialog stays up until the presenter reports back: showErrorToast
                // dismisses it, and on success the activity finishes. Status 1 is the code that
                // the presenter's result toast maps to an ignore.
                loadingDialog.show();
                submitDealStatus(1, "");
            }
        });
        dialogBuilder.setNegativeButton("取消", (dialog, which) -> dismissDialog(dialog, which));
        backButton.setOnClickListener(view -> DetailActivity.this.onBackClick(view));
        linkButton.setOnClickListener(view -> DetailActivity.this.openMovingLine(view));
        ignoreButton.setOnClickListener(view -> DetailActivity.this.onIgnoreClick(view));
        inputDialog = new HandleRemindDialog(this);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text field take the soft keyboard.
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE then opens the keyboard whenever the dialog is shown.
        inputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputDialog.setListener(new HandleRemindDialog.OnReasonListener() {
            @Override
            public void onInputChanged(String reason) {
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }

            @Override
            public void onSubmit(String reason) {
                // Status 2 is submitted only while the message is still unhandled (null deal
                // status). The dialog is dismissed in both cases, so a second submit on a handled
                // message does nothing.
                if (detailResponse.getDealStatus() == null) {
                    loadingDialog.show();
                    submitDealStatus(2, reason);
                }
                inputDialog.dismiss();
            }
        });
        receiveButton.setOnClickListener(view -> DetailActivity.this.onReceiveClick(view));
        smallImage.setOnClickListener(view -> DetailActivity.this.openPersonPicture(view));
        bigImage.setOnClickListener(view -> DetailActivity.this.openCapturePicture(view));
        messageId = getIntent().getStringExtra("messageId");
        personId = getIntent().getStringExtra("personId");
        // A missing personType extra defaults to 1. The rest of the screen treats 1 as a customer
        // and any other value as the blacklist variant.
        personType = getIntent().getIntExtra("personType", 1);
        messageContent = getIntent().getStringExtra("messagecont");
        loadingDialog = new LoadingDialog(this);
        detailText.setText(personType == 1 ? "客户识别详情" : "黑名单识别详情");
        // INVISIBLE rather than GONE hides the trajectory link for non-customers but keeps its
        // space in the title bar.
        linkButton.setVisibility(personType == 1 ? View.VISIBLE : View.INVISIBLE);
        //获取动态开放域名地址
        final SingBaseUrl.DomainListener domainListener = new SingBaseUrl.DomainListener() {
            @Override
            public void onSuccess(String domainUrl) {
                // The resolved domain is saved before loading, because the retry button, loadImage
                // and submitDealStatus all build their requests from baseUrl.
                DetailActivity.this.baseUrl = domainUrl;
                //开启页面时请求推送消息详情
                loadingDialog.show();
                presenter.loadDetail(baseUrl, messageId, personId);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showLoadError(errorMsg);
            }
        };
        domainLookup = SingBaseUrl.getInstance().getDomain(domainListener);

        //数据加载失败重新请求
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // An empty baseUrl means the domain lookup itself failed, so the retry repeats it.
                // Otherwise only the detail request is repeated. The error layout is hidden at
                // once, and showLoadError shows it again if this attempt also fails.
                if (baseUrl.isEmpty()) {
                    domainLookup = SingBaseUrl.getInstance().getDomain(domainListener);
                } else {
                    presenter.loadDetail(baseUrl, messageId, personId);
                }
                errorLayout.setVisibility(View.GONE);
            }
        });
    }


    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /******************************************************
     * this is activity click
     ******************************************************/
    //返回按钮点击事件，关闭该页面
    private void onBackClick(View view) {
        finish();
    }

    //进入人员轨迹界面
    private void openMovingLine(View view) {
        Intent intent = new Intent(this, MovingLineActivity.class);
        // Hands the whole loaded detail object to the trajectory screen rather than re-requesting
        // it there.
        intent.putExtra("detailData", detailResponse);
        startActivity(intent);
    }

    //未处理时弹出忽略确认框
    private void onIgnoreClick(View view) {
        // A handled message (non-null deal status) shows no confirmation, so it cannot be ignored
        // twice. A tap before the detail loads does nothing.
        if (detailResponse != null && detailResponse.getDealStatus() == null)  dialogBuilder.create().show();
    }

    private void onReceiveClick(View view) {
        inputDialog.show();
        // The hint uses the same DealStatusFormatter word that refreshView puts on the receive
        // button, so the prompt matches the button the user tapped.
        inputDialog.setHint("请输入" + DealStatusFormatter.statusText(personType) + "意见（非必填）");
    }

    //查看人员照片大图
    private void openPersonPicture(View view) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("pictureUrl", detailResponse.getPicUrl());
        startActivity(intent);
    }

    //查看抓拍照片大图
    private void openCapturePicture(View view) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("pictureUrl", detailResponse.getCaptureUrl());
        startActivity(intent);
    }


    /******************************************************
     * this is ui operation
     ******************************************************/
    /**
     * 更新UI显示
     */
    public void refreshView() {
        // A null deal status means the message is unhandled. The action bar is then visible and
        // the handler, time, opinion rows and status stamp are hidden. Any non-null status
        // reverses all five.
        receiveButton.setText(DealStatusFormatter.statusText(personType));
        //是否已处理过状态更新
        receiverBar.setVisibility((detailResponse.getDealStatus() == null) ? View.VISIBLE : View.GONE);
        dealManBar.setVisibility((detailResponse.getDealStatus() == null) ? View.GONE : View.VISIBLE);
        dealTimeBar.setVisibility((detailResponse.getDealStatus() == null) ? View.GONE : View.VISIBLE);
        dealExplainBar.setVisibility((detailResponse.getDealStatus() == null) ? View.GONE : View.VISIBLE);
        dealImage.setVisibility((detailResponse.getDealStatus() == null) ? View.GONE : View.VISIBLE);
        //消息地点，优先服务器，缺省已经通知的地点
        positionText.setText((detailResponse.getMessageHeader() != null) ? detailResponse.getMessageHeader() : messageContent);
        //处理人
        dealNameText.setText(detailResponse.getDealPerson());
        //处理时间
        dealTimeText.setText(detailResponse.getDealTime());
        //处理意见
        dealExplainText.setText(detailResponse.getDealOpinion());
        //人员头像
        loadImage(detailResponse.getPicUrl(), smallImage);
        //人员名称
        personNameText.setText(detailResponse.getPersonName());
        //性别
        sexImage.setImageResource((detailResponse.getSex() == null) ? 0 : ((detailResponse.getSex() == 1) ?
                R.mipmap.ifnphone_boy : R.mipmap.ifnphone_girl));
        //生日
        birthdayImage.setImageResource((detailResponse.getBirthday() != null && detailResponse.getBirthday()) ?
                R.mipmap.ifnphone_birthday : 0);
        //评星
        ratingView.setVisibility(detailResponse.getRank() != null ? View.VISIBLE : View.GONE);
        // A missing rank hides the stars and resets them to 0, so an older value cannot remain.
        ratingView.setRatingValue(detailResponse.getRank() != null ? detailResponse.getRank() : 0);
        //证件类型
        idTypeText.setText(detailResponse.getCertificateType() != null ?
                DealStatusFormatter.certificateTypeText(Integer.parseInt(detailResponse.getCertificateType())) : "");
        //证件号码
        idNumberText.setText(detailResponse.getCertificateNo());
        //检测识别次数
        dealCountText.setText(detailResponse.getCountRounds() == null ? null : detailResponse.getCountRounds() + "次");
        //相似度
        if (detailResponse.getSimilarity() != null) {
            // For example, a similarity of 87 shows "87%". When similarity is null the text is not
            // touched.
            similarityText.setText(String.format(Locale.getDefault(), "%s%%", detailResponse.getSimilarity()));
        }
        //抓拍时间
        catchTimeText.setText(detailResponse.getCaptureTime());
        //抓拍照片
        loadImage(detailResponse.getCaptureUrl(), bigImage);
        //已处理时根据处理状态和人员类型显示对应图标
        if (detailResponse.getDealStatus() != null && personType > 0) {
            // Status "2" shows the received stamp for customers (personType 1) and the handled
            // stamp for other types. Status "1" shows the ignored stamp. Any other value leaves
            // the stamp image as it was.
            if (detailResponse.getDealStatus().equals("2")) {
                //客户显示“已接待”，其他显示“已处理”
                dealImage.setImageResource(personType == 1 ? R.mipmap.ifnphone_isreceive : R.mipmap.ifnphone_isdeal);
            } else if (detailResponse.getDealStatus().equals("1")) {
                dealImage.setImageResource(R.mipmap.ifnphone_isignore);
            }
        }
    }

    /**
     * 根据地址加载图片到ImageView
     *
     * @param picUrl 图片相对路径
     * @param image  需要渲染图片的视图
     */
    private void loadImage(@Nullable String picUrl, @NonNull ImageView image) {
        // A null path returns before Glide is called, so the view keeps whatever it showed and
        // gets no placeholder.
        if (picUrl == null) return;
        // The path is encoded after "picUrl=", and baseUrl must end with "/" for the joined URL
        // to be valid.
        String url = baseUrl + "api/v1/recognize/redirect/url?picUrl=" + Uri.encode(picUrl);
        // The image goes through the server's redirect endpoint, and the session token is sent as
        // a "Token" header. For example, picUrl "a/b c.jpg" becomes
        // "...redirect/url?picUrl=a%2Fb%20c.jpg", because Uri.encode also escapes slashes.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Token", TokenManager.getInstance().getToken()).build());
        Glide.with(this).load(glideUrl).placeholder(R.mipmap.ifnphone_pictureplace_holder).into(image);
    }

    /*********************************************************
     * 发送处理命令更新处理状态到服务器
     ********************************************************/
    public void submitDealStatus(int dealStatus, String reason) {
        // Passes every piece of screen state to the presenter, which reads capture time, photo,
        // count, name and region from detailResponse. That object must already have been loaded
        // through showDetail.
        presenter.submitDeal(dealStatus, reason, detailResponse, baseUrl, emptyText, messageContent, messageId, personId, personType);
    }


    /**
     * mvp contract method
     */
    @Override
    public void showDetail(PushMessageDetailResponse detailData) {
        loadingDialog.dismiss();
        // The intent's personId is stamped onto the response before refreshView. The stored
        // object, which later goes to the trajectory screen, therefore carries the same person id
        // as the request.
        detailResponse = detailData;
        detailResponse.setPersonId(personId);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // Disposing the lookup stops its listener from starting a detail load or touching views
        // after the activity is gone.
        domainLookup.dispose();
        super.onDestroy();
    }

    @Override
    public void showSuccessAndFinish(String msg) {
        // On success the screen closes right after the toast, so the user returns to the list
        // instead of seeing a stale unhandled state.
        showToast(msg);
        finish();
    }

    @Override
    public void showErrorToast(String error) {
        // Unlike showLoadError, this keeps the current content and error layout as they are. It is
        // used for failed submissions, where the loaded detail is still valid.
        loadingDialog.dismiss();
        showToast(error);
    }

    @Override
    public void showLoadError(String error) {
        // Dismisses the loader and shows the error layout, whose retry button repeats the domain
        // lookup or the detail request.
        loadingDialog.dismiss();
        errorLayout.setVisibility(View.VISIBLE);
        showToast(error);
    }
}
