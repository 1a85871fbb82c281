/*
 * Writes one string value into the given preferences and applies the edit without waiting for it
 * to reach disk.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.SharedPreferences

internal object PreferencesHelper {

    fun saveString(preferences: SharedPreferences, key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
