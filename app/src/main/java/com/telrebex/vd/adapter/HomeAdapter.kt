/*
 * Dashboard grid with four fixed entries: Facebook, Instagram, a URL downloader and downloaded
 * videos. The menu list is filled the first time a view holder is created. RecyclerView always
 * creates a holder before binding it, so the list is ready before any row reads it. A tap is
 * routed by row position, so the order of entries in setUpMenuList must match the cases in the
 * click handler. Facebook and Instagram open the same FbActivity; Instagram is marked by the extra
 * "url" = "i".
 */
package com.telrebex.vd.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telrebex.vd.R
import com.telrebex.vd.model.DashMenu
import com.telrebex.vd.ui.DownloadedActivity
import com.telrebex.vd.ui.FbActivity
import com.telrebex.vd.ui.UrlDownloadActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class HomeAdapter() : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {
    private lateinit var context: Context
    /**
     * Empty until setUpMenuList runs on the first onCreateViewHolder; afterwards it holds exactly
     * four entries.
     */
    var menuList: ArrayList<DashMenu> = ArrayList()

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvName = v.findViewById(R.id.tvName) as TextView
        val tvDesc = v.findViewById(R.id.tv) as TextView
        val iv = v.findViewById(R.id.iv) as CircleImageView
        val layout = v.findViewById(R.id.layoutPlay) as ViewGroup
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.row_home, parent, false)

        // Runs for every holder that is created, but the isEmpty check in setUpMenuList means only
        // the first call adds entries.
        setUpMenuList()

        return MyViewHolder(view)
    }

    /**
     * The order matters: position 0 is Facebook, 1 Instagram, 2 Url and 3 Downloaded Videos, which
     * is how the click handler in onBindViewHolder routes taps.
     */
    private fun setUpMenuList() {
        if (menuList.isEmpty()) {
            menuList.add(
                DashMenu(
                    "Facebook",
                    "Download videos from Facebook",
                    R.drawable.fb,
                    R.color.home_orange
                )
            )
            menuList.add(
                DashMenu(
                    "Instagram",
                    "Download videos from Instagram",
                    R.drawable.insta,
                    R.color.home_blue
                )
            )
            menuList.add(
                DashMenu(
                    "Url",
                    "From video / post url download",
                    R.drawable.url,
                    R.color.home_yellow
                )
            )
            menuList.add(
                DashMenu(
                    "Downloaded Videos",
                    "See videos you downloaded",
                    R.drawable.video,
                    R.color.home_green
                )
            )
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.tvName.text = menuList[position].title
        holder.tvDesc.text = menuList[position].desc

        Glide.with(context).load(menuList[position].icon).into(holder.iv)
        // backColor holds a color resource id, so ContextCompat.getColor turns it into the actual
        // color before it is applied behind the circular icon.
        holder.iv.setCircleBackgroundColor(
            ContextCompat.getColor(
                context, menuList[position].backColor
            )
        )

        // Routing uses only the position. Moving an entry in setUpMenuList without changing these
        // cases would send taps to the wrong screen.
        holder.layout.setOnClickListener {
            when (position) {
                0 -> {
                    val intent = Intent(context, FbActivity::class.java)
                    context.startActivity(intent)
                }
                // Opens the same activity as position 0; the only difference is the "url" extra
                // set to "i".
                1 -> {
                    val intent = Intent(context, FbActivity::class.java)
                    intent.putExtra("url", "i")
                    context.startActivity(intent)
                }
                2 -> {
                    val intent = Intent(context, UrlDownloadActivity::class.java)
                    context.startActivity(intent)
                }
                3 -> {
                    val intent = Intent(context, DownloadedActivity::class.java)
                    context.startActivity(intent)
                }

            }
        }
    }

    /**
     * Fixed at 4, not menuList.size. This lets RecyclerView create holders while the list is still
     * empty, and the first onCreateViewHolder then fills it.
     */
    override fun getItemCount(): Int {
        return 4
    }


}
