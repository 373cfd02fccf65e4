/*
 * Immutable record of a title, desc, icon and backColor for one menu entry.
 */
package com.telrebex.vd.model

data class DashMenu(
    val title: String,
    val desc: String,
    val icon: Int,
    val backColor: Int
)
