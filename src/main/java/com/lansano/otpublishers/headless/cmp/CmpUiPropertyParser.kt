/*
 * Converts sections of a UI configuration JSON into TextProperty, BackButtonProperty,
 * PolicyLinkProperty and PurposeProperty objects for rendering. Each light and dark colour pair
 * passes to DataParserUtils.getColor with the colorMode fixed at construction, so one parser
 * instance yields colours for a single mode. Methods that use getString throw JSONException when a
 * required key is missing. parsePolicyLink instead uses optString, which falls back to empty
 * strings. Optional sections signal their presence through show strings and View visibility.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.view.View
import com.lansano.otpublishers.headless.UI.Helper.TextAlignHelper
import com.lansano.otpublishers.headless.UI.UIProperty.BackButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.DataParserUtils
import com.lansano.otpublishers.headless.UI.UIProperty.PolicyLinkProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PurposeProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import org.json.JSONObject

// Purpose of this class is to keep conversion of JSON to UI property object.
// Colors are resolved for the given color mode.
internal class CmpUiPropertyParser(context: Context, internal val colorMode: Int) {
    private val dataParserUtils: DataParserUtils = DataParserUtils()

    /**
     * Requires an "alwaysActiveLabel" object with text, color, colorDark and fontSize, and always
     * marks the label as shown.
     */
    fun parseAlwaysActiveLabel(json: JSONObject): TextProperty {
        val jsonObject = json.getJSONObject("alwaysActiveLabel")
        val alwaysActiveLabel = TextProperty()
        alwaysActiveLabel.show = "true"
        alwaysActiveLabel.text = jsonObject.getString("text")
        val color = jsonObject.getString("color")
        val colorDark = jsonObject.getString("colorDark")
        alwaysActiveLabel.color = dataParserUtils.getColor(color, colorMode, colorDark)
        alwaysActiveLabel.font.fontSize = jsonObject.getString("fontSize")
        return alwaysActiveLabel
    }

    fun parseBackButton(json: JSONObject): BackButtonProperty {
        val backButton = BackButtonProperty()
        val color = json.getString("color")
        val colorDark = json.getString("colorDark")
        backButton.color = dataParserUtils.getColor(color, colorMode, colorDark)
        // optString yields an empty string when backBtnVoiceOverText is absent.
        backButton.voiceOverText = json.optString("backBtnVoiceOverText")
        return backButton
    }

    fun parsePolicyLink(json: JSONObject): PolicyLinkProperty {
        val policyLink = PolicyLinkProperty()
        // With no "policyLink" key, both the link and its text property become GONE and show is
        // not set.
        if (json.has("policyLink")) {
            val policyLinkObject = json.getJSONObject("policyLink")
            policyLink.show = "true"
            policyLink.visibility = View.VISIBLE
            policyLink.url = policyLinkObject.optString("url")
            policyLink.linkVoiceOverText = policyLinkObject.optString("linkVoiceOverText")
            val textProperty = TextProperty()
            textProperty.text = policyLinkObject.optString("text")
            val textColor = policyLinkObject.optString("textColor")
            val textColorDark = policyLinkObject.optString("textColorDark")
            textProperty.color =
                dataParserUtils.getColor(textColor, colorMode, textColorDark)
            textProperty.textAlign =
                TextAlignHelper.getTextAlign(policyLinkObject.optString("textAlign"))
            textProperty.font.fontSize = policyLinkObject.optString("fontSize")
            policyLink.textProperty = textProperty
        } else {
            policyLink.visibility = View.GONE
            policyLink.textProperty.visibility = View.GONE
        }
        return policyLink
    }

    /**
     * All five keys (textColor, textColorDark, textAlign, fontSize and their parent) must be
     * present, so no field is optional here.
     */
    fun parseTextProperty(json: JSONObject): TextProperty {
        val textProperty = TextProperty()
        val textColor = json.getString("textColor")
        val textColorDark = json.getString("textColorDark")
        textProperty.color = dataParserUtils.getColor(textColor, colorMode, textColorDark)
        textProperty.textAlign = TextAlignHelper.getTextAlign(json.getString("textAlign"))
        textProperty.font.fontSize = json.getString("fontSize")
        return textProperty
    }

    fun parseOptionalTextProperty(json: JSONObject, propertyKey: String): TextProperty {
        val textProperty = TextProperty()

        val hasProperty = json.has(propertyKey)
        // show is the string "true" or "false" to match the key's presence; when it is absent, the
        // other fields keep TextProperty defaults.
        textProperty.show = hasProperty.toString()

        if (hasProperty) {
            val jsonObject = json.getJSONObject(propertyKey)
            textProperty.visibility = View.VISIBLE
            textProperty.text = jsonObject.getString("text")
            textProperty.font.fontSize = jsonObject.getString("fontSize")
            val textColor = jsonObject.getString("textColor")
            val textColorDark = jsonObject.getString("textColorDark")
            textProperty.color =
                dataParserUtils.getColor(textColor, colorMode, textColorDark)
            textProperty.textAlign =
                TextAlignHelper.getTextAlign(jsonObject.getString("textAlign"))
        }

        return textProperty
    }

    fun parsePurposeProperty(json: JSONObject, propertyKey: String): PurposeProperty {
        val purposeProperty = PurposeProperty()

        if (json.has(propertyKey)) {
            val jsonObject = json.getJSONObject(propertyKey)
            purposeProperty.visibility = View.VISIBLE
            purposeProperty.show = "true"
            // positionBeforePurpose is used as it is, and a nonzero positionAfterPurpose overrides
            // it with an offset of 10. Before 2 and after 3 give 13, and after 0 keeps 2. With
            // neither key, the PurposeProperty default stays.
            if (jsonObject.has("positionBeforePurpose")) purposeProperty.position =
                jsonObject.getInt("positionBeforePurpose")
            if (jsonObject.has("positionAfterPurpose")) {
                val position = jsonObject.getInt("positionAfterPurpose")
                if (position != 0) purposeProperty.position = position + 10
            }
            purposeProperty.text = jsonObject.getString("text")
            val color = jsonObject.getString("color")
            val colorDark = jsonObject.getString("colorDark")
            purposeProperty.color = dataParserUtils.getColor(color, colorMode, colorDark)
            val textColor = jsonObject.getString("textColor")
            val textColorDark = jsonObject.getString("textColorDark")
            purposeProperty.textColor = dataParserUtils.getColor(textColor, colorMode, textColorDark)
            purposeProperty.borderRadius = jsonObject.getString("borderRadius")
            purposeProperty.font.fontSize = jsonObject.getString("fontSize")
        }
        return purposeProperty
    }

    /**
     * Fills the given object in place rather than returning a new one, and leaves its text
     * untouched.
     */
    internal fun populateTextProperty(textProperty: TextProperty, json: JSONObject) {
        val textColor = json.getString("textColor")
        val textColorDark = json.getString("textColorDark")
        textProperty.color = dataParserUtils.getColor(textColor, colorMode, textColorDark)
        // optBoolean gives false when "show" is missing, so the property's show becomes "false".
        textProperty.show = json.optBoolean("show").toString()
        textProperty.textAlign = TextAlignHelper.getTextAlign(json.getString("textAlign"))
        textProperty.font.fontSize = json.getString("fontSize")
    }
}
