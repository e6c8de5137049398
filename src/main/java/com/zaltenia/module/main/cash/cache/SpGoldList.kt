/*
 * Stores a GoldListBean as JSON under goldList in sp_app; an absent key reads back as null, and so
 * does a stored null.
 */
package com.zaltenia.module.main.cash.cache

import com.google.gson.Gson
import com.zaltenia.cache.sp
import com.zaltenia.module.main.cash.bean.GoldListBean

object SpGoldList {
    fun getItemTime(): GoldListBean? = Gson().fromJson(sp.getString("goldList", null), GoldListBean::class.java)
    fun setItemTime(bean: GoldListBean?) = sp.edit().putString("goldList", Gson().toJson(bean)).apply()
}
