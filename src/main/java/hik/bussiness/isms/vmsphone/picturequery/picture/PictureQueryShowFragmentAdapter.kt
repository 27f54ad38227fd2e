/*
 * Pages one PictureQueryShowFragment per camera, built from that camera's code when the pager
 * first needs that position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is
 * resumed; the others stay started.
 */
package hik.bussiness.isms.vmsphone.picturequery.picture

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean

/**
 * One page of captured pictures per camera, in the order of the cameras.
 */
class PictureQueryShowFragmentAdapter(
    fragmentManager: FragmentManager,
    private val cameras: ArrayList<CaptureResourceBean>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = cameras.size

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position.
     */
    override fun getItem(position: Int): Fragment =
        PictureQueryShowFragment.newInstance(cameras[position].cameraIndexCode)
}
