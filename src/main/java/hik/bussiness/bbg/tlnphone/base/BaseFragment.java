package hik.bussiness.bbg.tlnphone.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.bussiness.bbg.tlnphone.constant.Constants;
import hik.bussiness.bbg.tlnphone.helper.StatusViewHelper;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements ILifecycler {
    protected Context mContext;
    protected P mPresenter;

    private FrameLayout mContainer;
    private TextView mTvTitle;
    private RelativeLayout mRlTips;
    protected RelativeLayout mRlHeader;
    protected RelativeLayout mRlMenu;
    protected StatusViewHelper mStatusViewHelper;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.bbg_tlnphone_event_center_base_fragment,null);
        mRlHeader = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_header_rl);
        mTvTitle = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_title_tv);
        mRlTips = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_tips_rl);
        mRlMenu = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_menu_ll);
        mContainer = view.findViewById(R.id.bbg_tlnphone_event_center_base_fragment_content_fl);

        // The helper's content layout, not the raw initLayout view, goes into the container and is
        // passed to initView.
        mStatusViewHelper = new StatusViewHelper(getActivity(), initLayout());

        FrameLayout contentLayout = mStatusViewHelper.getContentLayout();
        mContainer.addView(contentLayout);

        mPresenter = initPresenter();
        // initPresenter may return null, in which case onStart is skipped and mPresenter stays
        // null.
        if (mPresenter != null){
            mPresenter.onStart();
        }

        initView(contentLayout);
        todo();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attach runs before onCreateView, so mContext is set by the time subclasses use it.
        mContext  = context;
    }

    protected void setTitle(String title){
        // A null or empty title leaves the header's visibility and text unchanged.
        if (TextUtils.isEmpty(title)){
            return;
        }

        mRlHeader.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    protected void setTipsView(View view){
        // Tips change only while the user-info flag is set; otherwise the call does nothing, even
        // for null.
        if (UserInfo.getInstance().isTodoDeleteFlag()) {
            mRlTips.removeAllViews();
            if (view != null) {
                mRlTips.addView(view);
            }
        }
    }

    protected void setMenuView(View view){
        // Clearing first makes each call replace the menu, and a null view just empties it.
        mRlMenu.removeAllViews();

        if (view != null) {
            mRlMenu.addView(view);
        }
    }

    protected abstract void initView(View view);

    protected abstract P initPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field keeps the presenter from being stopped twice.
        if (null != mPresenter){
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_ACCESS_NETWORK:
                // Reads only the first result, when there is one.
                if (grantResults.length > 0) {
                    int accessNetworkStateResult = grantResults[0];
                }
                break;
            default:
                break;
        }
    }
}
