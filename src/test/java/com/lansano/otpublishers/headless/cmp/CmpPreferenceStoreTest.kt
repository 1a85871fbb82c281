/*
 * Pins down which keys CmpPreferenceStore writes, both to the CMP_Prefs file and to the default
 * SharedPreferences, for each save method. Each test reads the stored strings back and compares
 * exact JSON text. Because of that, the order of keys in the derived maps matters.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.preference.PreferenceManager
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CmpPreferenceStoreTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = CmpPreferenceStore(context)
    /**
     * This is the same file name the store writes to, so the test reads it directly.
     */
    private val prefs = context.getSharedPreferences("CMP_Prefs", Context.MODE_PRIVATE)

    @Test
    fun saveConsentResponseKeepsRawTextAndReplacesOnlyIabKeys() {
        // Seeds a stale IABTCF_ key and an unrelated app key. The expected result shows that stale
        // IABTCF_ keys are removed and other keys are kept.
        val defaults = PreferenceManager.getDefaultSharedPreferences(context)
        defaults.edit().putString("IABTCF_Stale", "old").putString("app_theme", "dark").apply()
        val response = """{"storageKeys":{"IABTCF_gdprApplies":1,"IABTCF_TCString":"CP1",
            "IABTCF_EnableAdvertiserConsentMode":true,"IABTCF_PurposeOneTreatment":false,
            "IABTCF_Ratio":1.5,"OT_Other":"x"}}"""

        store.saveConsentResponse(response)

        assertEquals(response, prefs.getString("OT_CMP_CONSENT_API_RESPONSE_DATA", null))
        // true and false are stored as 1 and 0, and strings and integers are kept as they are. The
        // double IABTCF_Ratio is not written, and the non-IABTCF key OT_Other is skipped.
        assertEquals(
            mapOf(
                "IABTCF_gdprApplies" to 1, "IABTCF_TCString" to "CP1",
                "IABTCF_EnableAdvertiserConsentMode" to 1, "IABTCF_PurposeOneTreatment" to 0,
                "app_theme" to "dark"
            ),
            defaults.all
        )
    }

    @Test
    fun savePurposeDataStoresGroupsStatusMapsAndSdkIds() {
        // The maps below flatten the tree with each child right after its parent, giving the order
        // C1, C1a, C2. C2 has no legIntStatus, so it is left out of the legitimate-interest map.
        val purposes = """[{"groupId":"C1","consentStatus":1,"legIntStatus":0,
            "children":[{"groupId":"C1a","consentStatus":0,"legIntStatus":1}]},
            {"groupId":"C2","consentStatus":0,"children":[]}]"""
        val data = """{"storageKeys":{"OT_SdkConsents":{"sdk1":1}},
            "pcUIData":{"purposeTree":{"purposes":$purposes}}}"""

        store.savePurposeData(data)

        assertEquals(data, prefs.getString("OT_CMP_PC_DATA", null))
        // The groups are stored as the purposes array written out again, so the whitespace of the
        // input is lost.
        assertEquals(org.json.JSONArray(purposes).toString(), prefs.getString("OT_CMP_PC_GROUPS", null))
        assertEquals("""{"C1":1,"C1a":0,"C2":0}""", prefs.getString("OT_CMP_CONSENT_STATUS_MAP", null))
        assertEquals("""{"C1":0,"C1a":1}""", prefs.getString("OT_CMP_LI_STATUS_MAP", null))
        assertEquals("""{"sdk1":1}""", prefs.getString("OT_CMP_SDK_IDS", null))
    }

    @Test(expected = JSONException::class)
    fun savePurposeDataWithoutPcUiDataThrows() {
        store.savePurposeData("""{"storageKeys":{"OT_SdkConsents":{}}}""")
    }

    @Test
    fun saveVendorDataKeepsActiveListWhenLaterPayloadHasNone() {
        store.saveVendorData("""{"iab2V2Vendors":{"vendors":{"755":{"name":"V"}}}}""")
        assertEquals("""{"755":{"name":"V"}}""", prefs.getString("OT_CMP_ACTIVE_VL", null))

        store.saveVendorData("""{"googleVendors":{}}""")

        assertEquals("""{"googleVendors":{}}""", prefs.getString("OT_CMP_VENDOR_DATA", null))
        assertEquals("""{"755":{"name":"V"}}""", prefs.getString("OT_CMP_ACTIVE_VL", null))
    }

    @Test
    fun saveBannerDataStoresText() {
        store.saveBannerData("""{"bannerTitle":"Hi"}""")
        assertEquals("""{"bannerTitle":"Hi"}""", prefs.getString("OT_CMP_BANNER_DATA", null))
    }
}
