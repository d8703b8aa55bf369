package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.llm.activation.state.model.AiCodexActivation
import com.intellij.ml.llm.activation.state.model.AiEnterpriseActivation
import com.intellij.ml.llm.activation.state.model.AiProJbaActivation
import com.intellij.ml.llm.activation.state.model.AiUnattendedActivation
import com.intellij.ml.llm.activation.state.model.AiaActivationTrackUnknown
import com.intellij.ml.llm.activation.state.model.JbaiActivation

private const val AIA_CSAT_MACHINE_ID_PURPOSE: String = "completion-aia-chat-csat-survey"

/**
 * This when has no else branch, so a new activation type must get a kind here or this stops
 * compiling.
 */
internal fun JbaiActivation.toFeedbackAiaKind(): String = when (this) {
    is AiEnterpriseActivation -> "enterprise"
    is AiProJbaActivation -> "pro-jba"
    is AiUnattendedActivation -> "unattended"
    is AiaActivationTrackUnknown -> "unknown"
    is AiCodexActivation -> "codex"
}


/**
 * Non-Pro activations report "none". A Pro activation also reports "none" when no product type can
 * be resolved.
 */
internal fun JbaiActivation.toFeedbackAiaLicenseProductType(): String =
    (this as? AiProJbaActivation)?.currentLicenseProductTypeName() ?: "none"

internal fun JbaiActivation.isActivationBuildIntoIdeLicense(): Boolean =
    this is AiProJbaActivation && this.isActiveLicenseBuiltIntoIdeLicense()

/**
 * Tries the active license first, then the license picked in the license journey. Available
 * licenses count only if they all share one product type, so an empty or mixed list gives null.
 */
private fun AiProJbaActivation.currentLicenseProductTypeName(): String? =
    activeLicense?.productType?.name
        ?: licenseJourney?.licenseChoiceStep?.finalChoice?.pickedLicense?.productType?.name
        ?: availableLicenses
            ?.map { it.productType.name }
            ?.distinct()
            ?.singleOrNull()
