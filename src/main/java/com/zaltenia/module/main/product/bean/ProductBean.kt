package com.zaltenia.module.main.product.bean

class ProductBean(val pid: Int = 0, val name: String = "", val isCollect: Boolean = false)

class ProductListBean(val list: List<ProductBean>? = null)

class ProductSizeListBean(val list: List<Size>? = null) {
    class Size(val name: String = "")
}

/** integral: the new diamond total; getIntegral: the diamonds just gained. */
class AddDiamondBean(val integral: Int = 0, val getIntegral: Int = 0)
