/*
 * Holds a font size as the JSON's string, left unparsed.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

internal class FontProperty {
    var fontSize: String? = null
}
