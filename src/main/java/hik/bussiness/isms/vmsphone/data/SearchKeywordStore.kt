package hik.bussiness.isms.vmsphone.data

import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword

/**
 * The search history, one list per resource type, newest first. Calls may block.
 */
interface SearchKeywordStore {

    fun getKeywords(type: String): List<SearchKeyword>

    fun addKeyword(keyword: String?, type: String)

    fun clearKeywords(type: String)
}
