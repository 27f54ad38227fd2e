/*
 * Shows the picture detail screen: on first creation it reads the selected position from the
 * intent (default 0), passes the list from PictureQueryShowViewModel.SharedListAccess to a new
 * PictureDetailFragment and adds it over the content view. If that list is null, the fragment gets
 * no data.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import android.os.Bundle
import hik.common.isms.basic.base.BaseActivity
import hik.common.isms.basic.utils.FragmentUtils

/**
 * @Description 抓拍图片详情activity
 */
class PictureDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, because the fragment manager restores the fragment already added;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showDetailFragment()
        }
    }

    /**
     * 显示图片详情fragment
     */
    private fun showDetailFragment() {
        val position: Int = intent.getIntExtra("args_picture_query_picture_position", 0)
        val detailFragment = PictureDetailFragment()
        val queryResultList = PictureQueryShowViewModel.SharedListAccess.getSharedList()
        queryResultList?.run {
            detailFragment.setData(this, position)
        }
        FragmentUtils.addFragment(
            supportFragmentManager,
            detailFragment,
            android.R.id.content,
            "fragment_picture_query_detail"
        )
    }

    override fun onDestroy() {
        // During a configuration change the shared list is kept; it is cleared only when the
        // activity is really being destroyed.
        if (!isChangingConfigurations) {
            PictureQueryShowViewModel.SharedListAccess.setSharedList(null)
        }
        super.onDestroy()
    }
}
