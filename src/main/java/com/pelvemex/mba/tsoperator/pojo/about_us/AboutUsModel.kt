/*
 * Answer of the about_us call, a single optional aboutUs string.
 */
package com.pelvemex.mba.tsoperator.pojo.about_us

data class AboutUsModel(val aboutUs: String? = null)
