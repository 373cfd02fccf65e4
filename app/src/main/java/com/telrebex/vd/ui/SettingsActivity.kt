/*
 * Hosts a preference fragment built from settings_pref, with the toolbar's home button acting as
 * back. The fragment limits the "pin" editor to at most four numeric characters. It enables the
 * "resume" switch only while the "lock" preference is true. That state is set when the preferences
 * are created and refreshed by a change listener that is registered in onResume and removed in
 * onPause.
 */
package com.telrebex.vd.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.MenuItem
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.telrebex.vd.R

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)





        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, MySettingsFragment())
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        title = "Settings"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        class MySettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
                setPreferencesFromResource(R.xml.settings_pref, rootKey)
                // The "pin" key must exist in the XML, or the non-null assertion below throws.
                val pinPreference: EditTextPreference? = findPreference<EditTextPreference>("pin")
                // Runs each time the dialog's editor is bound: it sets a numeric keyboard, selects
                // the existing text so typing replaces it, and caps the length at four characters;
                // shorter PINs are still accepted.
                pinPreference!!.setOnBindEditTextListener(
                    EditTextPreference.OnBindEditTextListener { editText ->
                        editText.inputType =
                            InputType.TYPE_CLASS_NUMBER
                        editText.selectAll()
                        val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(4))
                        editText.filters = filterArray
                    })

                val switchPreference: SwitchPreferenceCompat? = preferenceScreen.findPreference("resume")
                if (switchPreference != null) {
                    val selectedPref = preferenceManager?.sharedPreferences
                    // Reads "lock" with a default of false, so the switch starts disabled until
                    // lock has been turned on.
                    val lock: Boolean = selectedPref!!.getBoolean("lock", false)

                    switchPreference.apply {
                        isEnabled = lock
                    }
                }
            }

            /**
             * Runs for a change to any key, not only "lock"; for example, turning lock off
             * disables "resume" at once.
             */
            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {

                val switchPreference: SwitchPreferenceCompat? = preferenceScreen.findPreference("resume")
                if (switchPreference != null) {


                    switchPreference.apply {
                        // Any change copies the current "lock" value to the switch.
                        isEnabled = sharedPreferences!!.getBoolean("lock", false)
                    }
                }
            }

            override fun onResume() {
                super.onResume()
                // The listener is registered only while the fragment is resumed and is paired with
                // the unregister in onPause.
                preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
            }

            override fun onPause() {
                super.onPause()
                preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            }
        }
    }
}
