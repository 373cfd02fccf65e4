/*
 * Plays one video full screen, chosen from intent extras. A "url" string is handed to the
 * VideoView as a path. Otherwise a "location" file path is turned into a content URI through
 * FileProvider with authority packageName + ".provider". Either way a MediaController anchored to
 * the view is attached and playback starts at once. If neither extra has text, only a toast is
 * shown and the screen stays blank.
 */
package com.telrebex.vd.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.telrebex.vd.R
import java.io.File

class VideoPlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_play)
        var url: String? = null
        var location: String? = null
        val bundle = intent.extras
        if(bundle != null)
        {
            url = bundle.getString("url")
        }

        if(bundle != null)
        {
            location = bundle.getString("location")
        }
        // "url" wins when both extras are set, and "location" is then ignored. TextUtils.isEmpty
        // treats null and "" alike, so a missing bundle or key falls through to the next case.
        if(!TextUtils.isEmpty(url))
        {
            findViewById<VideoView>(R.id.videoView).setVideoPath(url)
        val mediaController = MediaController(this)
            mediaController.setAnchorView(findViewById<VideoView>(R.id.videoView))
            findViewById<VideoView>(R.id.videoView).setMediaController(mediaController)
            findViewById<VideoView>(R.id.videoView).start()
        }
        else
        {
            if(!TextUtils.isEmpty(location))
            {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths the provider is configured to share. The authority string has to match the
                // provider declared for this package.
                val uri = FileProvider.getUriForFile(this,
                    applicationContext.packageName + ".provider",
                    File(location)
                );

                findViewById<VideoView>(R.id.videoView).setVideoURI(uri)
                val mediaController = MediaController(this)
                mediaController.setAnchorView(findViewById<VideoView>(R.id.videoView))
                findViewById<VideoView>(R.id.videoView).setMediaController(mediaController)
                findViewById<VideoView>(R.id.videoView).start()
            }
            else
            {
                // The activity stays open with no video, so the user leaves it with Back.
                Toast.makeText(this, "Cannot play this video", Toast.LENGTH_LONG).show()
            }
        }

    }
    override fun onBackPressed() {
        super.onBackPressed()
        Log.v("finishedcheck","activity should be finished")
        this.finish()
    }
}
