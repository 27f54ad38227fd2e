package hik.business.ebg.video.realplay;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import hik.business.bbg.publicbiz.service.ServiceAddressManager;
import hik.business.ebg.video.AbstractEBGVideoActivity;
import hik.business.ebg.video.R;
import hik.business.ebg.video.bean.CameraInfo;
import hik.business.ebg.video.bean.PlaybackCameraInfo;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.isms.corewrapper.model.ApiResponse;
import hik.common.isms.corewrapper.network.ServiceClientFactory;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The module's live view: plays the first camera the signed-in user has on the platform.
 */
public class RealplayActivity extends AbstractEBGVideoActivity {

    static final String COMPONENT_ID = "ebgvideo";
    static final String SERVICE_ID = "ebgvideoweb";
    // the vmsphone module's playback menu
    static final String MENU_PLAYBACK = "vmsphone_replay";
    // the vmsphone module's playback of one camera
    static final String SINGLE_PLAYBACK = "hik.bussiness.isms.vmsphone.playback.SinglePlaybackActivity";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private RealplayFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebg_video_activity_realplay);
        fragment = new RealplayFragment();
        fragment.setParams(new RealPlayOptions());
        fragment.setReadyListener(this::loadCameras);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ebg_video_realplay_container, fragment)
                .commit();
    }

    private void loadCameras() {
        disposables.add(ServiceAddressManager.getInstance().getServiceUrl(COMPONENT_ID, SERVICE_ID)
                .flatMap(url -> Single.fromCallable(() -> ServiceAddressManager.getInstance().getClientToken())
                        .flatMap(token -> ServiceClientFactory.getInstance().create(VideoApi.class, url)
                                .getCameras(token)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCameras, e -> showToast(R.string.ebg_video_load_fail)));
    }

    private void onCameras(ApiResponse<List<CameraInfo>> response) {
        List<CameraInfo> cameras = response.getData();
        if (response.isFailed() || cameras == null || cameras.isEmpty()) {
            showToast(R.string.ebg_video_no_camera);
            return;
        }
        fragment.setCameraInfo(cameras.get(0));
    }

    /**
     * The camera's recordings are played by the video module's single playback, when the app has
     * the module (its playback menu).
     */
    @Override
    public void playback(PlaybackCameraInfo cameraInfo) {
        if (HiMenuManager.getInstance().getMenuFragment(MENU_PLAYBACK) == null) {
            showToast(R.string.ebg_video_playback_unavailable);
            return;
        }
        ResourceBean resource = new ResourceBean();
        resource.setIndexCode(cameraInfo.getCameraUuid());
        resource.setName(cameraInfo.getCameraName());
        startActivity(new Intent().setClassName(this, SINGLE_PLAYBACK)
                .putExtra("args_activity_single_playback_resource", resource));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
