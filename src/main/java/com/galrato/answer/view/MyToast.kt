package com.galrato.answer.view

import android.content.Context
import android.widget.Toast

/**
 * 自定义提示
 */
class MyToast(val context: Context?) {

    /**
     * Uses the context passed to this call, not the one given to the constructor.
     */
    fun show(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
