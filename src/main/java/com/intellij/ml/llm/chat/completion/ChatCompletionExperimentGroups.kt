package com.intellij.ml.llm.chat.completion

import com.intellij.ml.llm.completion.cloud.experiments.ExperimentGroup

/**
 * Chat input experiment groups; each sets whether suggestions are cut to a number of symbols.
 */
internal object ChatCompletionExperimentGroups {
  val EnabledChatSuggestionWithoutLimitedSymbols = ExperimentGroup("EnabledChatSuggestionWithoutLimitedSymbols") {
    it.limitModeIsSymbols = false
  }

  val LimitedSymbolsChatSuggestion = ExperimentGroup("LimitedSymbolsChatSuggestion") {
    it.limitModeIsSymbols = true
  }
}
