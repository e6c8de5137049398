/*
 * Adds a dialog through a fragment's child manager or an activity's manager, skipping null or
 * already added dialogs, destroyed managers and unattached fragments; commits allowing state loss,
 * tagged with the class's simple name.
 */
package com.zaltenia.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object DialogHelper {
    fun show(fragment: Fragment, dialog: DialogFragment?) {
        if (fragment.isAdded) show(fragment.childFragmentManager, dialog)
    }

    fun show(activity: FragmentActivity, dialog: DialogFragment?) = show(activity.supportFragmentManager, dialog)

    private fun show(manager: FragmentManager, dialog: DialogFragment?) {
        if (dialog == null || dialog.isAdded || manager.isDestroyed) return
        manager.beginTransaction().add(dialog, dialog.javaClass.simpleName).commitAllowingStateLoss()
    }
}
