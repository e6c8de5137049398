/*
 * Holds one video's id; VideoStatusEvent carries it.
 */
package com.zaltenia.bean

class VideoItem(val id: String)
