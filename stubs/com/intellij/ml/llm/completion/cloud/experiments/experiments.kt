// Stand-in for the cloud completion framework's experiment declarations.
package com.intellij.ml.llm.completion.cloud.experiments

import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings

class ExperimentGroup(val name: String, val apply: (CloudCompletionKitSettings) -> Unit) {
  override fun toString() = name
}

class ExperimentDataForRelease {
  var enabled: Boolean = false
  var userFraction: Double = 0.0
  var groups: List<ExperimentGroup> = emptyList()
}

class ExperimentDataHolder {
  val releases = linkedMapOf<String, ExperimentDataForRelease>()
}

fun ExperimentDataHolder.release(version: String, block: (ExperimentDataForRelease) -> Unit) {
  releases[version] = ExperimentDataForRelease().also(block)
}

object CommonExperiments {
  val OneLanguageFilterModel = ExperimentGroup("OneLanguageFilterModel") { it.filterModelState = FilterModelState.UseDefault }
}
