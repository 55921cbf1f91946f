/*
 * Converts a dp value to whole pixels using the system display density, truncating the result (10f
 * at density 2.75 gives 27), and reports whether the configuration is portrait.
 */
package com.belnevia.qrtools.qrcode.mlkit

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue

fun Float.toPx(): Int {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, metrics).toInt()
}

fun isPortraitMode(context: Context): Boolean {
    return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
