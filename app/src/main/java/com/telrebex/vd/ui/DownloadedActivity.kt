/*
 * Lists the files in the app's download folder and shows each one as a VideoModel row in a
 * RecyclerView through FilesAdapter. The folder is a public Downloads subfolder before Android Q,
 * and from Q on it is a path under the app's own external files directory. If the folder cannot be
 * listed, the empty-state text and icon are shown instead. Back and the up arrow both first try
 * the interstitial ad from BaseActivity.
 */
package com.telrebex.vd.ui

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrebex.vd.R
import com.telrebex.vd.adapter.FilesAdapter
import com.telrebex.vd.model.VideoModel
import kotlinx.android.synthetic.main.activity_downloaded.*
import java.io.File

class DownloadedActivity : BaseActivity() {

    private val filesList = ArrayList<VideoModel>()
    private lateinit var filesAdapter: FilesAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloaded)

        title = "Downloaded Videos"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        val downloadFolderName: String
        // For example, on API 28 the path ends in Downloads/Fb Downloads/, and on API 29 it ends
        // in Movies/Fb Downloads/ under the app's external files directory.
        downloadFolderName = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/Fb Downloads/"
        } else {
            getExternalFilesDir(null).toString() + "/Movies/Fb Downloads/"
        }

        val direct: File = File(downloadFolderName)
        // listFiles returns null when the folder is missing or unreadable, which takes the else
        // branch.
        val fileList = direct.listFiles()

        Log.d("Filescheck", "FileName:" + direct.absolutePath);
        if(fileList!=null) {

            for (i in fileList.indices) {
                Log.d("Files", "FileName:" + fileList[i].getName() + "-" + fileList[i].absolutePath);
                filesList.add(
                    VideoModel(
                        fileList[i].getName(),
                        fileList[i].absolutePath
                    )
                )
                // The placeholders are hidden as soon as one file is found; repeating this for
                // later files changes nothing.
                noText.visibility = View.GONE
                noIcon.visibility = View.GONE
            }

            filesAdapter = FilesAdapter(filesList)
            rvFileList.layoutManager = LinearLayoutManager(this)
            rvFileList.adapter = filesAdapter
        }else{
            noText.visibility = View.VISIBLE
            noIcon.visibility = View.VISIBLE
        }


    }

    override fun onBackPressed() {
        // Both branches call super.onBackPressed, so back proceeds whether or not an ad was shown.
        if (showInterstitialAd(true)) {
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The toolbar up arrow goes through the same ad-then-back path as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
