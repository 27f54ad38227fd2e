package hik.bussiness.isms.vmsphone.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hik.bussiness.isms.vmsphone.data.bean.LocalResource
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword
import hik.common.isms.vmslogic.data.bean.ResourceBean
import hik.common.hi.framework.manager.HiFrameworkApplication

/**
 * Makes the search history store, kept in the app's preferences.
 */
object SearchKeywordStoreFactory {

    @JvmStatic
    fun create(): SearchKeywordStore = PreferenceKeywordStore()

    /** The camera a collected entry names, to play it. */
    @JvmStatic
    fun toResourceBean(resource: LocalResource): ResourceBean = ResourceBean().apply {
        indexCode = resource.indexCode
        name = resource.name
        cameraType = resource.cameraType
    }

    /**
     * Keeps up to [MAX_KEYWORDS] keywords per type, newest first; a repeated keyword moves to the
     * front, and blank ones are not kept.
     */
    private class PreferenceKeywordStore : SearchKeywordStore {

        private val preferences = HiFrameworkApplication.getInstance()
            .getSharedPreferences("vmsphone_search_history", Context.MODE_PRIVATE)

        @Synchronized
        override fun getKeywords(type: String): List<SearchKeyword> {
            val json = preferences.getString(type, null) ?: return emptyList()
            val words: List<String> = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
            return words.map { SearchKeyword(it) }
        }

        @Synchronized
        override fun addKeyword(keyword: String?, type: String) {
            if (keyword.isNullOrBlank()) {
                return
            }
            val words = getKeywords(type).map { it.keyWord }.toMutableList()
            words.remove(keyword)
            words.add(0, keyword)
            preferences.edit().putString(type, Gson().toJson(words.take(MAX_KEYWORDS))).apply()
        }

        @Synchronized
        override fun clearKeywords(type: String) {
            preferences.edit().remove(type).apply()
        }
    }

    private const val MAX_KEYWORDS = 10
}
