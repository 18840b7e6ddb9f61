/*
 * Shows a non-cancelable confirm dialog whose title, message, button texts and optional animated
 * image come from fragment arguments. onCreateDialog and onViewCreated both turn off back-press
 * and outside-touch dismissal. onCreateView creates the view binding that onViewCreated fills in
 * and onDestroyView clears, and onStart sizes the window. Each button gets a
 * CommonDialogClickListener with this fragment and a code: 1 for confirm, defaultCode 0 for
 * cancel.
 */
package com.selnetia.xv0ipm9cwt02.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.selnetia.xv0ipm9cwt02.R
import com.selnetia.xv0ipm9cwt02.databinding.DialogCommonBinding
import unnamed.ActionCallback
import unnamed.CommonDialogClickListener

class CommonDialogFragment : DialogFragment() {
    /** 弹框监听器 **/
    var dialogListener: ActionCallback? = null

    private var binding: DialogCommonBinding? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogCommonBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the !! cannot fail here.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val margin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
            // Width is the screen width minus the margin on both sides, e.g. 1080 px with a 32 px
            // margin gives 1016 px; height follows the content.
            it.setLayout((resources.displayMetrics.widthPixels - margin * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setBackgroundDrawableResource(android.R.color.transparent) // 使背景透明
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // With no arguments bundle, showGif falls back to false and every text below is null,
        // leaving those views blank.
        val showGif = arguments?.getBoolean("showGif") ?: false
        val title = arguments?.getString("title")
        val message = arguments?.getString("message")
        val cancelText = arguments?.getString("cancel_text")
        val confirmText = arguments?.getString("confirm_text")

        binding!!.let { dialogBinding ->
            with(dialogBinding) {
                tvTitle.text = title
                tvMessage.text = message
                tvConfirm.text = confirmText

                // A null or empty cancel_text removes the cancel button entirely, so the dialog
                // then offers only the confirm action.
                if (!cancelText.isNullOrEmpty()) {
                    tvCancel.text = cancelText
                    tvCancel.setOnClickListener(CommonDialogClickListener(this@CommonDialogFragment, defaultCode))
                } else {
                    // 如果没有 cancelText，隐藏取消按钮
                    tvCancel.visibility = View.GONE
                }
            }

            if (showGif) {
                dialogBinding.ivGif.visibility = View.VISIBLE
                // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
                Glide.with(this@CommonDialogFragment)
                    .asGif()
                    .load(R.drawable.gif_reward)
                    .into(dialogBinding.ivGif)
            } else {
                dialogBinding.ivGif.visibility = View.GONE
            }
            dialogBinding.tvConfirm.setOnClickListener(CommonDialogClickListener(this@CommonDialogFragment, 1))
        }
    }

    companion object {
        /**
         * Code passed for the cancel button; confirm uses 1.
         */
        const val defaultCode = 0
    }

}
