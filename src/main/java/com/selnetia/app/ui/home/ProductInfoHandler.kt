/*
 * Caches the product info from a successful result in productMmkv under PRODUCT_INFO, and prints
 * the stack trace of a failed one.
 */
package com.selnetia.app.ui.home

import com.selnetia.xv0ipm9cwt02.model.ProductInfo
import com.selnetia.app.storage.MmkvDataManager

object ProductInfoHandler : (Result<ProductInfo>) -> Unit {
    override fun invoke(result: Result<ProductInfo>) {
        result.getOrNull()?.apply {
            val productInfo = this.result
            // The value is written only when it differs from getProductInfo's; a null productMmkv
            // skips the write.
            if (MmkvDataManager.getProductInfo() != productInfo) {
                MmkvDataManager.productMmkv?.encode("PRODUCT_INFO", productInfo)
            }
        } ?: result.exceptionOrNull()?.printStackTrace()
    }
}
