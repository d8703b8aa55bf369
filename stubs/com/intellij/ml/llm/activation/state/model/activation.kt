// Stand-in for the chat plug-in's activation kinds and licences.
package com.intellij.ml.llm.activation.state.model

sealed interface JbaiActivation

data object AiEnterpriseActivation : JbaiActivation

data object AiUnattendedActivation : JbaiActivation

data object AiaActivationTrackUnknown : JbaiActivation

data object AiCodexActivation : JbaiActivation

enum class AiLicenseProductType { FREE, PRO, ULTIMATE }

class AiLicense(val productType: AiLicenseProductType)

class LicenseChoice(val pickedLicense: AiLicense?)

class LicenseChoiceStep(val finalChoice: LicenseChoice?)

class LicenseJourney(val licenseChoiceStep: LicenseChoiceStep?)

class AiProJbaActivation(
  val activeLicense: AiLicense?,
  val licenseJourney: LicenseJourney?,
  val availableLicenses: List<AiLicense>?,
  private val builtIntoIdeLicense: Boolean,
) : JbaiActivation {
  fun isActiveLicenseBuiltIntoIdeLicense() = builtIntoIdeLicense
}
