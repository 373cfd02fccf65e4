/*
 * Builds a 12-cell PIN keypad for a GridView. Each tap sends the cell's value as a string to a
 * LockScreenActivity.PinTypedListener.
 */
package com.telrebex.vd.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.telrebex.vd.R
import com.telrebex.vd.ui.LockScreenActivity

class GridAdapter(val listener: LockScreenActivity.PinTypedListener) : BaseAdapter() {
    /**
     * Keypad values by cell: 1 to 9, then -1 as a blank cell, 0, and -2 as backspace. getCount's
     * value of 12 must match the size of this array.
     */
    private val number: Array<Int> = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -2)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.row_lock_box, parent, false)
        view.findViewById<TextView>(R.id.tv).setOnClickListener {
            // The blank and backspace cells also send their values, as "-1" and "-2"; the listener
            // has to tell those apart from digits.
            listener.onPinTyped(number[position].toString())
        }
        // Cell 9 shows no text, cell 11 shows the backspace icon, and every other cell shows its
        // digit.
        when (position){
            9->{}
            11->{view.findViewById<TextView>(R.id.tv).setBackgroundResource(R.drawable.ic_back_space)}
            else ->{
                view.findViewById<TextView>(R.id.tv).text = number[position].toString()}
        }

        return view
    }

    override fun getCount(): Int {
        return 12
    }

    override fun getItem(position: Int): Any {
        return ""
    }

    override fun getItemId(position: Int): Long {
        return 0
    }
}
