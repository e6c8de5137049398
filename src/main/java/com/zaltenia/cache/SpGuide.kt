/*
 * One persistent guide flag, false until saveGuide(true) runs.
 */
package com.zaltenia.cache

object SpGuide {
    fun getGuide() = getFlag("guide")
    fun saveGuide(value: Boolean) = setFlag("guide", value)
}
