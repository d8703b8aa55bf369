/*
 * Collects IDE, licensing, machine and AI Assistant activation details for a chat-completion
 * satisfaction survey and turns them into JSON for the feedback dialog. getCurrentData reads each
 * value from the running application when it is called, and it takes the nested completion
 * snapshot from ChatCompletionFeedbackSystemData. Extension functions on JbaiActivation turn the
 * activation subtype into the string and flag fields. Only the pro-jba subtype can yield a license
 * product type or a built-in-license flag.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager
import com.intellij.ml.llm.activation.state.manager.AiaActivationManager
import com.intellij.ml.llm.activation.state.model.AiCodexActivation
import com.intellij.ml.llm.activation.state.model.AiEnterpriseActivation
import com.intellij.ml.llm.activation.state.model.AiProJbaActivation
import com.intellij.ml.llm.activation.state.model.AiUnattendedActivation
import com.intellij.ml.llm.activation.state.model.AiaActivationTrackUnknown
import com.intellij.ml.llm.activation.state.model.JbaiActivation
import com.intellij.ml.llm.chat.completion.ChatInputCloudCompletionKit
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.feedback.dialog.SystemDataJsonSerializable
import com.intellij.ui.LicensingFacade
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Passed as the purpose argument when asking for the anonymized machine id for this survey.
 */
private const val AIA_CSAT_MACHINE_ID_PURPOSE: String = "completion-aia-chat-csat-survey"

@Serializable
internal data class ChatCompletionAiaCsatFeedbackSystemData(
  val chatCompletionEnabled: Boolean,
  val ideProductCode: String,
  val ideVersion: String,
  val ideBuildNumber: String,
  val licenseMetadata: String?,
  val machineId: String?,
  val isEAP: Boolean,
  val ideIsTrial: Boolean,
  val aiaKind: String,
  val aiaLicenseProductType: String?,
  val aiaLicenseBuiltIntoIdeLicense: Boolean,
  val chatCompletionFeedbackSystemData: ChatCompletionFeedbackSystemData,
) : SystemDataJsonSerializable {

  /**
   * Uses the generated serializer with the caller's Json settings, so the nested completion data
   * is encoded as a nested object.
   */
  override fun serializeToJson(json: Json): JsonElement =
    json.encodeToJsonElement(serializer(), this)

  override fun toString(): String = buildString { }

  companion object {
    /**
     * The activation is read once and shared by three fields so they all describe the same
     * activation. If the licensing facade is null, licenseMetadata is null and ideIsTrial falls
     * back to false.
     */
    fun getCurrentData() = run {
      val info: ApplicationInfo = ApplicationInfo.getInstance()
      val jbaiActivation = AiaActivationManager.currentJbaiActivation()
      ChatCompletionAiaCsatFeedbackSystemData(
        chatCompletionEnabled = ChatInputCloudCompletionKit().defaultLanguageSettings.isEnabled,
        ideProductCode = info.build.productCode,
        ideVersion = info.fullVersion,
        ideBuildNumber = info.build.asStringWithoutProductCode(),
        licenseMetadata = LicensingFacade.getInstance()?.metadata,
        machineId = MachineIdManager.getAnonymizedMachineId(AIA_CSAT_MACHINE_ID_PURPOSE),
        isEAP = ApplicationManager.getApplication().isEAP,
        ideIsTrial = LicensingFacade.getInstance()?.isEvaluation ?: false,
        aiaKind = jbaiActivation.toFeedbackAiaKind(),
        aiaLicenseProductType = jbaiActivation.toFeedbackAiaLicenseProductType(),
        aiaLicenseBuiltIntoIdeLicense = jbaiActivation.isActivationBuildIntoIdeLicense(),
        chatCompletionFeedbackSystemData = ChatCompletionFeedbackSystemData.getCurrentData(),
      )
    }
  }
}

/**
 * This when has no else branch, so JbaiActivation must be sealed, and adding a new subtype will
 * not compile until it gets a string here.
 */
internal fun JbaiActivation.toFeedbackAiaKind(): String = when (this) {
    is AiEnterpriseActivation -> "enterprise"
    is AiProJbaActivation -> "pro-jba"
    is AiUnattendedActivation -> "unattended"
    is AiaActivationTrackUnknown -> "unknown"
    is AiCodexActivation -> "codex"
}


/**
 * Non-pro activations, and pro activations whose product type cannot be resolved, both report
 * "none".
 */
internal fun JbaiActivation.toFeedbackAiaLicenseProductType(): String =
    (this as? AiProJbaActivation)?.currentLicenseProductTypeName() ?: "none"

/**
 * Every subtype other than pro-jba reports false.
 */
internal fun JbaiActivation.isActivationBuildIntoIdeLicense(): Boolean =
    this is AiProJbaActivation && this.isActiveLicenseBuiltIntoIdeLicense()

/**
 * Tries the active license first, then the final choice from the license journey. As a last step
 * it uses the available licenses only if they share one type name. For example, two licenses of
 * type X give "X", types X and Y give null, and an empty list gives null.
 */
private fun AiProJbaActivation.currentLicenseProductTypeName(): String? =
    activeLicense?.productType?.name
        ?: licenseJourney?.licenseChoiceStep?.finalChoice?.pickedLicense?.productType?.name
        ?: availableLicenses
            ?.map { it.productType.name }
            ?.distinct()
            ?.singleOrNull()
