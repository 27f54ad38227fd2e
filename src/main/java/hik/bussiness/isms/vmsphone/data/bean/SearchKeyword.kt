package hik.bussiness.isms.vmsphone.data.bean

import androidx.annotation.Keep

/**
 * One keyword of the search history.
 */
@Keep
data class SearchKeyword(val keyWord: String)
