/*
 * Maps one purpose-group JSON object to a ConsentGroupModel, reading with opt methods so missing
 * keys give defaults instead of exceptions.
 */
package com.lansano.otpublishers.headless.cmp

import com.lansano.otpublishers.headless.Internal.JsonUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.ConsentGroupModel
import org.json.JSONObject

internal fun JSONObject.toConsentGroupModel(): ConsentGroupModel {
    return run {
        // A group counts as checked only when consentToggleStatus equals 2.
        val isChecked = optInt("consentToggleStatus") == 2
        val isIabPurpose = optBoolean("isIabPurpose")
        val descriptionLegal = optString("descriptionLegal", "")
        val descriptionType = if (descriptionLegal.isNotEmpty()) {
            "legal"
        } else {
            "user_friendly"
        }
        val groupId = optString("groupId")

        ConsentGroupModel(
            isChecked,
            descriptionType,
            optInt("legIntStatus") > -1,
            optInt("consentToggleStatus") > -1,
            !JsonUtils.isNullOrEmpty(optJSONArray("children")),
            isIabPurpose,
            groupId,
            optBoolean("showSDKListLink"),
            optString("purposeId"),
            optString("type"),
            !JsonUtils.isNullOrEmpty(optJSONArray("iabIllustrations"))
        )
    }
}
