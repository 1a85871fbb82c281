package com.lansano.otpublishers.headless.Internal.Log

import android.util.Log

internal object OTLogger {

    // level is an android.util.Log priority, such as Log.DEBUG.
    fun log(tag: String, level: Int, message: String) {
        // Log.println takes the priority before the tag, the reverse of this method's parameter
        // order.
        Log.println(level, tag, message)
    }
}
