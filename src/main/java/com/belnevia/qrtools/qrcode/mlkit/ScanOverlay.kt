/*
 * Draws a green anti-aliased outline around every rectangle passed to addRect, on top of whatever
 * lies beneath this view. Each rectangle is kept in a list, and each addition asks the view to
 * redraw.
 */
package com.belnevia.qrtools.qrcode.mlkit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Sits over the camera preview and outlines each code box handed to addRect.
 */
class ScanOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GREEN
        strokeWidth = 3f.toPx().toFloat()
    }
    /**
     * Boxes are only ever appended here, and onDraw repaints all of them on each pass.
     */
    private val rects = ArrayList<RectF>()

    fun addRect(rect: RectF) {
        rects.add(rect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rects.forEach { canvas.drawRect(it, paint) }
    }
}
