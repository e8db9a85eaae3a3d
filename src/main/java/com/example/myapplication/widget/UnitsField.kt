/*
 * Keeps an edit field's text as a number with one decimal, a space and a unit string, such as
 * "12.5 kg". The field watches its own edits: beforeTextChanged notes a deleted dot or an edit at
 * a leading zero, and afterTextChanged repairs and parses the text into enteredNumber. refreshText
 * then writes the formatted string back and puts the caret before the unit, and update sets the
 * number and unit from code.
 */
package com.example.myapplication.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.Locale

class UnitsField : AppCompatEditText, TextWatcher {
    companion object {
        private const val FORMAT = "%.1f "
    }

    var enteredNumber: Float = 0.0f
        private set
    private var shouldInsertDot: Boolean = false
    private var curFormattedString: String = ""
    private var selectionOffset: Int = 0
    var unitString: String = ""
    private var shouldRemove0AfterStart: Boolean = false
    private var dotIndex: Int = 1

    constructor(context: Context) : super(context) {
        addTextChangedListener(this)
    }
    /**
     * Inflated fields register the watcher in onFinishInflate rather than here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    private fun refreshText() {
        curFormattedString = String.format(Locale.US, FORMAT, enteredNumber) + unitString
        val selectionPos = selectionStart
        setText(curFormattedString)
        // The caret stays left of the space and unit: for "12.5 kg" it is capped at 7 - 2 - 1 = 4,
        // just after the 5, and selectionOffset moves it back past a reinserted dot.
        setSelection(minOf(selectionPos - selectionOffset, curFormattedString.length - unitString.length - 1))
        selectionOffset = 0
    }

    override fun afterTextChanged(s: Editable) {
        if (s.toString() != curFormattedString) {
            // The watcher is detached while the Editable is rewritten, so these edits and the
            // setText in refreshText do not call back into this method.
            removeTextChangedListener(this)

            if (shouldRemove0AfterStart) {
                // Typing 3 before "0.0 kg" gives "30.0 kg", and dropping the 0 at index 1 leaves
                // "3.0 kg".
                if (s.length > 1 && s[1] == '0') {
                    s.delete(1, 2)
                }
                shouldRemove0AfterStart = false
            }
            // Put back a decimal dot the user deleted
            if (shouldInsertDot) {
                s.insert(dotIndex, ".")
                shouldInsertDot = false
            }
            // Strips leading zeros such as in "05.0" but keeps "0.5".
            while (s.length > 2 && s[0] == '0' && s[1] != '.') {
                s.delete(0, 1)
            }

            // Keep only digits and dots, with at most one digit after the last dot
            var strToParse = s.toString().replace("[^\\d.]".toRegex(), "")
            val lastDotPos = strToParse.lastIndexOf('.')
            if (lastDotPos >= 0 && lastDotPos < strToParse.length - 2)
                // For "12.34" the dot is at 2, so everything from index 4 is cut, leaving "12.3".
                strToParse = strToParse.removeRange(lastDotPos + 2, strToParse.length)

            // Empty or unparsable input, such as a second dot, keeps the previous number.
            if (strToParse.isNotEmpty())
                enteredNumber = try {
                    strToParse.toFloat()
                } catch (e: NumberFormatException) {
                    enteredNumber
                }
            refreshText()

            addTextChangedListener(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (s.isEmpty())
            return

        shouldRemove0AfterStart =
                start == 0 && s.length > 1 && s[start] == '0'
        if (!shouldRemove0AfterStart) {
            // Set only when exactly one character, the dot, is removed and nothing is inserted.
            shouldInsertDot = s.getOrNull(start) == '.' && after == 0 && count == 1
            if (shouldInsertDot) {
                selectionOffset = 1
                dotIndex = start
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addTextChangedListener(this)
    }

    fun update(num: Float, unit: String) {
        unitString = unit
        enteredNumber = num
        refreshText()
    }
}
