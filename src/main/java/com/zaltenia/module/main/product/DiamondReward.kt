package com.zaltenia.module.main.product

import androidx.fragment.app.FragmentActivity

import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.utils.DialogHelper

fun showDiamondReward(activity: FragmentActivity, bean: AddDiamondBean?) {
    bean ?: return
    val dialog = GetDiamondRewardDialog(bean.getIntegral)
    DialogHelper.show(activity, dialog.setListener(object : GetDiamondRewardDialog.Listener {
        override fun onDismiss() = dialog.dismissAllowingStateLoss()
    }))
}
