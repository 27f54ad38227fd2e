/*
 * Provides the playback control overlay for one selected playback window, with a title bar (camera
 * name, current time, back buttons) and an action bar (capture, record, pause, sound,
 * full-screen). setCurrentItemView binds the overlay to a PlaybackWindowView and must run before
 * the view is attached or clicked, since the layout update and every action read that lateinit
 * player. Each action checks the player's status, calls the player, then reads its state back into
 * the buttons' selected and enabled flags. Clicks and showControls post one shared hideRunnable,
 * so the controls hide after 10 seconds without input. Orientation changes resize the title bar
 * and swap the landscape-only buttons.
 */
package hik.bussiness.isms.vmsphone.playback

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils

import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.VMSInfoCache
import hik.bussiness.isms.vmsphone.event.FragmentVisibleEvent
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView
import hik.common.isms.basic.utils.AnimationFactory
import hik.common.isms.basic.utils.ISMSUtils
import hik.common.isms.corewrapper.utils.TimeFormatUtils
import hik.hui.dialog.ConfirmDialog

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

import org.greenrobot.eventbus.EventBus

import java.sql.Time

class SinglePlaybackAutoHideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set only by setCurrentItemView; reading it earlier throws
     * UninitializedPropertyAccessException, which onAttachedToWindow in landscape and every click
     * handler would do.
     */
    private lateinit var mCurPlayerView: PlaybackWindowView
    /**
     * Set by setWindowGroupHelper; toggleSound needs it to reach the other windows in the group.
     */
    private lateinit var mWindowHelper: WindowGroupAdapter
    /**
     * Orientation the screen was entered in; switchOrientation returns only to this orientation.
     */
    private var enterFromLand: Boolean = false
    /**
     * Stays null until setCloseWindowClick, and each call site skips the callback while it is
     * null.
     */
    private var closeWindowClick: CloseWindowListener? = null

    private val landDeleteImage: ImageView
    private val landBackButton: ImageButton
    private val titleLayout: LinearLayout
    private val backButton: ImageButton
    private val cameraNameText: TextView
    private val currentTimeText: TextView
    private val actionControlLayout: RelativeLayout
    private val captureButton: ImageButton
    private val editingButton: ImageButton
    private val pauseButton: ImageButton
    private val soundButton: ImageButton
    private val switchScreenButton: ImageButton

    /**
     * One shared instance, so removeCallbacks can cancel the exact runnable that postDelayed
     * queued.
     */
    private val hideRunnable: Runnable = object : Runnable {
        override fun run() {
            hideControls()
        }
    }

    init {
        // Inflates the layout directly into this RelativeLayout, so the findViewById calls below
        // search this view's own children.
        inflate(context, R.layout.vmsphone_view_playback_auto_hide_control, this)

        landDeleteImage = findViewById(R.id.land_delete_image)

        landBackButton = findViewById(R.id.land_back_image_button)

        titleLayout = findViewById(R.id.playback_auto_title_layout)
        backButton = findViewById(R.id.back_image_button)
        cameraNameText = findViewById(R.id.playback_camera_name_text)
        currentTimeText = findViewById(R.id.playback_current_time_text)

        actionControlLayout = findViewById(R.id.playback_auto_hide_action_control_layout)
        captureButton = findViewById(R.id.land_action_capture_button)
        editingButton = findViewById(R.id.land_action_editing_button)
        pauseButton = findViewById(R.id.action_pause_button)
        soundButton = findViewById(R.id.action_sound)
        switchScreenButton = findViewById(R.id.action_switch_screen)

        // These views come with the inflated layout, but onClick has no branch for them, so they
        // stay hidden here.
        findViewById<View>(R.id.action_stop_button).visibility = View.GONE
        findViewById<View>(R.id.window_page_text).visibility = View.GONE
        findViewById<View>(R.id.action_divider).visibility = View.GONE
        findViewById<View>(R.id.land_action_model_four_view).visibility = View.GONE
        findViewById<View>(R.id.land_action_model_one_view).visibility = View.GONE
        findViewById<View>(R.id.action_collect).visibility = View.GONE

        // Every listener is this view, so all taps go through onClick and restart the hide timer.
        captureButton.setOnClickListener(this)
        editingButton.setOnClickListener(this)
        pauseButton.setOnClickListener(this)
        soundButton.setOnClickListener(this)
        switchScreenButton.setOnClickListener(this)
        landBackButton.setOnClickListener(this)
        backButton.setOnClickListener(this)
    }

    /**
     * Must be called before the back buttons are used, or switchOrientation treats the entry
     * orientation as portrait.
     */
    fun setEnterFormLand(isEnterFormLand: Boolean) {
        this.enterFromLand = isEnterFormLand
    }


    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.land_action_capture_button -> capture()
            id == R.id.land_action_editing_button -> toggleEditing()
            id == R.id.action_switch_screen -> switchScreen()
            id == R.id.land_back_image_button -> switchOrientation()
            id == R.id.action_sound -> toggleSound()
            id == R.id.back_image_button -> switchOrientation()
            id == R.id.action_pause_button -> {
                // Read before togglePlayback, because with no recording the Single completes at
                // once and the pause toggles inside that call. Only status 3 with a recording
                // opens the dialog.
                val awaitsDialog = mCurPlayerView.playerStatus == 3 && mCurPlayerView.isLocalRecording
                togglePlayback()
                // When a recording is active, the dialog's continue button calls the listener
                // instead, so it only runs once the user has decided.
                if (!awaitsDialog) {
                    // v is non-null here because its id matched. Example: status 3 and not
                    // recording means the pause toggles and the listener fires right away; any
                    // status other than 3 skips the toggle but still fires the listener.
                    closeWindowClick?.onCloseWindow(v!!)
                }
            }
        }
        // Every click, even an unmatched id, cancels the pending hide and schedules a new one
        // 10,000 ms later, so only one hide is ever queued from here.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, 10 * 1000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateLayoutForOrientation()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the queued hide so it cannot run against a view that is no longer in a window.
        this.removeCallbacks(hideRunnable)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    /**
     * Portrait gives a 24dp title bar and 10dp pause padding and hides capture, record and both
     * back buttons. Landscape gives 40dp and 12dp, shows them, then runs refreshControls, which
     * may hide the landscape back button again. If ScreenUtils reports neither orientation, only
     * the unchanged params are reassigned.
     */
    private fun updateLayoutForOrientation() {
        val lp = titleLayout.layoutParams
        when {
            ScreenUtils.isPortrait() -> {
                lp.height = SizeUtils.dp2px(24f)
                val padding = SizeUtils.dp2px(10f)
                pauseButton.setPadding(padding, 0, padding, 0)

                captureButton.visibility = View.GONE
                editingButton.visibility = View.GONE

                landBackButton.visibility=View.GONE
                backButton.visibility=View.GONE

                switchScreenButton.setImageResource(R.drawable.vmsphone_selector_action_button_change_full)
            }
            ScreenUtils.isLandscape() -> {
                lp.height = SizeUtils.dp2px(40f)
                val padding = SizeUtils.dp2px(12f)
                pauseButton.setPadding(padding, 0, padding, 0)

                captureButton.visibility = View.VISIBLE
                editingButton.visibility = View.VISIBLE
                switchScreenButton.setImageResource(R.drawable.vmsphone_selector_action_button_change_half)

                landBackButton.visibility=View.VISIBLE
                backButton.visibility=View.VISIBLE

                // Refreshed only in landscape. It runs after the back button was made visible, so
                // that button ends up visible only for the statuses that refreshControls allows.
                refreshControls()
            }
        }
        // Assigning the params back requests a new layout, so the height change takes effect.
        titleLayout.layoutParams = lp
    }

    fun refreshControls() {
        // With status 3, the buttons mirror the player's recording, audio and paused flags, and
        // capture, record and sound stay enabled only while playback is not paused. Any other
        // status clears and disables them all.
        if (mCurPlayerView.playerStatus == 3) {
            //本地录像
            editingButton.isSelected = mCurPlayerView.isLocalRecording
            //声音
            soundButton.isSelected = mCurPlayerView.isAudioEnabled
            //暂停
            pauseButton.isEnabled = true
            pauseButton.isSelected = mCurPlayerView.isPaused
            pauseButton.alpha = 1f
            captureButton.isEnabled = !mCurPlayerView.isPaused
            editingButton.isEnabled = !mCurPlayerView.isPaused
            soundButton.isEnabled = !mCurPlayerView.isPaused
        } else {
            disableControls()
        }
        // Keeps the landscape back button only for status 5, status 1, or status 4 with error code
        // 63963155; in portrait it is left as it is. For any other status it is hidden.
        if (mCurPlayerView.playerStatus == 5 || mCurPlayerView.playerStatus == 1 ||
            (mCurPlayerView.playerStatus == 4 && mCurPlayerView.errorCode == 63963155)) {

            if (ScreenUtils.isLandscape()) {
                landBackButton.visibility = View.VISIBLE
            }
        } else {
            if (landBackButton.visibility == View.VISIBLE) {
                landBackButton.visibility = View.GONE
            }
        }
    }

    /**
     * Clears both the enabled and selected flags, so no button shows a stale on-state. The pause
     * button is also dimmed to 20% alpha, which refreshControls restores to 1 when status is 3.
     */
    fun disableControls() {
        captureButton.isEnabled = false
        editingButton.isEnabled = false
        soundButton.isEnabled = false
        pauseButton.isEnabled = false
        pauseButton.alpha = .2f

        captureButton.isSelected = false
        editingButton.isSelected = false
        soundButton.isSelected = false
        pauseButton.isSelected = false
    }

    fun setCurrentItemView(windowItemView: WindowItemView) {
        // The cast throws ClassCastException for any WindowItemView that is not a
        // PlaybackWindowView.
        mCurPlayerView = windowItemView as PlaybackWindowView
        cameraNameText.text = mCurPlayerView.playCameraName

        setCurrentTime(mCurPlayerView.systemTime)

        refreshControls()

        // Any surface change on the bound window disables the controls until refreshControls runs
        // again.
        mCurPlayerView.setSurfaceCallback(object : PlaybackWindowView.OnSurfaceCallback {
            override fun onSurfaceChanged() {
                disableControls()
            }
        })
    }

    /**
     * The time is shown only while status is 3 and systemTime is positive. It is wrapped in
     * java.sql.Time as epoch milliseconds, so a systemTime of 0 hides the text instead of
     * formatting the epoch.
     */
    fun setCurrentTime(systemTime: Long) {
        if (mCurPlayerView.playerStatus == 3 && systemTime > 0) {
            currentTimeText.visibility = View.VISIBLE
            val hmsFormat = TimeFormatUtils.formatTime(Time(systemTime))
            currentTimeText.text = hmsFormat
        } else {
            currentTimeText.visibility = View.GONE
        }
    }

    fun setCameraName(cameraName: String) {
        // An empty name leaves the previously shown name in place.
        if (!TextUtils.isEmpty(cameraName)) {
            cameraNameText.text = cameraName
        }
    }

    fun setWindowGroupHelper(windowGroup: WindowGroup) {
        mWindowHelper = windowGroup.windowGroupAdapter
    }

    /**
     * Called after the pause button is handled, either right away or from the dialog's continue
     * button once the recording is stopped.
     */
    interface CloseWindowListener {
        fun onCloseWindow(view: View)
    }

    /**
     * 确认停止录像
     *
     * @return 未在录像或选择继续时返回 true，选择取消时返回 false
     */
    private fun confirmStopRecording(): Single<Boolean> {
        // No scheduler is applied, so the Single runs on the subscribing thread. Without a
        // recording it emits true at once; otherwise it shows a dialog that cannot be dismissed by
        // back or by touching outside, so a button press decides the value.
        return Single.create(SingleOnSubscribe<Boolean> { e ->
            if (!mCurPlayerView.isLocalRecording) {
                e.onSuccess(true)
                return@SingleOnSubscribe
            }
            val dialog = ConfirmDialog.ConfirmDialogBuilder(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(resources.getString(R.string.vmsphone_playback_stop_record_tip))
                .setButtonTexts(
                    resources.getString(R.string.vmsphone_cancel),
                    resources.getString(R.string.vmsphone_continue)
                )
                .build()
            dialog.show()
            dialog.setButtonClickListeners(
                View.OnClickListener { v ->
                    dialog.dismiss()
                    // Cancel keeps the recording and emits false, so togglePlayback leaves the
                    // pause state alone.
                    e.onSuccess(false)
                },
                View.OnClickListener { v ->
                    toggleEditing()
                    dialog.dismiss()
                    e.onSuccess(true)
                    closeWindowClick?.onCloseWindow(v)
                })
        })
    }

    /**
     * 开始/暂停
     */
    @SuppressLint("CheckResult")
    private fun togglePlayback() {
        // Status 3 is the only status in which the pause can be toggled; otherwise nothing happens
        // and no dialog appears.
        if (mCurPlayerView.playerStatus != 3) {
            return
        }
        // The subscriber runs only for true: the pause toggles, then the buttons are set from the
        // new paused flag. Sound is deselected both ways, and record is deselected on resume.
        confirmStopRecording().subscribe { confirmed: Boolean ->
            if (!confirmed) {
                return@subscribe
            }
            mCurPlayerView.togglePause()
            if (mCurPlayerView.isPaused) {
                pauseButton.isSelected = true
                captureButton.isEnabled = false
                editingButton.isEnabled = false
                soundButton.isEnabled = false
                soundButton.isSelected = false
            } else {
                pauseButton.isSelected = false
                captureButton.isEnabled = true
                editingButton.isEnabled = true
                soundButton.isEnabled = true
                editingButton.isSelected = false
                soundButton.isSelected = false
            }
        }
    }

    /**
     * 抓图
     */
    private fun capture() {
        // Capture needs status 3, and it is refused with a toast when the cache reports that
        // decoding is not supported.
        if (mCurPlayerView.playerStatus != 3) {
            return
        }
        val cache = VMSInfoCache.getIns()
        if (cache.isDecodeNotSupported()) {
            ToastUtils.showShort(R.string.vmsphone_decode_not_support)
            return
        }
        mCurPlayerView.capturePicture()
    }

    /**
     * 开始/停止编辑
     */
    private fun toggleEditing() {
        if (mCurPlayerView.playerStatus != 3) {
            return
        }
        mCurPlayerView.toggleLocalRecord()
        // The selection is read back from the player rather than flipped locally, so it matches
        // whatever state the player ends in.
        editingButton.isSelected = mCurPlayerView.isLocalRecording
    }

    /**
     * 打开/停止声音
     */
    private fun toggleSound() {
        if (mCurPlayerView.playerStatus != 3) {
            return
        }
        // Audio needs the "audioRecv" control on the player; otherwise a no-permission toast is
        // shown and nothing changes.
        if (!mCurPlayerView.isControlEnabled("audioRecv")) {
            ToastUtils.showShort(R.string.vmsphone_no_permission)
            return
        }
        // Every other window in the group that has audio on is toggled off before the current
        // window is toggled. The cast throws if any item is not a PlaybackWindowView.
        for (itemView in mWindowHelper.getWindowItemViews()) {
            val playbackWindowView = itemView as PlaybackWindowView
            if (playbackWindowView != mCurPlayerView && playbackWindowView.isAudioEnabled) {
                playbackWindowView.toggleAudio()
            }
        }
        mCurPlayerView.toggleAudio()
        soundButton.isSelected = mCurPlayerView.isAudioEnabled
    }

    /**
     * 切换横竖屏
     */
    private fun switchOrientation() {
        // Any visible error fragment is removed first. Then a request is made only when the screen
        // has left its entry orientation. Example: entered in portrait (enterFromLand false) and
        // now in landscape gives a portrait request; entered in landscape and still in landscape
        // gives no request.
        dismissErrorFragment()
        if (enterFromLand && ScreenUtils.isPortrait()) {
            val currentActivity = ISMSUtils.getActivity(this)
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (!enterFromLand && ScreenUtils.isLandscape()) {
            val currentActivity = ISMSUtils.getActivity(this)
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun dismissErrorFragment(): Boolean {
        // The cast throws ClassCastException if the hosting activity is not a FragmentActivity.
        val currentActivity = ISMSUtils.getActivity(this) as FragmentActivity
        val supportFragmentManager = currentActivity.supportFragmentManager
        val fragment = supportFragmentManager.findFragmentByTag("error_fragment_preview")
        if (fragment != null && fragment.isVisible) {
            // The event is posted before the fragment is removed, so subscribers hear it even
            // though the removal commits asynchronously.
            EventBus.getDefault().post(FragmentVisibleEvent(true, 4103))
            val ft = supportFragmentManager.beginTransaction()
            // Custom animations apply only to operations added after this call, so this one covers
            // the remove below.
            ft.setCustomAnimations(
                R.animator.isms_isecure_fragment_slide_right_enter,
                R.animator.isms_isecure_fragment_slide_right_exit
            )
            ft.remove(fragment)
            ft.setCustomAnimations(
                R.animator.isms_isecure_fragment_slide_right_enter,
                R.animator.isms_isecure_fragment_slide_right_exit
            )
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            ft.commitAllowingStateLoss()
            // true means a visible error fragment was found and its removal was committed.
            return true
        }
        return false
    }

    /**
     * 切换全屏
     */
    private fun switchScreen() {
        // Unlike switchOrientation, this toggles between the orientations regardless of the entry
        // orientation.
        if (ScreenUtils.isPortrait()) {
            val currentActivity = ISMSUtils.getActivity(this)
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (ScreenUtils.isLandscape()) {
            requestPortrait()
        }
    }

    /**
     * 请求竖屏
     */
    fun requestPortrait(): Boolean {
        // Returns whether a portrait request was made, which happens only from landscape.
        if (ScreenUtils.isLandscape()) {
            val currentActivity = ISMSUtils.getActivity(this)
            currentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }

    /**
     * 隐藏全部控件
     */
    fun hideControls() {
        // Visibility is judged only by the action bar; the title bar is always hidden and shown
        // together with it.
        if (!isControlsVisible) {
            return
        }
        titleLayout.visibility = View.GONE
        actionControlLayout.visibility = View.GONE
        actionControlLayout.animation = AnimationFactory.controlHideAnimation()
        titleLayout.animation = AnimationFactory.titleHideAnimation()
        // Cancels any queued hide, so hiding by hand leaves no timer behind.
        removeCallbacks(hideRunnable)
    }

    /**
     * 显示全部控件
     */
    fun showControls() {
        // Status 1 keeps the controls hidden whatever the user does.
        if (mCurPlayerView.playerStatus == 1) {
            return
        }
        // Returning here when the controls are already visible also skips posting, so this path
        // does not stack another hide.
        if (isControlsVisible) {
            return
        }
        titleLayout.visibility = View.VISIBLE
        actionControlLayout.visibility = View.VISIBLE
        actionControlLayout.animation = AnimationFactory.controlShowAnimation()
        titleLayout.animation = AnimationFactory.titleShowAnimation()

        // Starts the 10,000 ms countdown after which hideRunnable calls hideControls.
        postDelayed(hideRunnable, 10 * 1000)
    }

    val isControlsVisible: Boolean
        get() = actionControlLayout.visibility == View.VISIBLE

    fun setCloseWindowClick(closeWindowClick: CloseWindowListener) {
        this.closeWindowClick = closeWindowClick
    }
}
