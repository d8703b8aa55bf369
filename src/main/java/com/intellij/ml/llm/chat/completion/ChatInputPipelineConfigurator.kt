package com.intellij.ml.llm.chat.completion

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

internal const val CHAT_SUGGESTION_MAX_SYMBOLS = 50

/**
 * Post-processing of chat input suggestions: with the symbols limit on, a suggestion is cut to
 * [CHAT_SUGGESTION_MAX_SYMBOLS] symbols; otherwise it is kept whole.
 */
internal class ChatInputPipelineConfigurator(private val limitModeIsSymbols: Boolean) : MLCompletionPipelineConfigurator {
  override fun process(suggestion: String): String =
    if (limitModeIsSymbols) suggestion.take(CHAT_SUGGESTION_MAX_SYMBOLS) else suggestion
}
