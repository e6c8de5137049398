/*
 * Binds each daily task row: title, (process/count), reward, and a status button whose label,
 * color and background follow from the task. addLocalProcess redraws one row without a reload.
 */
package com.zaltenia.module.main.task.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltenia.module.main.task.bean.DailyTaskBean

import sw.app.R

class TaskAdapter : BaseQuickAdapter<DailyTaskBean.Task, BaseViewHolder>(R.layout.item_task) {

    override fun convert(holder: BaseViewHolder, item: DailyTaskBean.Task) {
        // Checked in order, so progress wins: process 2 of 3 shows 去完成 even with intent 3. A
        // finished task with intent 3 shows 去提现. Otherwise status 1 shows 已完成 and any other status
        // shows 领取.
        val status = when {
            item.process < item.count -> "去完成"
            item.intent == 3 -> "去提现"
            unReward(item) -> "领取"
            else -> "已完成"
        }
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_process, "(${item.process}/${item.count})")
            .setText(R.id.tv_reward, "+${item.reward}元宝")
            .setText(R.id.tv_status, status)
            .setTextColor(R.id.tv_status, if (status == "已完成") Color.GRAY else Color.WHITE)
            .setBackgroundResource(
                R.id.tv_status,
                when (status) {
                    "去完成" -> R.mipmap.bg_task_go_do
                    "已完成" -> R.mipmap.bg_task_cant_do
                    else -> R.mipmap.bg_task_get_reward
                }
            )
    }

    fun unReward(item: DailyTaskBean.Task) = item.status != 1

    fun addLocalProcess(item: DailyTaskBean.Task, status: Int) {
        if (item.process < item.count) item.process++
        item.status = status
        // getItemPosition gives the data index; adding headerLayoutCount turns it into the adapter
        // position.
        notifyItemChanged(getItemPosition(item) + headerLayoutCount)
    }
}
