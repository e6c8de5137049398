/*
 * Callback with a single argument-free confirm action.
 */
package com.zaltenia.interface_

interface SingleListener {
    fun onConfirm()
}
