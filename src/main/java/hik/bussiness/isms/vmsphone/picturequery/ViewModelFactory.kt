/*
 * Creates the two picture-query view models, each with a new data source from
 * PictureQueryDependencies, and throws for any other class.
 */
package hik.bussiness.isms.vmsphone.picturequery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hik.bussiness.isms.vmsphone.picturequery.picture.PictureQueryShowViewModel
import hik.bussiness.isms.vmsphone.picturequery.resource.PictureQueryResourceViewModel

class ViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom matches the requested class against each view model in turn. The
        // unchecked cast to T is sound because the created instance is an object of the matched
        // class.
        return when {
            modelClass.isAssignableFrom(PictureQueryResourceViewModel::class.java) ->
                PictureQueryResourceViewModel(dataRepository = PictureQueryDependencies.getDataSource()) as T
            modelClass.isAssignableFrom(PictureQueryShowViewModel::class.java) ->
                PictureQueryShowViewModel(dataRepository = PictureQueryDependencies.getDataSource()) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
