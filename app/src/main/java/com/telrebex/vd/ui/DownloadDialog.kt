package com.telrebex.vd.ui

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrebex.vd.DisplayCompleteNoti
import com.telrebex.vd.R
import com.telrebex.vd.adapter.DownloadAdapter
import java.io.File
import java.net.URL

/**
 * Lists the video links found on the page. A download click goes to the given listener first,
 * then to this dialog, which saves the video into the folder that DownloadedActivity lists.
 */
class DownloadDialog(listener: DownloadAdapter.DownloadClickListener) : DialogFragment(),
    DownloadAdapter.DownloadClickListener {

    // Built once, so links added before the dialog is shown stay listed.
    private val adapter = DownloadAdapter(listener, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rv = inflater.inflate(R.layout.dialog_download, container, false) as RecyclerView
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        return rv
    }

    /**
     * FbActivity calls this from a background thread; the list is changed on the main thread, so
     * a dialog that is showing lays out the new row.
     */
    fun addUrl(url: String) {
        Handler(Looper.getMainLooper()).post { adapter.addLink(url) }
    }

    override fun onDownloadClicked(url: String) {
        val context = requireContext().applicationContext
        // The same folder rule as DownloadedActivity.
        val folder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/Fb Downloads/"
        } else {
            context.getExternalFilesDir(null).toString() + "/Movies/Fb Downloads/"
        }
        object : Thread() {
            override fun run() {
                val file = File(folder, System.currentTimeMillis().toString() + ".mp4")
                try {
                    file.parentFile?.mkdirs()
                    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    DisplayCompleteNoti(context)
                } catch (e: Exception) {
                    // A failed download leaves no partial file behind.
                    file.delete()
                    e.printStackTrace()
                }
            }
        }.start()
    }
}
