/*
 * Checks toConsentGroupModel on a fully populated IAB purpose group, and on an empty object that
 * shows the fallback for every field.
 */
package com.lansano.otpublishers.headless.cmp

import com.lansano.otpublishers.headless.cmp.ui.datamodels.ConsentGroupModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GroupDataMapperTest {

    @Test
    fun mapsFullAndBareGroups() {
        val group = JSONObject(
            """{"consentToggleStatus":2,"legIntStatus":-1,"isIabPurpose":true,"descriptionLegal":"Legal",
            "groupId":"IABV2_1","showSDKListLink":true,"purposeId":"p1","type":"IAB2V2_PURPOSE",
            "children":[{"groupId":"C1a"}],"iabIllustrations":["Example"]}"""
        )
        // descriptionLegal gives "legal", legIntStatus -1 hides the legitimate-interest toggle,
        // and the child and the illustrations set their flags to true.
        assertEquals(
            ConsentGroupModel(true, "legal", false, true, true, true, "IABV2_1", true, "p1", "IAB2V2_PURPOSE", true),
            group.toConsentGroupModel()
        )
        // The empty object gives unchecked, user_friendly, both toggles shown and empty strings.
        assertEquals(
            ConsentGroupModel(false, "user_friendly", true, true, false, false, "", false, "", "", false),
            JSONObject("{}").toConsentGroupModel()
        )
    }
}
