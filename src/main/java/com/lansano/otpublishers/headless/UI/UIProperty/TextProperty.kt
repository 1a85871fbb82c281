package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

internal class TextProperty {
    // "true" or "false", as the parser sets it.
    var show: String? = null
    var text: String? = null
    var color: String? = null
    // A View.TEXT_ALIGNMENT_* value from TextAlignHelper.
    var textAlign: Int = View.TEXT_ALIGNMENT_TEXT_START
    /**
     * VISIBLE by default, unlike PurposeProperty; a missing policyLink sets it to GONE.
     */
    var visibility: Int = View.VISIBLE
    val font: FontProperty = FontProperty()
}
