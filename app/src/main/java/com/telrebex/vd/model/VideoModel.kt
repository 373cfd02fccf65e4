/*
 * Pairs a file name with its location; DownloadedActivity builds one for each listed file.
 */
package com.telrebex.vd.model

data class VideoModel(
    val name: String,
    val location: String
)
