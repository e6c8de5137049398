// Stand-in for SVGAPlayer's dynamic layer content: texts keyed by layer name.
package com.opensource.svgaplayer

import android.text.StaticLayout

class SVGADynamicEntity {
    val dynamicText = LinkedHashMap<String, StaticLayout>()

    fun setDynamicText(layout: StaticLayout, forKey: String) {
        dynamicText[forKey] = layout
    }
}
