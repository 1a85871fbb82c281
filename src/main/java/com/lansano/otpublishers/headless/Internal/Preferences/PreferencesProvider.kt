package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context
import android.content.SharedPreferences

// Opens the app-private SharedPreferences file of the given name.
internal class PreferencesProvider(private val context: Context, private val name: String) {

    /**
     * Each call asks the Context again, and the platform hands back one instance per file name.
     */
    fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
