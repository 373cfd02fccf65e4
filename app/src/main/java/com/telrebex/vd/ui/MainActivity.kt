/*
 * Hosts the home screen: a toolbar with a navigation drawer, a list filled by HomeAdapter and a
 * button that opens HowActivity. Drawer items and menu items start other screens. The lock and
 * settings entries both open LockScreenActivity with extra "d" set to "s", so the settings screen
 * opens only after the PIN matches. The drawer toggle is created in onCreate and used by the
 * configuration, options-menu and drawer-listener code.
 */
package com.telrebex.vd.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.telrebex.vd.R
import com.telrebex.vd.adapter.HomeAdapter
import com.telrebex.vd.utils.AppRate

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate; onConfigurationChanged and onOptionsItemSelected use it, so they must
     * not run before onCreate.
     */
    lateinit var toggle: ActionBarDrawerToggle

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the lock screen whatever the "lock" preference holds; the extra sends a match
            // on to SettingsActivity.
            R.id.appLock -> {
                val intent = Intent(this, LockScreenActivity::class.java)
                intent.putExtra("d", "s")
                startActivity(intent)
            }
            R.id.url -> startActivity(Intent(this, UrlDownloadActivity::class.java))
            R.id.downloaded -> startActivity(Intent(this, DownloadedActivity::class.java))
            // Opens the store page for this app's package name through whichever activity handles
            // ACTION_VIEW.
            R.id.rateUs -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
        // Runs for every item, unknown ones included; returning true marks the item as selected.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Any exception thrown while setting up the rating prompt is only printed, so it cannot
        // stop the screen from being built.
        try {
            AppRate.app_launched(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        toggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)


        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // Called after the listener is added so the drawer indicator matches the drawer's current
        // state.
        toggle.syncState()
        title = "Video Downloader"
        setUpDash()
        val btnHow: Button = findViewById(R.id.how)
        btnHow.setOnClickListener {
            startActivity(Intent(this, HowActivity::class.java))
        }
    }

    private fun setUpDash() {
        val adapter = HomeAdapter()
        val rv: RecyclerView = findViewById(R.id.rvFileList)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        toggle.onConfigurationChanged(newConfig)
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does it fall through to the
     * default handling.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_dash, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.settings -> {
                val intent = Intent(this, LockScreenActivity::class.java)
                intent.putExtra("d", "s")
                startActivity(intent)
                true
            }
            R.id.files -> {
                startActivity(Intent(this, DownloadedActivity::class.java))
                true
            }
            else -> {
                // Other items go to the toggle first, so the home icon opens or closes the drawer.
                if (toggle.onOptionsItemSelected(item)) {
                    true
                } else {
                    super.onOptionsItemSelected(item)
                }
            }
        }
    }

}
