/*
 * Configures the 2026.1 release as enabled with a user fraction of 1.0 and only the chat
 * suggestion group without limited symbols.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataForRelease

internal object Release2026Block : (ExperimentDataForRelease) -> Unit {
  override fun invoke(release: ExperimentDataForRelease) {
    release.enabled = true
    release.userFraction = 1.0
    release.groups = listOf(
      ChatCompletionExperimentGroups.EnabledChatSuggestionWithoutLimitedSymbols,
    )
  }
}
