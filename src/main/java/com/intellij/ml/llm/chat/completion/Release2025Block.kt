/*
 * Configures the 2025.3 release as enabled with a user fraction of 1.0 and three groups: both chat
 * suggestion variants plus the shared one-language filter model experiment.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.ml.llm.completion.cloud.experiments.CommonExperiments
import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataForRelease

internal object Release2025Block : (ExperimentDataForRelease) -> Unit {
  override fun invoke(release: ExperimentDataForRelease) {
    release.enabled = true
    release.userFraction = 1.0
    release.groups = listOf(
      ChatCompletionExperimentGroups.EnabledChatSuggestionWithoutLimitedSymbols,
      ChatCompletionExperimentGroups.LimitedSymbolsChatSuggestion,
      CommonExperiments.OneLanguageFilterModel,
    )
  }
}
