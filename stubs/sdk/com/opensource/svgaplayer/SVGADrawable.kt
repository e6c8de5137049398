// Stand-in for SVGAPlayer's drawable: a plain coloured placeholder with the dynamic texts on it.
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SVGADrawable(val videoItem: SVGAVideoEntity, val dynamicItem: SVGADynamicEntity = SVGADynamicEntity()) : Drawable() {
    var currentFrame = 0

    override fun draw(canvas: Canvas) {
        canvas.drawColor(0x66FFB300 + currentFrame * 0x100)
        for (layout in dynamicItem.dynamicText.values) layout.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
