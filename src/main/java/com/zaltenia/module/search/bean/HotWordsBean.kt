/*
 * Hot search words, defaulting to an empty list.
 */
package com.zaltenia.module.search.bean

class HotWordsBean(val list: List<String> = emptyList())
