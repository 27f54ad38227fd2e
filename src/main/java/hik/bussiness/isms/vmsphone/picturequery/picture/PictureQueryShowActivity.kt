/*
 * Shows capture pictures grouped by camera in tabs. onCreate builds the view model with the
 * factory from PictureQueryDependencies, reads the query times and camera resources from the
 * intent bundle, creates one tab per camera name, and binds a ViewPager whose
 * PictureQueryShowFragmentAdapter receives the same resource list. These steps must run in this
 * order: setupTabs reads the lateinit cameraNameList, which initFromIntent sets only when the
 * bundle is present. A back press first closes a visible picture detail fragment, and only
 * otherwise leaves the screen.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import hik.bussiness.isms.vmsphone.R
import hik.bussiness.isms.vmsphone.picturequery.PictureQueryDependencies
import hik.common.isms.basic.base.BaseActivity
import hik.common.isms.basic.utils.FragmentUtils
import hik.common.isms.corewrapper.utils.HikTimeUtils
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.hui.tablayout.HuiTabLayoutView
import java.util.ArrayList
import java.util.Calendar

/**
 * @Description 显示抓拍图片activity
 */
class PictureQueryShowActivity : BaseActivity() {

    private lateinit var viewModel: PictureQueryShowViewModel

    private lateinit var cameraNameList: ArrayList<String>

    private var captureResources = ArrayList<CaptureResourceBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before initFromIntent, which writes startTime and endTime into
        // it.
        viewModel = ViewModelProviders.of(
            this,
            PictureQueryDependencies.getViewModelFactory()
        ).get(PictureQueryShowViewModel::class.java)
        setContentView(R.layout.vmsphone_activity_picture_query_show)
        initFromIntent()
        setupTabs()
        setupViewPager()
    }

    /**
     * 接受上个页面传入数据
     */
    private fun initFromIntent() {
        intent.getBundleExtra("bundle_picture_query_param")?.run {
            //查询时间参数
            val defStartCalendar =
                HikTimeUtils.getDefaultStartCalendar()
            // A missing start time falls back to HikTimeUtils' default start, and a missing end
            // time falls back to the current time.
            val startTime = getLong("args_picture_query_start_time", defStartCalendar.timeInMillis)
            val defEndCalendar = Calendar.getInstance()
            val endTime = getLong("args_picture_query_end_time", defEndCalendar.timeInMillis)
            viewModel.startTime = startTime
            viewModel.endTime = endTime
            //设备查询参数
            getParcelableArrayList<CaptureResourceBean>("args_picture_query_camera_resource")?.let {
                captureResources.addAll(it)
            }
            cameraNameList = arrayListOf<String>().apply {
                captureResources.forEach {
                    add(it.cameraName)
                }
            }
        }
    }

    /**
     * 初始化顶部tab
     */
    private fun setupTabs() {
        findViewById<ImageView>(R.id.picture_show_back).setOnClickListener {
            finish()
        }
        val list: List<String> = cameraNameList


         (findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout)).initTabs()
         ( findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout)).addTabs(list)
    }

    /**
     * 初始化viewPager
     */
    private fun setupViewPager() {
        val adapter = PictureQueryShowFragmentAdapter(supportFragmentManager, captureResources)
        findViewById<ViewPager>(R.id.picture_show_viewpager).adapter = adapter
         (findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout)).setupWithViewPager(findViewById<ViewPager>(R.id.picture_show_viewpager))
    }

    override fun onBackPressed() {
        // The back press is consumed when a visible detail fragment was removed.
        if (dismissFragment("fragment_picture_query_detail")) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 根据fragment tag移除图片详情页面
     */
    private fun dismissFragment(tag: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        fragment?.run {
            // Only a visible fragment is removed. A fragment that exists but is hidden leaves the
            // back press to the default handling.
            if (isVisible) {
                FragmentUtils.removeFragment(supportFragmentManager, tag)
                return true
            }
        }
        return false
    }

}
