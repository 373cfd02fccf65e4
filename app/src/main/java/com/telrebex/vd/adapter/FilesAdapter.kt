/*
 * Lists saved video files from a caller-supplied list of VideoModel. Each row shows the name and a
 * thumbnail, and has play, share and delete actions. The thumbnail and the share action both turn
 * the file path into a content URI through FileProvider, using the authority packageName +
 * ".provider". Delete removes the file on disk and the entry from the shared list. Because the
 * list is changed in place, the caller's list changes too.
 */
package com.telrebex.vd.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.telrebex.vd.R
import com.telrebex.vd.model.VideoModel
import com.telrebex.vd.ui.VideoPlayActivity

import java.io.File

/**
 * The same list object the caller passed in; the delete action removes entries from it directly.
 */
class FilesAdapter(val filesList: ArrayList<VideoModel>) :
    RecyclerView.Adapter<FilesAdapter.MyViewHolder>() {
    private lateinit var context: Context


    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvName = v.findViewById(R.id.tvName) as TextView
        val iv = v.findViewById(R.id.iv) as ImageView
        val layout = v.findViewById(R.id.layoutPlay) as ViewGroup
        val ivShare = v.findViewById(R.id.ivShare) as ImageView
        val ivDelete = v.findViewById(R.id.ivDelete) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.row_files, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filesList.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tvName.text = filesList[position].name

        // The authority must match the provider registered for the app. For example, the package
        // com.telrebex.vd gives the authority "com.telrebex.vd.provider".
        val uri: Uri = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".provider",
            File(filesList[position].location)
        )

        // thumbnail(0.1f) makes Glide first show a copy at 10% of the target size, then replace it
        // with the full image.
        Glide.with(context).load(uri).thumbnail(0.1f).into(holder.iv)

        holder.layout.setOnClickListener {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("location", filesList[position].location)
            context.startActivity(intent)
        }

        holder.ivShare.setOnClickListener {

            val uri: Uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                File(filesList[position].location)
            )

            // Casts the context to Activity, so this adapter must sit in a RecyclerView whose
            // context is an Activity. The share sheet is offered for the content URI with type
            // video/mp4.
            ShareCompat.IntentBuilder.from(context as Activity)
                .setStream(uri) // uri from FileProvider
                .setType("video/mp4")
                .setChooserTitle("Share video...")
                .startChooser()
        }

        // Deletes the file from storage first, then removes its entry and redraws every row.
        holder.ivDelete.setOnClickListener {
            val file: File = File(filesList[position].location)
            file.delete()
            filesList.removeAt(position)
            notifyDataSetChanged()
        }
    }
}
