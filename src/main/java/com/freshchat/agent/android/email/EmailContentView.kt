/*
 * A read-only view that shows a label from a string resource above a text of email addresses,
 * inflating layout_email_field into itself.
 */
package com.freshchat.agent.android.email

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.freshchat.agent.android.R

class EmailContentView @JvmOverloads constructor(
  ctx: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : LinearLayout(ctx, attrs, defStyleAttr) {

  private var labelView: TextView
  private var emailContent: TextView

  var label: Int? = null
    set(value) {
      // A null id clears the label.
      labelView.text = value?.let { resources.getString(it) }
      field = value
    }

  var emails: String? = null
    set(value) {
      emailContent.text = value.toString()
      field = value
    }

  init {
    (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_email_field, this)
    labelView = findViewById(R.id.label)
    emailContent = findViewById(R.id.emailContent)
  }
}
