/*
 * Stores consent-platform payloads in a "CMP_Prefs" preferences store and keeps in-memory consent
 * and legitimate-interest maps keyed by group id. The init block reloads both maps from their
 * saved JSON strings, so a new instance starts from the last saved state. savePurposeData rebuilds
 * the maps from a fresh purpose tree and writes them back. saveConsentResponse also copies keys
 * that start with "IAB" from the response's storageKeys into the app's default shared preferences.
 * Each save method writes the raw string before parsing it, so malformed JSON still leaves the raw
 * payload stored when the JSONObject constructor throws.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.edit
import com.lansano.otpublishers.headless.Internal.Helper.JsonPreferencesHelper
import com.lansano.otpublishers.headless.Internal.Helper.PreferencesHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.PreferencesProvider
import org.json.JSONObject

internal class CmpPreferenceStore(ctx: Context) {

    val context: Context = ctx

    private val preferenceProvider =
        PreferencesProvider(ctx, "CMP_Prefs")

    private val sharedPreferences = preferenceProvider.getSharedPreferences()

    // Consent and legitimate-interest status per group id.
    private var consentMap = JSONObject()
    private var legIntMap = JSONObject()

    fun saveConsentResponse(
        consentApiResponse: String
    ) {
        sharedPreferences.edit()
            .putString("OT_CMP_CONSENT_API_RESPONSE_DATA", consentApiResponse).apply()
        // Copy the IAB storage keys into the default shared preferences
        context.let {
            with(PreferenceManager.getDefaultSharedPreferences(it)) {
                // Removes the IAB keys in the default shared preferences before copying, so IAB
                // keys missing from this response do not survive; the app's own keys stay.
                edit { all.keys.filter { it.startsWith("IAB") }.forEach { remove(it) } }
                // optJSONObject gives null when storageKeys is absent, so only the removal of old
                // IAB keys takes effect.
                val storageKeys =
                    JSONObject(consentApiResponse).optJSONObject("storageKeys")
                if (storageKeys != null) {
                    val keys = storageKeys.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (key.startsWith("IAB")) {
                            // A Boolean is stored as the int 1 or 0, and a value of any other type
                            // is skipped, so that key stays removed.
                            when (val value = storageKeys[key]) {
                                is Int -> edit().putInt(key, value).apply()
                                is String -> PreferencesHelper.saveString(
                                    this,
                                    key, value
                                )
                                is Boolean -> edit().putInt(
                                    key,
                                    if (value) 1 else 0
                                ).apply()
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun savePurposeData(purposeData: String?) {
        // Passing null to putString removes the key, and the parsing below is then skipped.
        sharedPreferences.edit().putString("OT_CMP_PC_DATA", purposeData).apply()
        purposeData?.let { pd ->
            JSONObject(pd).apply {
                // Unlike saveConsentResponse, these getJSONObject and getJSONArray calls throw
                // when storageKeys or the pcUIData.purposeTree.purposes path is missing.
                val storageKeys = getJSONObject("storageKeys")
                val groups = getJSONObject("pcUIData")
                    .getJSONObject("purposeTree").getJSONArray("purposes")
                // Both maps are replaced before filling, so group ids absent from this payload do
                // not carry over.
                this@CmpPreferenceStore.consentMap = JSONObject()
                this@CmpPreferenceStore.legIntMap = JSONObject()
                // Only top-level purposes and their direct children are flattened; a purpose C1
                // with child C1a gives {"C1": s1, "C1a": s2}. A repeated groupId keeps the last
                // status read.
                for (i in 0 until groups.length()) {
                    val pObj = groups.getJSONObject(i)
                    this@CmpPreferenceStore.consentMap.put(
                        pObj.getString("groupId"),
                        pObj.getInt("consentStatus")
                    )
                    if (pObj.has("legIntStatus")) {
                        this@CmpPreferenceStore.legIntMap.put(
                            pObj.getString("groupId"),
                            pObj.getInt("legIntStatus")
                        )
                    }
                    // getJSONArray requires every purpose to carry a "children" array, even an
                    // empty one.
                    with(pObj.getJSONArray("children")) {
                        if (length() > 0) {
                            for (j in 0 until this.length()) {
                                val cObj = this.getJSONObject(j)
                                this@CmpPreferenceStore.consentMap.put(
                                    cObj.getString("groupId"),
                                    cObj.getInt("consentStatus")
                                )
                                if (cObj.has("legIntStatus")) {
                                    this@CmpPreferenceStore.legIntMap.put(
                                        cObj.getString("groupId"),
                                        cObj.getInt("legIntStatus")
                                    )
                                }
                            }
                        }
                    }
                }
                // The core-ktx edit block applies all four keys in one batch.
                sharedPreferences.edit {
                    putString("OT_CMP_PC_GROUPS", groups.toString())
                    putString(
                        "OT_CMP_CONSENT_STATUS_MAP",
                        this@CmpPreferenceStore.consentMap.toString()
                    )
                    OTLogger.log("OTCMP", Log.DEBUG, "saved consent map with status: ${this@CmpPreferenceStore.consentMap}")
                    putString(
                        "OT_CMP_LI_STATUS_MAP",
                        this@CmpPreferenceStore.legIntMap.toString()
                    )
                    OTLogger.log("OTCMP", Log.DEBUG, "save leg int map with status: ${this@CmpPreferenceStore.legIntMap}")
                    //template sdks: start
                    val currentSdksTemplateWithStatus =
                        storageKeys.getJSONObject("OT_SdkConsents")
                    putString(
                        "OT_CMP_SDK_IDS",
                        currentSdksTemplateWithStatus.toString()
                    )
                    OTLogger.log("OTCMP", Log.DEBUG, "saveCurrentTemplateSdksWithStatus: $currentSdksTemplateWithStatus")
                    //template sdks: end
                }
            }
        }
    }

    internal fun saveVendorData(vendorData: String?) {
        // An empty string is still stored but is not parsed.
        sharedPreferences.edit().putString("OT_CMP_VENDOR_DATA", vendorData).apply()
        vendorData?.let { vd ->
            if (vd.isNotEmpty()) {
                JSONObject(vd).apply {
                    // When iab2V2Vendors is absent, OT_CMP_ACTIVE_VL is not touched, so any
                    // earlier vendor list stays.
                    if (has("iab2V2Vendors")) {
                        val vendorList =
                            getJSONObject("iab2V2Vendors")
                                .getJSONObject("vendors")
                        OTLogger.log("OTCMP", Log.DEBUG, "parseVendorData: $vendorList")
                        JsonPreferencesHelper.saveJsonObject(
                            vendorList,
                            sharedPreferences.edit(),
                            "OT_CMP_ACTIVE_VL"
                        )
                    }
                }
            }
        }
    }

    internal fun saveBannerData(bannerData: String?) {
        // Banner data is kept only as the raw string; it is not parsed here.
        sharedPreferences.edit().putString("OT_CMP_BANNER_DATA", bannerData).apply()
    }


    init {
        // Absent or empty stored strings leave the empty JSONObject defaults, and an invalid
        // stored string makes construction throw.
        sharedPreferences.getString("OT_CMP_CONSENT_STATUS_MAP", null)?.let { cm ->
            if (cm.isNotEmpty()) {
                consentMap = JSONObject(cm)
            }
        }
        sharedPreferences.getString("OT_CMP_LI_STATUS_MAP", null)?.let { lim ->
            if (lim.isNotEmpty()) {
                legIntMap = JSONObject(lim)
            }
        }
    }

}
