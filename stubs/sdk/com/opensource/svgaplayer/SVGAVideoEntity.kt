// Stand-in for SVGAPlayer's decoded animation: only its frame count and frame rate.
package com.opensource.svgaplayer

class SVGAVideoEntity(val frames: Int, val fps: Int)
