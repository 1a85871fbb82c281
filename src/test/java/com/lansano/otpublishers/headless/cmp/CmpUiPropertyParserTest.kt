/*
 * Checks that CmpUiPropertyParser maps UI JSON into property objects. The colour mode given to the
 * constructor decides between light and dark colours. The fixture strings colors and text are
 * spliced into JSON literals to supply the keys each parse method reads. Leaving out fontSize
 * makes parseTextProperty throw JSONException.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.view.View
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CmpUiPropertyParserTest {

    /**
     * colorMode takes a night-mode value such as UI_MODE_NIGHT_YES, the same form Example gets by
     * masking uiMode.
     */
    private fun parser(colorMode: Int) = CmpUiPropertyParser(RuntimeEnvironment.getApplication(), colorMode)

    /**
     * Each fixture is a list of key-value pairs without braces, so it can be placed inside any
     * JSON object.
     */
    private val colors = """"color":"#FFFFFF","colorDark":"#000000""""
    private val text = """"textColor":"#111111","textColorDark":"#EEEEEE","textAlign":"center","fontSize":"14""""

    @Test
    fun parsesUiJsonIntoProperties() {
        val parser = parser(UI_MODE_NIGHT_NO)

        // The label's colour comes from the "color" key, and show is set to "true" once the label
        // is present.
        val label = parser.parseAlwaysActiveLabel(JSONObject("""{"alwaysActiveLabel":{"text":"Always Active",$colors,"fontSize":"12"}}"""))
        assertEquals(listOf("true", "Always Active", "#FFFFFF", "12"), listOf(label.show, label.text, label.color, label.font.fontSize))

        // The back button reads "color" and backBtnVoiceOverText from the object passed in, not
        // from a nested key.
        val back = parser.parseBackButton(JSONObject("""{$colors,"backBtnVoiceOverText":"Back"}"""))
        assertEquals(listOf("#FFFFFF", "Back"), listOf(back.color, back.voiceOverText))

        val title = parser.parseTextProperty(JSONObject("{$text}"))
        assertEquals(listOf("#111111", View.TEXT_ALIGNMENT_CENTER, "14"), listOf(title.color, title.textAlign, title.font.fontSize))

        // The second argument names the nested key to read. color and textColor come from separate
        // keys, and positionBeforePurpose 2 becomes position 2.
        val purpose = parser.parsePurposeProperty(
            JSONObject("""{"link":{"text":"More",$colors,$text,"borderRadius":"4","positionBeforePurpose":2}}"""), "link"
        )
        assertEquals(
            listOf(View.VISIBLE, "true", 2, "More", "#FFFFFF", "#111111", "4", "14"),
            with(purpose) { listOf(visibility, show, position, this.text, color, textColor, borderRadius, font.fontSize) }
        )
    }

    @Test
    fun picksDarkColourOnlyInNightModeAndWhenGiven() {
        // The same JSON gives #FFFFFF with night mode off and #000000 with night mode on.
        val back = JSONObject("{$colors}")
        assertEquals("#FFFFFF", parser(UI_MODE_NIGHT_NO).parseBackButton(back).color)
        assertEquals("#000000", parser(UI_MODE_NIGHT_YES).parseBackButton(back).color)
        // With no dark text colour given, night mode still gives the light #111111.
        val link = JSONObject("""{"policyLink":{"textColor":"#111111"}}""")
        assertEquals("#111111", parser(UI_MODE_NIGHT_YES).parsePolicyLink(link).textProperty.color)
    }

    @Test
    fun policyLinkShowsWhenPresentAndIsGoneWhenAbsent() {
        // A present policyLink sets show to "true" and makes both the link and its text VISIBLE.
        val present = parser(UI_MODE_NIGHT_NO).parsePolicyLink(
            JSONObject("""{"policyLink":{"url":"https://example.com/policy","text":"Policy",$text}}""")
        )
        assertEquals(
            listOf("true", View.VISIBLE, "https://example.com/policy", "Policy", View.VISIBLE, View.TEXT_ALIGNMENT_CENTER),
            with(present) { listOf(show, visibility, url, textProperty.text, textProperty.visibility, textProperty.textAlign) }
        )

        // PolicyLinkProperty starts GONE but TextProperty starts VISIBLE. The text's GONE here
        // shows the parser hides the text explicitly when the link is absent.
        val absent = parser(UI_MODE_NIGHT_NO).parsePolicyLink(JSONObject("{}"))
        assertEquals(listOf(View.GONE, View.GONE), listOf(absent.visibility, absent.textProperty.visibility))
    }

    @Test
    fun optionalPropertiesAbsentStayHidden() {
        val parser = parser(UI_MODE_NIGHT_NO)
        // A missing key gives show "false" instead of throwing. The purpose property keeps its
        // GONE default.
        assertEquals("false", parser.parseOptionalTextProperty(JSONObject("{}"), "summary").show)
        assertEquals(View.GONE, parser.parsePurposeProperty(JSONObject("{}"), "link").visibility)

        val summary = parser.parseOptionalTextProperty(JSONObject("""{"summary":{"text":"S",$text}}"""), "summary")
        assertEquals(listOf("true", "S", "#111111"), listOf(summary.show, summary.text, summary.color))
    }

    @Test
    fun positionAfterPurposeAddsTenAndIgnoresZero() {
        // With positionAfterPurpose 3 the result is 13. With 0 it is ignored, and
        // positionBeforePurpose 2 is used.
        fun position(before: Int, after: Int) = parser(UI_MODE_NIGHT_NO).parsePurposeProperty(
            JSONObject("""{"link":{"text":"T",$colors,$text,"borderRadius":"4","positionBeforePurpose":$before,"positionAfterPurpose":$after}}"""),
            "link"
        ).position
        assertEquals(13, position(2, 3))
        assertEquals(2, position(2, 0))
    }

    @Test(expected = JSONException::class)
    fun missingRequiredKeyThrows() {
        // This fixture lacks fontSize, which is enough to throw JSONException.
        parser(UI_MODE_NIGHT_NO).parseTextProperty(JSONObject("""{"textColor":"#111111","textColorDark":"#EEEEEE","textAlign":"left"}"""))
    }
}
