/*
 * Restricts an EditText to a set of allowed characters. addTextListener attaches a watcher that
 * runs correctText after each edit and, when anything was removed, writes the filtered text back
 * through modifyText. Matching ignores case, since both the allowed set and each typed character
 * are lowercased, while the characters that are kept retain their case.
 */
package com.valrivia.carpassport.utils

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import java.util.Locale

fun modifyText(et: EditText, numberText: String) {
    et.apply {
        setText(numberText)
        // Moving the cursor to the end keeps further typing after the rewritten text.
        setSelection(numberText.length)
    }
}

fun correctText(str: String, allowedChars: String) : String{
    //изменяет строку удаляя все не указанные в allowedChars символы
    val logTag = "*** inputFilterCustom"

    var correctStr = ""
    for (i in 0..str.length-1) {
        if (allowedChars.contains(str[i].lowercaseChar())){
            correctStr += str[i]
        }
    }
    Log.d(logTag, "$correctStr - $str")
    return correctStr
}

fun addTextListener(et : EditText, allowCharsStr: String) {
    // allowChars - строка содержащая все символы которые разрешено вводить в поле
    val logTag = "*** inputFilterCustom"
    val allowChars = allowCharsStr.lowercase(Locale.getDefault())
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Blank text, including whitespace only, is left as it is without filtering.
            if (s.isNullOrBlank()) return

            Log.d(logTag, "start: $s")

            try {
                val correctedStr = correctText(s.toString(), allowChars)
                // The rewrite fires this watcher again, and the second pass finds nothing to
                // remove, so this comparison stops the loop.
                if (s.toString() != correctedStr) {
                    Log.d(logTag, "correctedStr: $correctedStr")
                    modifyText(et, correctedStr)
                }
            } catch (e: Exception) {
                // Any failure empties the field.
                modifyText(et, "")
            }
        }
    }
    et.addTextChangedListener(watcher)
}
