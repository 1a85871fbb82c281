package com.lansano.otpublishers.headless.cmp.ui.datamodels

// A purpose group as the consent screen shows it; built by JSONObject.toConsentGroupModel().
internal data class ConsentGroupModel(
    val isChecked: Boolean,
    val descriptionType: String,
    val showLegIntToggle: Boolean,
    val showConsentToggle: Boolean,
    val hasChildren: Boolean,
    val isIabPurpose: Boolean,
    val groupId: String,
    val showSdkListLink: Boolean,
    val purposeId: String,
    val type: String,
    val hasIllustrations: Boolean
)
