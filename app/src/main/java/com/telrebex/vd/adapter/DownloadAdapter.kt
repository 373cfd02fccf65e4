/*
 * Shows a list of video URLs as thumbnail rows, each with a download button and a play button.
 * Callers feed URLs in through addLink, which skips duplicates, and can empty the list with clear.
 * A download tap is passed to two DownloadClickListener objects in turn. A play tap opens
 * VideoPlayActivity with the URL. The context used for loading images and starting activities is
 * captured when the first view holder is created, so it is always set before any row is bound.
 */
package com.telrebex.vd.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telrebex.vd.R
import com.telrebex.vd.ui.VideoPlayActivity

/**
 * Both listeners get the same URL on every download tap: listener is called first, then
 * downloadActListener.
 */
class DownloadAdapter(val listener: DownloadClickListener, val downloadActListener: DownloadClickListener) :
    RecyclerView.Adapter<DownloadAdapter.MyViewHolder>() {
    /**
     * Assigned in onCreateViewHolder; RecyclerView creates a holder before binding it, so
     * onBindViewHolder can rely on this value.
     */
    private lateinit var context: Context

    /**
     * Keeps URLs in the order they were added; addLink keeps each URL only once.
     */
    var videoList: ArrayList<String> = ArrayList()

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val iv: ImageView = v.findViewById(R.id.iv)
        val ivDownload: ImageView = v.findViewById(R.id.ivDownload)
        val ivView: ImageView = v.findViewById(R.id.ivView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.row_download, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val options = RequestOptions()
        options.isMemoryCacheable

        // Glide shows this spinning drawable in the row until the thumbnail has loaded.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()

        Glide.with(context)
            .setDefaultRequestOptions(options)
            .load(videoList[position])
            .placeholder(circularProgressDrawable)
            .into(holder.iv)

        holder.ivDownload.setOnClickListener {
            listener.onDownloadClicked(videoList[position])
            downloadActListener.onDownloadClicked(videoList[position])
        }

        // The URL is passed under the key "url". FilesAdapter passes a local path under the key
        // "location" instead.
        holder.ivView.setOnClickListener {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("url", videoList[position])
            context.startActivity(intent)
        }
    }

    /**
     * Adds the URL only if it is not already in the list, then redraws the whole list. Adding the
     * same URL twice leaves the list unchanged and does not notify.
     */
    fun addLink(url: String) {
        Log.v("checkingadapter", "" + url)
        if (!videoList.contains(url)) {
            videoList.add(url)
            try {
                notifyDataSetChanged()
            }catch (e:Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Empties the list and redraws it, so every row disappears.
     */
    fun clear()
    {
        videoList.clear()
        notifyDataSetChanged()
    }


    interface DownloadClickListener {
        fun onDownloadClicked(url: String)
    }
}
