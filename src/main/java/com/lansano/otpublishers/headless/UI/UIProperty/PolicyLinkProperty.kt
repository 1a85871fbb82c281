/*
 * Holds a policy link's show flag, visibility, URL, spoken label and text styling; the link starts
 * hidden.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.view.View

internal class PolicyLinkProperty {
    var show: String? = null
    var visibility: Int = View.GONE
    var url: String? = null
    var linkVoiceOverText: String? = null
    var textProperty: TextProperty = TextProperty()
}
