/*
 * Builds the picture-query form where the user picks cameras and a start and end time, then opens
 * PictureQueryShowActivity with those values in a bundle. The chosen cameras live in one list that
 * backs the tag adapter and is handed to the resource picker fragment and the intent. The two
 * calendars are replaced by a single reused time-picker dialog. A licence check runs each time the
 * fragment becomes visible, and a LicenceLimitEvent received through EventBus shows or hides an
 * overlay inflated from a ViewStub.
 */
package hik.bussiness.isms.vmsphone.picturequery

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.data.VmsPhoneDataSource
import hik.bussiness.isms.vmsphone.event.LicenceLimitEvent
import hik.bussiness.isms.vmsphone.picturequery.picture.PictureQueryShowActivity
import hik.bussiness.isms.vmsphone.picturequery.resource.PictureQueryResourceFragment
import hik.bussiness.isms.vmsphone.playback.TimePickBottomDialog
import hik.common.hi.core.function.datastatistics.HiDataStatistics
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.FragmentUtils
import hik.common.isms.basic.utils.MessageUtils
import hik.common.isms.corewrapper.utils.TimeFormatUtils
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.RecordQueryCondition
import hik.hui.button.HUIPrimaryButton
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PictureQueryHomeFragment : LazyBaseFragment() {

    /**
     * Used as the list's starting capacity and as the denominator of the "n/5" counter text.
     */
    private val maxCameras = 5
    // Longest allowed query span, in minutes
    private val maxQueryMinutes = 6 * 60 * 60
    /**
     * Null until the first show, because the ViewStub is inflated lazily.
     */
    private var mLicenceLimitView: View? = null

    private lateinit var dataSource: VmsPhoneDataSource
    private lateinit var rootView: View

    private lateinit var adapter: TagAdapter<CaptureResourceBean>
    /**
     * Mutated in place rather than reassigned, because the TagAdapter was built on this exact list
     * and only redraws it after notifyDataChanged.
     */
    private val selectedCameras = ArrayList<CaptureResourceBean>(maxCameras)

    private lateinit var startCalendar: Calendar
    private lateinit var endCalendar: Calendar
    /**
     * One dialog serves both the start and end pickers, and its listener is swapped on each open.
     */
    private var timePickDialog: TimePickBottomDialog? = null

    /**
     * EventBus delivers this on the main thread while the fragment is registered, which runs from
     * onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShowLicenceLimitEvent(limitEvent: LicenceLimitEvent) {
        // Only events with this id are handled here, and all others are ignored.
        if (limitEvent.eventId != 4102) return
        // Hides the loading indicator shown by the refresh click, whatever the outcome of the
        // event.
        MessageUtils.hideLoading()
        if (limitEvent.isShow) {
            // Closes an open camera picker before the limit overlay is shown.
            dismissResourceFragment()
            showLicenceLimitView()
        } else {
            hideLicenceLimitView()
        }
    }

    private fun hideLicenceLimitView() {
        mLicenceLimitView?.visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showLicenceLimitView() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (mLicenceLimitView == null) {
            mLicenceLimitView = rootView.findViewById<ViewStub>(R.id.licence_limit_stub).inflate()
            mLicenceLimitView?.also {
                it.findViewById<View>(R.id.limit_refresh_view)?.apply {
                    setOnClickListener {
                        MessageUtils.showLoading(activity, R.string.vmsphone_search_refresh)
                        reloadData()
                    }
                }
            }
        }
        mLicenceLimitView?.visibility = View.VISIBLE
    }

    /**
     * Only starts the check on the data source; showing or hiding the overlay happens only in
     * handleShowLicenceLimitEvent.
     */
    private fun reloadData() {
        dataSource.requestLicenceCheck()
    }

    /**
     * Runs at construction, before any view exists. It zeroes seconds and milliseconds so the
     * default span is a whole number of minutes.
     */
    init {
        startCalendar = TimeFormatUtils.getDefaultStartCalendar()
        startCalendar.set(Calendar.SECOND, 0)
        startCalendar.set(Calendar.MILLISECOND, 0)
        endCalendar = Calendar.getInstance()
        endCalendar.set(Calendar.SECOND, 0)
        endCalendar.set(Calendar.MILLISECOND, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // This must be set before onFragmentVisibleChange calls reloadData.
        dataSource = PictureQueryDependencies.getDataSource()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.vmsphone_fragment_picture_query_home, container, false)
        initViews()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Each time the fragment becomes visible, the licence check runs again and a statistics
        // event is logged.
        if (isVisible) {
            reloadData()
            HiDataStatistics.getInstance().logEvent(
                context,
                "VmsphoneHistoryPic"
            )
        }
    }

    private fun initViews() {
        rootView.findViewById<TextView>(R.id.vmsphone_query_select_camera_view)
            .setOnClickListener { showCameraSelector() }
        initCameraAdapter()
        val selectedCamerasText = rootView.findViewById<TextView>(R.id.vmsphone_query_select_cameras)
        // The counter starts at "0/5" because the selection is empty.
        selectedCamerasText.text = MessageFormat.format("{0}/{1}", 0, maxCameras)
        val startTimeText = rootView.findViewById<TextView>(R.id.vmsphone_query_start_time_view)
        startTimeText.text = TimeFormatUtils.formatTime(startCalendar.time)
        rootView.findViewById<TextView>(R.id.vmsphone_query_start_time_select_view).setOnClickListener {
            // The picked calendar replaces startCalendar and updates its label; the complete
            // button's state is left as is.
            showTimePickerDialog(startCalendar,
                object : TimePickBottomDialog.TimePickListener {
                    override fun onTimePicked(calendar: Calendar) {
                        startCalendar = calendar
                        rootView.findViewById<TextView>(R.id.vmsphone_query_start_time_view).text = TimeFormatUtils.formatTime(calendar.time)
                    }
                })
        }
        val endTimeText = rootView.findViewById<TextView>(R.id.vmsphone_query_end_time_view)
        endTimeText.text = TimeFormatUtils.formatTime(endCalendar.time)
        rootView.findViewById<TextView>(R.id.vmsphone_query_end_time_select_view).setOnClickListener {
            showTimePickerDialog(endCalendar,
                object : TimePickBottomDialog.TimePickListener {
                    override fun onTimePicked(calendar: Calendar) {
                        endCalendar = calendar
                        rootView.findViewById<TextView>(R.id.vmsphone_query_end_time_view).text = TimeFormatUtils.formatTime(calendar.time)
                    }
                })
        }
        val completeBtn = rootView.findViewById<HUIPrimaryButton>(R.id.vmsphone_query_select_complete_view)
        // Stays disabled until at least one camera is selected; the tag-click and picker-complete
        // callbacks update it.
        completeBtn.isEnabled = false
        rootView.findViewById<HUIPrimaryButton>(R.id.vmsphone_query_select_complete_view).setOnClickListener { checkQueryParams() }
    }

    /**
     * On the first call it builds the dialog from a RecordQueryCondition holding the given
     * calendar, which needs a context; later calls only move the existing dialog to that calendar.
     */
    private fun showTimePickerDialog(calendar: Calendar, listener: TimePickBottomDialog.TimePickListener) {
        var dialog = timePickDialog
        if (dialog == null) {
            val condition = RecordQueryCondition()
            condition.currCalendar = calendar
            dialog = context?.run { TimePickBottomDialog(this, condition) }
        } else {
            dialog.setTime(calendar)
        }
        // Replacing the listener on each open makes the shared dialog write back into whichever
        // field opened it.
        timePickDialog = dialog!!.apply { setOnTimePickListener(listener) }

        // show is skipped when the dialog is already on screen.
        dialog.takeIf { !it.isShowing }?.show()
    }

    private fun initCameraAdapter() {
        // The adapter reads selectedCameras directly, so there is no separate copy to keep in
        // sync.
        adapter = object : TagAdapter<CaptureResourceBean>(selectedCameras) {
            override fun getView(parent: FlowLayout, position: Int, data: CaptureResourceBean?): View {
                return createCameraView(parent, position, data)
            }

            private fun createCameraView(parent: FlowLayout, position: Int, data: CaptureResourceBean?): View {
                val root = View.inflate(context, R.layout.vmsphone_item_picture_selected_camera, null)
                val cameraNameTV = root.findViewById<TextView>(R.id.item_name_view)
                cameraNameTV.text = data?.cameraName
                // Tag width is the measured name plus 52dp of padding. It is capped at the screen width minus
                // 32dp so a long name cannot exceed that width.
                cameraNameTV.width = Math.min(
                        cameraNameTV.paint.measureText(data?.cameraName).toInt() + TagFlowLayout.dip2px(context, 52f),
                        ScreenUtils.getScreenWidth() - TagFlowLayout.dip2px(context, 32f)
                )
                return root
            }
        }

        rootView.findViewById<TagFlowLayout>(R.id.cameras_flow_layout).also {
            it.adapter = adapter
        }

        rootView.findViewById<TagFlowLayout>(R.id.cameras_flow_layout).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // Tapping a tag deselects it: ArrayList.remove drops the first element equal to
                // the tapped item, then the counter and button are refreshed.
                selectedCameras.remove(adapter.getItem(position))
                adapter.notifyDataChanged()

                rootView.findViewById<TextView>(R.id.vmsphone_query_select_cameras).text = formatCameraCount()

                rootView.findViewById<HUIPrimaryButton>(R.id.vmsphone_query_select_complete_view)
                    .isEnabled = selectedCameras.size > 0
                // Returning true consumes the click.
                return true
            }
        })
    }

    private fun checkQueryParams() {
        // The checks run in order, and only the first failing one shows a toast. For example,
        // start 10:00 with end 09:59 gives -60 seconds and is rejected, while equal times give 0
        // and pass.
        when {
            selectedCameras.isEmpty() -> ToastUtils.showShort(getString(R.string.vmsphone_please_select_query_camera))
            // getTimeSpan(end, start, unit) is (end - start) / unit, so a negative result means
            // the end lies before the start.
            TimeUtils.getTimeSpan(endCalendar.timeInMillis, startCalendar.timeInMillis, 1000) < 0 -> ToastUtils.showShort(getString(R.string.vmsphone_select_start_bigger_end))
            // The span is truncated to whole minutes and compared with 6*60*60 = 21600 minutes (15
            // days): 21600 passes, 21601 is rejected.
            TimeUtils.getTimeSpan(endCalendar.timeInMillis, startCalendar.timeInMillis, 60 * 1000) > maxQueryMinutes -> ToastUtils.showShort(getString(R.string.vmsphone_select_start_end_15))
            else -> startPictureQueryActivity()
        }
    }

    private fun startPictureQueryActivity() {
        // Sets the host activity's orientation to NOSENSOR before the result screen is launched.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        val intent = Intent(activity, PictureQueryShowActivity::class.java)
        val bundle = Bundle()
        // The times are epoch milliseconds. PictureQueryShowActivity must read the same key
        // strings from the "bundle_picture_query_param" extra.
        bundle.putLong("args_picture_query_start_time", startCalendar.timeInMillis)
        bundle.putLong("args_picture_query_end_time", endCalendar.timeInMillis)
        bundle.putParcelableArrayList("args_picture_query_camera_resource", selectedCameras)
        intent.putExtra("bundle_picture_query_param", bundle)
        startActivity(intent)
    }

    /**
     * Returns true only when a visible fragment with the resource tag was found and removed.
     */
    private fun dismissResourceFragment(): Boolean {
        fragmentManager?.let { fm ->
            fm.findFragmentByTag("fragment_picture_query_resource")?.let {
                if (it.isVisible) {
                    FragmentUtils.removeFragment(fm, "fragment_picture_query_resource")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each open creates a new picker seeded with the current selection. A non-null result replaces
     * the whole selection and refreshes the counter and button, while a null result leaves them
     * unchanged.
     */
    private fun showCameraSelector() {
        val resourceFragment = PictureQueryResourceFragment()
        resourceFragment.setSelectedCameras(selectedCameras)
        resourceFragment.setResourceCompleteListener(object : PictureQueryResourceFragment.OnResourceCompleteListener {
            override fun onResourceComplete(resources: ArrayList<CaptureResourceBean>?) {
                if (resources != null) {
                    selectedCameras.clear()
                    selectedCameras.addAll(resources)
                    adapter.notifyDataChanged()
                    rootView.findViewById<TextView>(R.id.vmsphone_query_select_cameras)
                        .text = formatCameraCount()

                    rootView.findViewById<HUIPrimaryButton>(R.id.vmsphone_query_select_complete_view)
                        .isEnabled = selectedCameras.size > 0
                }
            }
        })
        addFragment(resourceFragment, "fragment_picture_query_resource")
    }

    private fun addFragment(fragment: Fragment, tag: String) {
        // Adds the picker over the activity's content root, under the same tag that
        // dismissResourceFragment looks up.
        FragmentUtils.addFragment(fragmentManager!!, fragment, android.R.id.content, tag)
    }

    /**
     * With three cameras selected this gives "3/5".
     */
    private fun formatCameraCount(): String = MessageFormat.format("{0}/{1}", selectedCameras.size, maxCameras)

    companion object Factory {

        @JvmStatic
        fun newInstance(): PictureQueryHomeFragment = PictureQueryHomeFragment()

    }
}
