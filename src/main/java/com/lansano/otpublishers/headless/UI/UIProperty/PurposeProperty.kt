package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

// Stays GONE unless the parser finds the property in the JSON.
internal class PurposeProperty {
    var visibility: Int = View.GONE
    var show: String? = null
    /**
     * Example: before 2 and after 3 give 13, while after 0 keeps 2.
     */
    var position: Int = 0
    var text: String? = null
    var color: String? = null
    var textColor: String? = null
    var borderRadius: String? = null
    val font: FontProperty = FontProperty()
}
