/*
 * Each tab fragment builds a ProductListAdapter over the activity's shared product list and shows
 * one of its two halves, chosen by the position argument. Each row displays a product, and the row
 * equal to the activity's selectedProduct is marked selected. A tap stores the product on the
 * activity and redraws every row so only that one stays highlighted.
 */
package com.selnetia.app.ui.product

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.model.ProductInfo

/**
 * One tab of ProductActivity: position 0 lists the VIP products, 1 the SVIP products.
 */
class ProductListFragment : Fragment(R.layout.fragment_product_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any host other than ProductActivity makes this cast throw.
        val activity = requireActivity() as ProductActivity
        val adapter = ProductListAdapter(activity)
        view.findViewById<RecyclerView>(R.id.subscription_item_list).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        // viewLifecycleOwner drops the observer along with the view, so a recreated view does not
        // add a second observer.
        activity.productViewModel.productList.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.result?.let {
                adapter.items = if (requireArguments().getInt("position") == 0) it.vip else it.svip
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        fun newInstance(position: Int) = ProductListFragment().apply {
            // Kept in arguments so the position survives the pager recreating the fragment.
            arguments = Bundle().apply { putInt("position", position) }
        }
    }
}

class ProductListAdapter(val activity: ProductActivity) : RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {

    var items: List<ProductInfo.VipSvip> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.subscription_title)
        val price: TextView = view.findViewById(R.id.subscription_price)
        val originalPrice: TextView = view.findViewById(R.id.subscription_original_price)
        val days: TextView = view.findViewById(R.id.subscription_price_per_day)
        val promotionTitle: TextView = view.findViewById(R.id.subscription_promotion_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = items[position]
        holder.title.text = product.name
        // Currency comes before the amount: currency "USD" with price 9.99 shows "USD 9.99".
        holder.price.text = "${product.currency} ${product.price}"
        holder.originalPrice.text = "${product.currency} ${product.originalPrice}"
        // OR keeps the view's other paint flags while adding strike-through.
        holder.originalPrice.paintFlags = holder.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.days.text = activity.getString(R.string.days, product.useDay)
        holder.promotionTitle.text = product.promotionTitle
        // Set in both directions because recycled rows keep the previous product's visibility.
        holder.promotionTitle.isVisible = !product.promotionTitle.isNullOrEmpty()
        holder.itemView.isSelected = product == activity.selectedProduct
        holder.itemView.setOnClickListener {
            activity.selectedProduct = product
            notifyDataSetChanged()
        }
    }
}
