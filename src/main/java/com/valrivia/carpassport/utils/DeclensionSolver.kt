/*
 * Picks one of three string resources for a count so that a noun agrees with the number. It builds
 * the resource name from a prefix plus the suffix _1, _2 or _3, and falls back to that name itself
 * when no such resource exists.
 */
package com.valrivia.carpassport.utils

import android.content.Context

//for example:
// 0 литров
// 1 литр
// 2 литра
// 5 литров
// 7 литров
//21 литр
//22 литра
//25 литров

class DeclensionSolver(private val ctx: Context) {
    private fun getStringResourceByName(aString: String): String {
        val resId = ctx.resources.getIdentifier(aString, "string", ctx.packageName)
        return if (resId == 0) {
            aString
        } else {
            ctx.getString(resId)
        }
    }
    operator fun get(
        prefix: String,
        count: Int
    ) : String{
        val i = count % 100
        // Counts whose last two digits are 5 to 20, and counts ending in 0, take _2; for example
        // 12 gives _2, 22 gives _3 and 21 gives _1.
        return if (i in 5..20 || count % 10 == 0) {
            getStringResourceByName("${prefix}_2")
        } else {
            when {
                count % 10 >= 5 -> {
                    getStringResourceByName("${prefix}_2")
                }
                count % 10 > 1 -> {
                    getStringResourceByName("${prefix}_3")
                }
                else -> {
                    getStringResourceByName("${prefix}_1")
                }
            }
        }
    }
}
