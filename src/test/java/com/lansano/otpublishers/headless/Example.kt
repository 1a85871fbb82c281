/*
 * Runs the CMP helpers end to end in one Robolectric test and prints the results instead of
 * asserting them. It saves four payloads through CmpPreferenceStore and dumps both the CMP_Prefs
 * file and the default preferences. It then parses a policy link using the activity's night-mode
 * bits and maps one consent group. Last, it formats an accessibility label and announces it. The
 * announcement is posted with a delay, so the main looper must be advanced before the sent events
 * are read.
 */
package com.lansano.otpublishers.headless

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.preference.PreferenceManager
import android.view.accessibility.AccessibilityManager
import androidx.fragment.app.FragmentActivity
import com.lansano.otpublishers.headless.accessibility.AccessibilityHelper
import com.lansano.otpublishers.headless.cmp.CmpPreferenceStore
import com.lansano.otpublishers.headless.cmp.CmpUiPropertyParser
import com.lansano.otpublishers.headless.cmp.toConsentGroupModel
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The library in use, doing the part of the SDK's own screens, with Robolectric as the Android host.
// Run it with: mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val store = CmpPreferenceStore(activity)
        // As CmpPreferenceStoreTest expects, the IABTCF_ keys are copied into the default
        // preferences, with the boolean true stored as 1.
        store.saveConsentResponse("""{"storageKeys":{"IABTCF_gdprApplies":true,"IABTCF_TCString":"CP1"}}""")
        // pcUIData must be present or savePurposeData throws JSONException. Here the consent map
        // becomes {"C1":1,"C1a":0}. The legitimate-interest map becomes only {"C1":0}, because C1a
        // has no legIntStatus.
        store.savePurposeData(
            """{"storageKeys":{"OT_SdkConsents":{"sdk1":1}},"pcUIData":{"purposeTree":{"purposes":[
            {"groupId":"C1","consentStatus":1,"legIntStatus":0,"children":[{"groupId":"C1a","consentStatus":0}]}]}}}"""
        )
        // The vendors under iab2V2Vendors become the active vendor list, OT_CMP_ACTIVE_VL.
        store.saveVendorData("""{"iab2V2Vendors":{"vendors":{"755":{"name":"Vendor"}}}}""")
        store.saveBannerData("""{"bannerTitle":"We value your privacy"}""")
        println("CMP_Prefs: " + activity.getSharedPreferences("CMP_Prefs", Context.MODE_PRIVATE).all)
        println("Default preferences: " + PreferenceManager.getDefaultSharedPreferences(activity).all)

        // Keeps only the night-mode bits of uiMode, which is the form DataParserUtils.getColor
        // compares with UI_MODE_NIGHT_YES. With night mode off, #1F1F1F is chosen; with it on,
        // #F0F0F0.
        val colorMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val link = CmpUiPropertyParser(activity, colorMode).parsePolicyLink(
            JSONObject("""{"policyLink":{"url":"https://example.com/policy","text":"Privacy Policy",
            "textColor":"#1F1F1F","textColorDark":"#F0F0F0","textAlign":"center","fontSize":"14"}}""")
        )
        // textAlign prints the integer View.TEXT_ALIGNMENT_CENTER chosen for "center", not the
        // JSON string.
        println("Policy link: show=${link.show} url=${link.url} text=${link.textProperty.text} " +
            "color=${link.textProperty.color} textAlign=${link.textProperty.textAlign}")

        println("Consent group: " + JSONObject("""{"groupId":"C1","consentToggleStatus":2,"children":[{}]}""").toConsentGroupModel())

        // With all three flags true, the output is "Selected. Filter vendors from A to F": the
        // parts of "A-F" fill <X> and <Y>.
        val label = AccessibilityHelper.formatAlphabetFilterLabel("Filter vendors from <X> to <Y>", "A-F", true, true, true)
        // The shadow AccessibilityManager must be enabled, or no announcement is sent at all.
        val accessibility = shadowOf(activity.getSystemService(AccessibilityManager::class.java))
        accessibility.setEnabled(true)
        AccessibilityHelper.announceDelayed(activity, label)
        // announceDelayed fires after 500 ms, so idling exactly 500 ms is enough for the event to
        // be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        println("Announced: " + accessibility.sentAccessibilityEvents.map { it.text })
    }
}
