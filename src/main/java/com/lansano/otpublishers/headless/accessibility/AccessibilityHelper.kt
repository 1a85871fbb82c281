/*
 * Builds spoken accessibility announcements and screen-reader labels, and checks whether the app
 * is on a television-mode Amazon device. The three announce functions first call
 * getAccessibilityManager, which returns null while accessibility is off. Otherwise they post an
 * AnnouncementTask on the main looper after a fixed delay. The task's integer type picks one of
 * three private senders, and each sender builds a TYPE_ANNOUNCEMENT event with the text. Both
 * label helpers add a "Selected. " prefix only when the header, IAB template and vendor screen
 * flags are all true.
 */
package com.lansano.otpublishers.headless.accessibility

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.fragment.app.FragmentActivity

object AccessibilityHelper {

    private fun dispatchContentDescriptionEvent(text: String, accessibilityManager: AccessibilityManager) {
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        event.contentDescription = text
        accessibilityManager.sendAccessibilityEvent(event)
    }

    fun formatAlphabetFilterLabel(
        alphabetFilterAriaLabel: String,
        buttonLabel: String,
        isHeader: Boolean,
        isIabTemplate: Boolean,
        isVendorScreen: Boolean
    ): String {
        // The placeholders take the first and last characters of buttonLabel, so "Vendors <X> to
        // <Y>" with "A-F" becomes "Vendors A to F". An empty buttonLabel makes first() throw
        // NoSuchElementException.
        return if (isHeader && isIabTemplate && isVendorScreen) {
            "Selected. " + alphabetFilterAriaLabel
                .replace("<X>", buttonLabel.first().toString())
                .replace("<Y>", buttonLabel.last().toString())
        } else {
            alphabetFilterAriaLabel
                .replace("<X>", buttonLabel.first().toString())
                .replace("<Y>", buttonLabel.last().toString())
        }
    }

    fun prefixSelectedLabel(
        ariaLabel: String,
        isHeader: Boolean,
        isIabTemplate: Boolean,
        isVendorScreen: Boolean
    ): String {
        return if (isHeader && isIabTemplate && isVendorScreen) "Selected. $ariaLabel" else ariaLabel
    }

    fun isAmazonFireTv(context: FragmentActivity): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        val isTelevisionMode = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        // contains is case-sensitive, so only manufacturer strings holding "Amazon" with this
        // capitalisation match.
        val isAmazonDevice = Build.MANUFACTURER.contains("Amazon")

        return isTelevisionMode && isAmazonDevice
    }

    fun getAccessibilityManager(context: Context): AccessibilityManager? {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Returning null lets every announce function skip its work when no accessibility service
        // is active.
        return if (accessibilityManager.isEnabled) accessibilityManager else null
    }

    // Sends one announcement event; the type selects which event is built.
    class AnnouncementTask(
        private val text: String,
        private val accessibilityManager: AccessibilityManager,
        private val announcementType: Int
    ) : Runnable {
        override fun run() {
            // Types 0 and 2 set the content description as well as the text, type 1 sets only the
            // text, and any other value sends nothing.
            when (announcementType) {
                0 -> dispatchContentDescriptionEvent(text, accessibilityManager)
                1 -> sendAnnouncementText(text, accessibilityManager)
                2 -> postAnnouncementEvent(text, accessibilityManager)
            }
        }
    }

    fun announceDelayed(
        context: FragmentActivity,
        text: String
    ) {
        val accessibilityManager = getAccessibilityManager(context)
        if (accessibilityManager != null && accessibilityManager.isEnabled) {
            // Enabled state is checked only here, at posting time; the task does not check it
            // again when it runs 500 ms later.
            Handler(Looper.getMainLooper()).postDelayed(
                AnnouncementTask(text, accessibilityManager, 0),
                500L
            )
        }
    }

    fun announceShortDelayed(context: FragmentActivity, text: String) {
        val accessibilityManager = getAccessibilityManager(context)
        if (accessibilityManager != null && accessibilityManager.isEnabled) {
            // Uses the shorter 100 ms delay and type 1, which sends text only.
            Handler(Looper.getMainLooper()).postDelayed(
                AnnouncementTask(text, accessibilityManager, 1),
                100L
            )
        }
    }

    /**
     * Accepts any Context, unlike the two functions above, which need a FragmentActivity; it posts
     * type 2 after 500 ms.
     */
    fun announceWithContext(context: Context, text: String) {
        val accessibilityManager = getAccessibilityManager(context)
        if (accessibilityManager != null && accessibilityManager.isEnabled) {
            Handler(Looper.getMainLooper()).postDelayed(
                AnnouncementTask(text, accessibilityManager, 2),
                500L
            )
        }
    }
    private fun sendAnnouncementText(
        text: String,
        accessibilityManager: AccessibilityManager
    ) {
        // Obtains an untyped event and then sets the type, which gives the same announcement type
        // as obtain(TYPE_ANNOUNCEMENT).
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(text)
        accessibilityManager.sendAccessibilityEvent(event)
    }

    private fun postAnnouncementEvent(
        text: String,
        accessibilityManager: AccessibilityManager
    ) {
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        event.contentDescription = text
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
