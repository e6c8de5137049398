/*
 * Amount and frequency items, cached as JSON by SpGoldList.
 */
package com.zaltenia.module.main.cash.bean

class GoldListBean(val list: List<Item>? = null) {
    class Item(val amount: Double = 0.0, val frequency: Int = 0)
}
