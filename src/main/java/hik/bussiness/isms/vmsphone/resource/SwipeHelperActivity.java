/*
 * Shows a one-screen swipe hint whose picture and caption are picked by the boolean
 * "swipe_direction" intent extra, and closes when the hint layout is tapped. The image is resized
 * when the orientation changes: a fixed 100×140 dp box in landscape, wrap-content in portrait.
 */
package hik.bussiness.isms.vmsphone.resource;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import hik.bussiness.isms.vmsphone.R;

public class SwipeHelperActivity extends Activity implements View.OnClickListener {

    protected ImageView imageView;
    protected TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmsphone_activity_swipe_helper);
        // A missing extra reads as false, so the screen then shows the swipe-left caption with the
        // next-level image.
        boolean boo = getIntent().getBooleanExtra("swipe_direction", false);
        initViews(boo);
    }

    private void initViews(boolean isSwipeRight) {
        LinearLayout layout = findViewById(R.id.swipe_help_layout);
        layout.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.swipe_help_imgView);
        nameView = (TextView) findViewById(R.id.swipe_name_view);
        // Both the image and the caption follow the same flag: true gives the previous-level image
        // with the swipe-right text, false gives the next-level image with the swipe-left text.
        imageView.setImageResource(isSwipeRight ? R.drawable.vmsphone_img_guide_tree_previous_level : R.drawable.vmsphone_img_guide_tree_next_level);
        nameView.setText(isSwipeRight ? R.string.vmsphone_swipe_right : R.string.vmsphone_swipe_left);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The existing LayoutParams object is changed in place, so imageView must already be set
        // by initViews before any configuration change arrives.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // When neither ScreenUtils.isLandscape() nor ScreenUtils.isPortrait() holds, the current size is left unchanged.
        if (ScreenUtils.isLandscape()) {
            params.width = SizeUtils.dp2px(100f);
            params.height = SizeUtils.dp2px(140f);
        } else if (ScreenUtils.isPortrait()) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.swipe_help_layout) {
            // Only the root hint layout is registered with this listener, so a tap on it is the
            // one way this screen closes itself.
            finish();
        }
    }

}
