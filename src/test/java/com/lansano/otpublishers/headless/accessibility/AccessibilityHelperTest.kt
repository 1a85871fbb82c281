/*
 * Checks AccessibilityHelper against Robolectric shadows: label formatting, Fire TV detection and
 * timed announcements. The announcement tests turn the shadow AccessibilityManager on or off. They
 * then advance the main looper by exact millisecond counts, so each count pins down a method's
 * delay to the millisecond. Sent events pile up within one test, so later checks compare totals
 * and read the last event.
 */
package com.lansano.otpublishers.headless.accessibility

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccessibilityHelperTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh activity and an
     * empty event history.
     */
    private val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val accessibility = shadowOf(activity.getSystemService(AccessibilityManager::class.java))

    @Test
    fun labelsGetSelectedPrefixOnlyForHeaderOnIabVendorScreen() {
        val label = "Filter vendors from <X> to <Y>"
        // Only the last flag changes between these two calls, and setting it false drops the
        // "Selected. " prefix. For prefixSelectedLabel, setting the first flag false drops the
        // prefix.
        assertEquals("Selected. Filter vendors from A to F", AccessibilityHelper.formatAlphabetFilterLabel(label, "A-F", true, true, true))
        assertEquals("Filter vendors from A to F", AccessibilityHelper.formatAlphabetFilterLabel(label, "A-F", true, true, false))
        assertEquals("Selected. Vendors", AccessibilityHelper.prefixSelectedLabel("Vendors", true, true, true))
        assertEquals("Vendors", AccessibilityHelper.prefixSelectedLabel("Vendors", false, true, true))
    }

    /**
     * Button text with no letter range is expected to throw NoSuchElementException rather than
     * produce a label.
     */
    @Test(expected = NoSuchElementException::class)
    fun emptyButtonLabelThrows() {
        AccessibilityHelper.formatAlphabetFilterLabel("<X>-<Y>", "", false, false, false)
    }

    @Test
    fun fireTvNeedsTelevisionModeAndAmazonManufacturer() {
        val uiMode = shadowOf(activity.getSystemService(UiModeManager::class.java))
        ShadowBuild.setManufacturer("Amazon")
        assertFalse(AccessibilityHelper.isAmazonFireTv(activity))
        uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        assertTrue(AccessibilityHelper.isAmazonFireTv(activity))
        ShadowBuild.setManufacturer("Google")
        assertFalse(AccessibilityHelper.isAmazonFireTv(activity))
    }

    /**
     * idleFor runs the main-looper tasks due within the window. The returned list holds every
     * event sent so far, not only the new ones.
     */
    private fun sentAfter(millis: Long): List<AccessibilityEvent> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        return accessibility.sentAccessibilityEvents
    }

    /**
     * announceDelayed and announceWithContext set contentDescription to the text, while
     * announceShortDelayed leaves it null.
     */
    private fun assertAnnouncement(event: AccessibilityEvent, contentDescription: String?) {
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, event.eventType)
        assertEquals(listOf("Saved"), event.text.map { it.toString() })
        assertEquals(contentDescription, event.contentDescription?.toString())
    }

    @Test
    fun announcementsAreSentAfterTheirDelay() {
        accessibility.setEnabled(true)
        AccessibilityHelper.announceDelayed(activity, "Saved")
        // A 500 ms delay: nothing is sent at 499 ms, and one event is sent at 500 ms.
        assertEquals(0, sentAfter(499).size)
        assertAnnouncement(sentAfter(1).single(), "Saved")

        AccessibilityHelper.announceShortDelayed(activity, "Saved")
        // announceShortDelayed waits 100 ms: after 99 ms there is still only the first event, and
        // the second arrives at 100 ms.
        assertEquals(1, sentAfter(99).size)
        assertAnnouncement(sentAfter(1).last(), null)

        // An application context works too, with the same 500 ms delay as announceDelayed.
        AccessibilityHelper.announceWithContext(activity.applicationContext, "Saved")
        assertEquals(2, sentAfter(499).size)
        assertAnnouncement(sentAfter(1).last(), "Saved")
    }

    @Test
    fun nothingIsAnnouncedWithAccessibilityOff() {
        accessibility.setEnabled(false)
        AccessibilityHelper.announceDelayed(activity, "Saved")
        AccessibilityHelper.announceShortDelayed(activity, "Saved")
        AccessibilityHelper.announceWithContext(activity, "Saved")
        // 1000 ms is longer than every delay above, so the count of zero shows the calls were
        // dropped, not merely still waiting.
        assertEquals(0, sentAfter(1000).size)
    }
}
