/*
 * Supplies the picture-query screens with a new ViewModelFactory or a new VmsPhoneRepository on
 * each call.
 */
package hik.bussiness.isms.vmsphone.picturequery

import hik.bussiness.isms.vmsphone.data.VmsPhoneDataSource
import hik.bussiness.isms.vmsphone.data.VmsPhoneRepository

object PictureQueryDependencies {

    fun getViewModelFactory() = ViewModelFactory()

    fun getDataSource(): VmsPhoneDataSource = VmsPhoneRepository()
}
