/*
 * Tests the PIN screen's keypad and PIN matching, and the lock settings reached through it. Each
 * test turns the lock preference on before launching, so the launcher lands on the PIN screen.
 * Helpers tap keypad cells by their grid position and read the four PIN boxes back as one string.
 * The settings tests enter the default PIN 1234 through the drawer's app lock item.
 */
package com.telrebex.vd

import android.app.Activity
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.telrebex.vd.ui.LockScreenActivity
import com.telrebex.vd.ui.MainActivity
import com.telrebex.vd.ui.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockTest {
    /**
     * The default preferences hold the lock, resume and pin values the app reads.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun lockedStart(): Activity {
        prefs.edit().putBoolean("lock", true).commit()
        return Screens.launch()
    }

    /** Taps the keypad: digits, or "<" for backspace. */
    private fun Activity.type(keys: String) {
        val grid = findViewById<GridView>(R.id.gridView)
        // Keypad cells: digits 1 to 9 sit at positions 0 to 8, 0 at 10 and backspace at 11. For
        // example '3' - '1' = 2.
        for (key in keys) grid.getChildAt(if (key == '<') 11 else if (key == '0') 10 else key - '1').performClick()
    }

    /**
     * Joins the four boxes with "|", so "1|2||" means the first two are filled.
     */
    private fun Activity.boxes() = listOf(R.id.etFirst, R.id.etSecond, R.id.etThird, R.id.etForth)
        .joinToString("|") { findViewById<EditText>(it).text.toString() }

    @Test
    fun keypadFillsBoxesInOrderAndDefaultPinOpensHome() {
        val lock = lockedStart()
        assertTrue(lock is LockScreenActivity)
        // With no saved PIN the hint is visible, and the default PIN 1234 is accepted.
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.hint).visibility)
        lock.type("12")
        assertEquals("1|2||", lock.boxes())
        lock.type("<")
        assertEquals("1|||", lock.boxes())
        // "234" after the remaining "1" completes 1234, which opens home and closes the PIN
        // screen.
        lock.type("234")
        assertTrue(Screens.next(lock) is MainActivity)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun wrongPinSaysNoMatchAndExitLeaves() {
        val lock = lockedStart()
        // A full but wrong PIN shows "No Match" and starts nothing.
        lock.type("1235")
        assertEquals("No Match", lock.findViewById<TextView>(R.id.condition).text.toString())
        assertNull(shadowOf(lock).nextStartedActivity)
        lock.findViewById<View>(R.id.exit).performClick()
        assertTrue(lock.isFinishing)
    }

    @Test
    fun savedPinReplacesTheDefaultAndHidesTheHint() {
        prefs.edit().putString("pin", "4321").commit()
        val lock = lockedStart()
        // A saved PIN hides the hint, and the default stops matching.
        assertEquals(View.INVISIBLE, lock.findViewById<View>(R.id.hint).visibility)
        lock.type("1234")
        assertEquals("No Match", lock.findViewById<TextView>(R.id.condition).text.toString())
        // Four backspaces clear the boxes before the saved PIN is typed.
        lock.type("<<<<4321")
        assertTrue(Screens.next(lock) is MainActivity)
    }

    /**
     * Drawer app lock leads to the PIN screen, and 1234 leads on to settings.
     */
    private fun openSettings(): SettingsActivity {
        val home = Screens.launch()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.appLock, 0)
        val lock = Screens.next(home)
        lock.type("1234")
        return Screens.next(lock) as SettingsActivity
    }

    @Test
    fun resumeSwitchIsEnabledOnlyWhileLockIsOn() {
        val settings = openSettings()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
        val resume = fragment.findPreference<androidx.preference.Preference>("resume")!!
        // Resume starts disabled because the lock preference is off.
        assertFalse(resume.isEnabled)
        // List row 1 is the lock switch and row 0 the PIN field.
        val lockRow = fragment.listView.getChildAt(1)
        lockRow.performClick()
        assertTrue(prefs.getBoolean("lock", false))
        assertTrue(resume.isEnabled)
        lockRow.performClick()
        assertFalse(resume.isEnabled)
    }

    @Test
    fun pinFieldTakesFourNumbersAtMost() {
        val settings = openSettings()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
        fragment.listView.getChildAt(0).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Idling first lets the PIN field's edit dialog attach as a dialog fragment.
        val dialog = fragment.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        val edit = dialog.dialog!!.findViewById<EditText>(android.R.id.edit)
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.inputType)
        // Six digits typed, only four kept, and the field accepts numbers only.
        edit.setText("123456")
        assertEquals("1234", edit.text.toString())
    }
}
