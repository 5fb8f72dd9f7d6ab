package com.valrivia.carpassport.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Header image of a collapsing header. As the header collapses (progress 0 expanded .. 100
 * collapsed) the arc cut out of its bottom edge flattens, and the image shifts down by half the
 * scroll, so it moves at half speed (parallax).
 */
class CutoutImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var progress = 0
    private val cutout = Path()

    fun setTranslationProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val depth = h * CUTOUT_DEPTH * (100 - progress) / 100f
        cutout.reset()
        cutout.moveTo(0f, 0f)
        cutout.lineTo(w, 0f)
        cutout.lineTo(w, h - depth)
        cutout.quadTo(w / 2, h + depth, 0f, h - depth)
        cutout.close()

        canvas.save()
        canvas.clipPath(cutout)
        canvas.translate(0f, h * progress / 200f)
        super.onDraw(canvas)
        canvas.restore()
    }

    companion object {
        private const val CUTOUT_DEPTH = 0.15f
    }
}
