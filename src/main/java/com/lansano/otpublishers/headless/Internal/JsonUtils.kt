/*
 * Treats a null JSON array and an empty one the same way.
 */
package com.lansano.otpublishers.headless.Internal

import org.json.JSONArray

internal object JsonUtils {

    fun isNullOrEmpty(jsonArray: JSONArray?): Boolean = jsonArray == null || jsonArray.length() == 0
}
