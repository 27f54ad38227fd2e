package hik.bussiness.isms.vmsphone.playback;

import android.os.Bundle;

import hik.common.isms.basic.base.BaseActivity;

/**
 * Shows the single playback of the camera it is given (extra
 * "args_activity_single_playback_resource", a ResourceBean); back closes it.
 */
public class SinglePlaybackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SinglePlaybackFragment.newInstance(
                            getIntent().getParcelableExtra("args_activity_single_playback_resource")))
                    .commit();
        }
    }
}
