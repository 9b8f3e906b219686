/*
 * A dialog for editing one text sticker, with an edit field and a Done button. setText stores the
 * starting text and the sticker's position. onCreate builds the views. Done sends that position
 * and the field's current text to the callback, then closes the dialog.
 */
package com.ixvavan.instazz.dynamic.custom

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/** The text input of a text sticker: an edit field and "Done", which hands the text back. */
class BubbleInputDialog(context: Context) : Dialog(context) {
    private var completeCallBack: CompleteCallBack? = null
    private var text: String? = null
    private var pos = -1
    lateinit var editText: EditText

    interface CompleteCallBack {
        fun onComplete(pos: Int, str: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editText = EditText(context)
        editText.setText(text)
        val done = Button(context)
        done.text = "Done"
        done.setOnClickListener {
            completeCallBack?.onComplete(pos, editText.text.toString())
            dismiss()
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(editText)
        layout.addView(done)
        setContentView(layout)
    }

    fun setCompleteCallBack(callBack: CompleteCallBack) {
        completeCallBack = callBack
    }

    /**
     * Call this before the dialog is first shown, because onCreate copies text into the field only
     * when it builds the views.
     */
    fun setText(text: String?, pos: Int) {
        this.text = text
        this.pos = pos
    }
}
