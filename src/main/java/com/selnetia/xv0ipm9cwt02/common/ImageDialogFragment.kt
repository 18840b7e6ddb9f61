/*
 * Builds a title-less dialog from the dialog_image layout. Its image and close button report
 * clicks through ImageDialogClickListener, with code 1 for the image and 0 for the close button.
 * The window is made transparent and stretched to full width, and its height follows the content.
 */
package com.selnetia.xv0ipm9cwt02.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.selnetia.xv0ipm9cwt02.R
import unnamed.ImageDialogClickListener
import unnamed.ImageDialogHandler

class ImageDialogFragment : DialogFragment() {

    companion object{
        /**
         * Held in the companion, so one callback is shared by every instance of this dialog rather
         * than belonging to a single one.
         */
        var dialogCallback: ImageDialogHandler? = null
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        // 设置无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent, since the next line installs it as the dialog's content view.
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_image,null)
        dialog.setContentView(dialogView)
        val imageView = dialogView.findViewById<ImageView>(R.id.dialog_image)
        val closeButton = dialogView.findViewById<ImageButton>(R.id.btn_close)
        closeButton.setOnClickListener(ImageDialogClickListener(this@ImageDialogFragment,0))
        imageView.setOnClickListener(ImageDialogClickListener(this@ImageDialogFragment,1))
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景透明
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) // 设置弹框的宽度和高度
        return dialog
    }
}
