// Stand-in for SVGAPlayer's parser: an asset here is a text file with "frames=N" and "fps=N" lines.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        val entity = try {
            val values = context.assets.open(name).bufferedReader().readLines()
                .map { it.split("=") }.filter { it.size == 2 }.associate { it[0].trim() to it[1].trim().toInt() }
            SVGAVideoEntity(values["frames"] ?: 1, values["fps"] ?: 20)
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post { if (entity != null) callback.onComplete(entity) else callback.onError() }
    }
}
