package com.lansano.otpublishers.headless.UI.Helper

import android.view.View

/**
 * TEXT_START and TEXT_END follow layout direction, so in right-to-left layouts "right" ends up on
 * the left.
 */
internal object TextAlignHelper {

    // The JSON's "left", "center" or "right"; anything else aligns to the text start.
    fun getTextAlign(textAlign: String): Int = when (textAlign) {
        "center" -> View.TEXT_ALIGNMENT_CENTER
        "right" -> View.TEXT_ALIGNMENT_TEXT_END
        else -> View.TEXT_ALIGNMENT_TEXT_START
    }
}
