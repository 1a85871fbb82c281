/*
 * Holds the back button's chosen colour and its spoken accessibility label.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

internal class BackButtonProperty {
    var color: String? = null
    var voiceOverText: String? = null
}
