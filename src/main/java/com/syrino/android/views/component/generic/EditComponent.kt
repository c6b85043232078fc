/*
 * Keeps an editable field and the model's input text in step both ways. Typing runs the watcher,
 * which reformats the text with applyMask, picks the masked or typed value, stores it in the model
 * and then calls the change handler. onPopulateView writes the model's text back only when the
 * field's own value differs, which stops the two paths feeding each other. The keepMaskFormat and
 * autoTrim flags shape the value in both paths.
 */
package com.syrino.android.views.component.generic

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.views.component.BaseComponent

/**
 * A title, a text field formatted by the model's mask, and an error line. The text change handler
 * hears the field's value: the masked text, or only the typed characters unless the mask format is
 * kept.
 */
class EditComponent(model: EditModel) : BaseComponent<EditComponent, EditModel>(model) {
    private lateinit var title: TextView
    private lateinit var input: EditText
    private lateinit var error: TextView
    private var keepMaskFormat = true
    private var autoTrim = false
    /**
     * Set only while the watcher rewrites the field, so the nested afterTextChanged call that the
     * rewrite triggers returns at once.
     */
    private var isFormatting = false
    private var textChangeHandler: ((View, String) -> Unit)? = null

    override fun onInitializeLayout(view: View) {
        val context = view.context
        title = TextView(context)
        input = EditText(context)
        error = TextView(context).apply { setTextColor(Color.RED) }
        // The root must be a LinearLayout; the children stack as title, field, error.
        listOf(title, input, error).forEach { (view as LinearLayout).addView(it) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (isFormatting) return
                val (formatted, typed) = applyMask(s.toString())
                // Formatting already formatted text gives the same string, because applyMask drops
                // separators before laying the characters out again, so this rewrite happens once
                // per edit.
                if (formatted != s.toString()) {
                    isFormatting = true
                    s.replace(0, s.length, formatted)
                    isFormatting = false
                }
                val value = (if (keepMaskFormat) formatted else typed).let { if (autoTrim) it.trim() else it }
                // Values the model already holds stop here, so the handler only hears real
                // changes.
                if (value == model.inputText) return
                model.setInputText(value)
                textChangeHandler?.invoke(input, value)
            }
        })
    }

    override fun onPopulateView() {
        title.text = model.titleText
        input.hint = model.hintText
        input.isEnabled = model.isEnabled
        // A limit of zero or less installs an empty filter array, which also removes a limit set
        // by an earlier populate.
        input.filters = if (model.inputLimit > 0) arrayOf(InputFilter.LengthFilter(model.inputLimit)) else arrayOf()
        // Compares the value the field would report with the model's text; rewriting only when
        // they differ leaves the cursor alone while the user types.
        if (applyMask(input.text.toString()).let { if (keepMaskFormat) it.first else it.second } != model.inputText) {
            input.setText(model.inputText)
        }
        error.text = model.errorText
        error.visible(model.hasErrorText)
    }

    /**
     * The text laid into the mask's slots, and the characters that filled them.
     */
    private fun applyMask(text: String): Pair<String, String> {
        // An empty mask returns the text unchanged as both results.
        if (model.inputMask.isEmpty()) return text to text
        val chars = text.filter { it.isLetterOrDigit() }.iterator()
        val formatted = StringBuilder()
        val typed = StringBuilder()
        var inSlots = false
        var pending = ""
        // Bracketed characters are slots; others are separators held in pending until a slot is
        // filled, so trailing separators never appear. With mask "[00]/[00]", "1234" gives "12/34"
        // and "1234", while "12" gives "12" with no slash.
        for (token in model.inputMask) {
            when {
                token == '[' -> inSlots = true
                token == ']' -> inSlots = false
                !inSlots -> pending += token
                !chars.hasNext() -> break
                else -> {
                    val char = chars.next()
                    // A '0' or '9' slot takes only a digit; a letter there ends formatting and
                    // drops it along with every later character.
                    if (token in "09" && !char.isDigit()) break
                    formatted.append(pending).append(char)
                    typed.append(char)
                    pending = ""
                }
            }
        }
        return formatted.toString() to typed.toString()
    }

    override fun requestFocus() {
        input.requestFocus()
    }

    fun setKeepMaskFormat(keep: Boolean) {
        keepMaskFormat = keep
    }

    fun setAutoTrim(trim: Boolean) {
        autoTrim = trim
    }

    fun setInputStyle(inputType: Int) {
        input.inputType = inputType
    }

    fun setImeOptions(options: Int) {
        input.imeOptions = options
    }

    fun setEditorActionHandler(handler: (TextView, Int, KeyEvent?) -> Boolean) =
        input.setOnEditorActionListener { view, actionId, event -> handler(view, actionId, event) }

    fun setTextChangeHandler(handler: (View, String) -> Unit) {
        textChangeHandler = handler
    }
}
