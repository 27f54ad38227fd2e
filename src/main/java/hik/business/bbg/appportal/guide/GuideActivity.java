/*
 * Shows the first-run guide as a swipeable pager of the images in GuideConfig.guidePages, with one
 * dot indicator per page, and leaves for the login screen. When no pages are configured, onCreate
 * saves the version and goes straight to login. Each page change updates the dots. On the last
 * page the dots and skip text are hidden, the page's enter button is wired up, and a show
 * animation reveals it. Tapping skip or enter saves the installed version code and opens login
 * when that code is newer than the saved one; otherwise the activity just finishes.
 */
package hik.business.bbg.appportal.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.login.LoginSettingActivity;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private ImageView[] pointViews;
    private TextView skipText;
    /**
     * Index of the page whose dot is drawn as selected; it starts at 0 to match the first dot,
     * which initIndicators marks as selected.
     */
    private int currentPosition;

    private GuideAdapter adapter;
    private FirstStartHelper firstStartHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bbg_appportal_content_guide);
        ActivityUtil.setTranslucentSystemBar(this);
        initHelper();
        // With no pages there is nothing to show, so the version is saved here; without that,
        // SplashActivity.jumpNext would still see a new version on the next launch and route back
        // to this activity.
        if (null == GuideConfig.guidePages || GuideConfig.guidePages.length == 0) {
            firstStartHelper.saveVersion();
            openLogin();
            return;
        }
        initViews();
    }

    private void initHelper() {
        firstStartHelper = new FirstStartHelper(this);
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive; with the three default pages, every page stays
        // within two of the current one, so the adapter never tears one down while swiping.
        viewPager.setOffscreenPageLimit(2);
        adapter = new GuideAdapter(GuideConfig.guidePages, this);

        skipText = findViewById(R.id.guide_skip_txt);
        skipText.setOnClickListener(this);
        skipText.setTextColor(GuideConfig.EnterConfig.enterColor);
        skipText.setTextColor(GuideConfig.EnterConfig.enterColor);

        //设置ViewPager
        viewPager.setAdapter(adapter);
        // This activity receives page changes so it can move the selected dot and reveal the enter
        // button on the last page.
        viewPager.setOnPageChangeListener(this);
        initIndicators();

    }

    private void initIndicators() {
        // One dot per page. The loop and pointViews[0] below need at least one page, which
        // onCreate guarantees by returning early when the array is empty.
        pointViews = new ImageView[GuideConfig.guidePages.length];

        pointLayout = findViewById(R.id.pointLayout);
        //遍历数组，设置小圆点的属性
        for (int i = 0; i < GuideConfig.guidePages.length; i++) {
            ImageView pointView = new ImageView(this);
            pointView.setImageResource(GuideConfig.DotConfig.defaultDot);
            pointViews[i] = pointView;
            //设置小圆点imageview的参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp, so the gap between dots changes with screen
            // density.
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;

            pointView.setLayoutParams(layoutParams);
            //将小圆点的imageview添加到LinearLayout中
            pointLayout.addView(pointView);
        }
        //将第一个点的imageview状态改变成已选中
        pointViews[0].setImageResource(GuideConfig.DotConfig.selectDot);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_skip_txt || v.getId() == R.id.guide_enter_txt) {
            if (null == firstStartHelper) {
                return;
            }
            // If the installed version code is above the saved one, the code is saved and login is
            // opened; if they are equal, the activity only finishes and no login screen is
            // started.
            if (firstStartHelper.hasNewVersion()) {
                firstStartHelper.saveVersion();
                openLogin();
            } else {
                finish();
            }
        }
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginSettingActivity.class);
        intent.putExtra("KEY_FROM", 1);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing back in login does not
        // return here.
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPoint(position);
        // The last index is length - 1; with the three default pages that is position 2.
        if (position == GuideConfig.guidePages.length - 1) {
            pointLayout.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);

            // The adapter records the last page's view in instantiateItem. If that page has not
            // been instantiated yet, this is null and the enter button is left unwired.
            View view = adapter.getCurrentView();
            if (null == view) {
                return;
            }
            final TextView enterView = (TextView) view.findViewById(R.id.guide_enter_txt);
            // This runs every time the last page is selected. setOnClickListener replaces the
            // earlier listener, so repeated visits do not stack handlers.
            enterView.setOnClickListener(this);
            enterView.setText(GuideConfig.EnterConfig.enterText);
            enterView.setBackgroundResource(GuideConfig.EnterConfig.enterBg);

            RelativeLayout showLayout = (RelativeLayout) view.findViewById(R.id.animationLayout);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bbg_appportal_guide_show);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The enter button becomes visible only when the show animation on its layout
                    // ends.
                    enterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showLayout.startAnimation(animation);
        } else {
            // Leaving the last page brings the dots and skip text back.
            pointLayout.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 设置当前的引导页
     *
     * @param position position
     */
    private void setCurrentPoint(int position) {
        // This rejects positions outside the page range and does nothing when the page is already
        // current. For example, moving from page 0 to page 1 selects dot 1, resets dot 0 and sets
        // currentPosition to 1.
        if (position < 0 || position >= GuideConfig.guidePages.length || currentPosition == position) {
            return;
        }
        viewPager.setCurrentItem(position);
        pointViews[position].setImageResource(GuideConfig.DotConfig.selectDot);
        // This must run before currentPosition is updated on the next line, because it still holds
        // the previously selected index.
        pointViews[currentPosition].setImageResource(GuideConfig.DotConfig.defaultDot);
        currentPosition = position;
    }

}
