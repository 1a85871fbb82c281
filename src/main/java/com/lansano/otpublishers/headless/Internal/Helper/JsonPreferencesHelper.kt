package com.lansano.otpublishers.headless.Internal.Helper

import android.content.SharedPreferences
import org.json.JSONObject

internal object JsonPreferencesHelper {

    // Stores the object's JSON text under key and applies the editor.
    fun saveJsonObject(jsonObject: JSONObject, editor: SharedPreferences.Editor, key: String) {
        // apply() returns before the disk write, but readers in this process see the new value at
        // once.
        editor.putString(key, jsonObject.toString()).apply()
    }
}
