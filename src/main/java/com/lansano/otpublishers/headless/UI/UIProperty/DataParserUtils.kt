package com.lansano.otpublishers.headless.UI.UIProperty

import android.content.res.Configuration

/**
 * Example: ("#FFFFFF", UI_MODE_NIGHT_YES, "#000000") gives "#000000", and with UI_MODE_NIGHT_NO it
 * gives "#FFFFFF".
 */
internal class DataParserUtils {

    /**
     * colorMode is the night-mode part of Configuration.uiMode: UI_MODE_NIGHT_YES picks colorDark,
     * unless it is empty; anything else picks color.
     */
    fun getColor(color: String, colorMode: Int, colorDark: String): String =
        if (colorMode == Configuration.UI_MODE_NIGHT_YES && colorDark.isNotEmpty()) colorDark else color
}
