/*
 * Shows a PIN pad that must be passed before the main or settings screen opens. The grid adapter
 * sends each key press through PinTypedListener, which fills the first empty of four one-character
 * fields or clears the last filled one. A GenericTextWatcher on each field moves focus and, after
 * every change, joins the four fields and compares them with the stored "pin" preference, which
 * defaults to "1234". On a match the activity opens SettingsActivity when it was started with
 * extra "d" equal to "s", otherwise MainActivity, and then finishes.
 */
package com.telrebex.vd.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.telrebex.vd.R
import com.telrebex.vd.adapter.GridAdapter

class LockScreenActivity : AppCompatActivity() {

    /**
     * The override has no body, so the back key does not leave this screen; the ways out are a
     * matching PIN or the exit text, which calls finishAffinity.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
        val selectedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val selectedPin = selectedPref.getString("pin", "1234")!!

        // The hint shows only while the stored PIN equals the default, which is also the case when
        // no PIN has been saved yet.
        if (TextUtils.equals(selectedPin, "1234")) {
            val tvHint: TextView = findViewById(R.id.hint)
            tvHint.visibility = View.VISIBLE
            Log.v("checkingpin", "m here")
        } else {
            val tvHint: TextView = findViewById(R.id.hint)
            tvHint.visibility = View.INVISIBLE
        }

        // Digits fill the fields from left to right; once all four hold a character, no branch
        // matches and further digits are dropped.
        val pinTypedListener: PinTypedListener = object : PinTypedListener {
            override fun onPinTyped(number: String) {
                if (TextUtils.equals("-1", number))
                    return
                // "-2" clears the last filled digit
                if (TextUtils.equals("-2", number)) {
                    // The fields are checked from the fourth back to the first, so with three
                    // digits entered only the third is cleared; each clear also fires that field's
                    // watcher.
                    if (findViewById<EditText>(R.id.etForth).length() == 1) {
                        findViewById<EditText>(R.id.etForth).text = null
                    } else if (findViewById<EditText>(R.id.etThird).length() == 1) {
                        findViewById<EditText>(R.id.etThird).text = null
                    } else if (findViewById<EditText>(R.id.etSecond).length() == 1) {
                        findViewById<EditText>(R.id.etSecond).text = null
                    } else if (findViewById<EditText>(R.id.etFirst).length() == 1) {
                        findViewById<EditText>(R.id.etFirst).text = null
                    }
                    return
                }
                if (findViewById<EditText>(R.id.etFirst).length() == 0) {
                    findViewById<EditText>(R.id.etFirst).setText(number)
                } else if (findViewById<EditText>(R.id.etSecond).length() == 0) {
                    findViewById<EditText>(R.id.etSecond).setText(number)
                } else if (findViewById<EditText>(R.id.etThird).length() == 0) {
                    findViewById<EditText>(R.id.etThird).setText(number)
                } else if (findViewById<EditText>(R.id.etForth).length() == 0) {
                    findViewById<EditText>(R.id.etForth).setText(number)
                }
            }
        }
        val gridView: GridView = findViewById(R.id.gridView)
        val adapter = GridAdapter(pinTypedListener)
        gridView.adapter = adapter
        // The watcher branches on the view id, so only these four ids get focus handling.
        val editText1: EditText = findViewById(R.id.etFirst)
        editText1.addTextChangedListener(GenericTextWatcher(editText1))

        val editText2: EditText = findViewById(R.id.etSecond)
        editText2.addTextChangedListener(GenericTextWatcher(editText2))

        val editText3: EditText = findViewById(R.id.etThird)
        editText3.addTextChangedListener(GenericTextWatcher(editText3))

        val editText4: EditText = findViewById(R.id.etForth)
        editText4.addTextChangedListener(GenericTextWatcher(editText4))

        val tvExit: TextView = findViewById(R.id.exit)
        tvExit.setOnClickListener {
            finishAffinity()
        }

    }

    interface PinTypedListener {
        fun onPinTyped(number: String)
    }

    inner class GenericTextWatcher(val view: View) :
        TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()
            // Filling a field moves focus forward, and the fourth field keeps focus once filled;
            // emptying the second, third or fourth field moves focus one field back.
            when (view.id) {

                R.id.etFirst -> if (text.length == 1) findViewById<EditText>(R.id.etSecond).requestFocus()
                R.id.etSecond -> if (text.length == 1) findViewById<EditText>(R.id.etThird).requestFocus() else findViewById<EditText>(
                    R.id.etFirst
                ).requestFocus()
                R.id.etThird -> if (text.length == 1) findViewById<EditText>(R.id.etForth).requestFocus() else findViewById<EditText>(
                    R.id.etSecond
                ).requestFocus()
                R.id.etForth -> if (text.length == 0) findViewById<EditText>(R.id.etThird).requestFocus()
            }

            // The PIN is read from preferences again on every change and checked after each
            // keystroke, so a stored PIN shorter than four digits matches as soon as that many
            // digits are typed.
            var pass = findViewById<EditText>(R.id.etFirst).text.toString()
            pass = pass + findViewById<EditText>(R.id.etSecond).text.toString()
            pass = pass + findViewById<EditText>(R.id.etThird).text.toString()
            pass = pass + findViewById<EditText>(R.id.etForth).text.toString()
            val selectedPref = PreferenceManager.getDefaultSharedPreferences(this@LockScreenActivity)
            val selectedPin = selectedPref.getString("pin", "1234")!!
            val check = TextUtils.equals(selectedPin, pass)
            if (check) {
                val extra = this@LockScreenActivity.intent.extras
                // MainActivity sets this extra on its settings and lock entries; without it, or
                // with any other value, a match opens MainActivity.
                if (TextUtils.equals(extra?.getString("d"), "s")) {
                    startActivity(Intent(this@LockScreenActivity, SettingsActivity::class.java))
                } else {
                    startActivity(Intent(this@LockScreenActivity, MainActivity::class.java))
                }

                // Finishing removes the lock screen from the back stack, so back from the next
                // screen does not return here.
                finish()
            } else if (pass.length == 4) {
                val tvCondition: TextView = findViewById(R.id.condition)
                tvCondition.text = "No Match"
            } else {
                val tvCondition: TextView = findViewById(R.id.condition)
                tvCondition.text = null
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }


}
