package com.pelvemex.mba.tsoperator.pojo.recent_search

// A search as handed to AvailableRoutesActivity.
data class RecentSearch(
    val originId: String? = null,
    val originName: String? = null,
    val destId: String? = null,
    val destName: String? = null
)
