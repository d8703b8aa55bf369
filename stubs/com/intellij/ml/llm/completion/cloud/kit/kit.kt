// Stand-in for the cloud completion framework's language kits: their settings, and the experiment
// that the framework applies to a kit (the group of the IDE's release, picked by machine id).
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelState
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataHolder
import com.intellij.ml.llm.completion.cloud.experiments.ExperimentGroup
import com.intellij.openapi.application.ApplicationInfo

data class CloudCompletionKitSettings(
  val language: Any,
  val shutdown: Boolean,
  var limitModeIsSymbols: Boolean = false,
  var filterModelState: FilterModelState = FilterModelState.UseDefault,
  var triggerModelState: TriggerModelState = TriggerModelState.Silent,
) {
  val isEnabled: Boolean get() = !shutdown
}

enum class CloudCompletionKitType { Feature }

abstract class CloudCompletionLanguageKitBase {
  abstract val kitType: CloudCompletionKitType
  abstract val displayName: String
  abstract val defaultLanguageSettings: CloudCompletionKitSettings
  abstract val isExperimental: Boolean
  abstract val contextCollector: ContextCollector
  abstract val experiments: (ExperimentDataHolder) -> Unit

  abstract fun prefersMellum(request: CloudCompletionRequest): Boolean

  /** The settings in use: the defaults, changed by the kit's experiment group. */
  val languageSettings: CloudCompletionKitSettings by lazy { defaultLanguageSettings.copy() }

  /** Runs the kit's experiments and applies this user's group of the IDE's release; null when none. */
  fun applyExperiments(): ExperimentGroup? {
    val info = ApplicationInfo.getInstance()
    val release = ExperimentDataHolder().also(experiments).releases["${info.majorVersion}.${info.minorVersion.substringBefore('.')}"]
    if (release == null || !release.enabled || release.groups.isEmpty()) return null
    val hash = MachineIdManager.getAnonymizedMachineId("cloud-completion-experiments")!!.take(8).toLong(16)
    val bucket = hash / 4294967296.0
    if (bucket >= release.userFraction) return null
    return release.groups[(bucket / release.userFraction * release.groups.size).toInt()].also { it.apply(languageSettings) }
  }
}
