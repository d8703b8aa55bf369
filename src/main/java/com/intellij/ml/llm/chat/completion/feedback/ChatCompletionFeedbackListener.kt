/*
 * Keeps one State per completion request to count shown and accepted cloud completions in the chat
 * input. A Request starts a fresh State, a Show with non-empty text marks it, and a Hide reports
 * to ChatCompletionSurveyStateComponent and clears it, so events must arrive in that order; a Hide
 * with no State is ignored.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.codeInsight.inline.completion.InlineCompletionEventAdapter
import com.intellij.codeInsight.inline.completion.InlineCompletionEventType
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.ml.llm.completion.cloud.inline.CloudInlineCompletionProvider

/**
 * Tracks shown/accepted counts for cloud completions in the chat input
 */
internal class ChatCompletionFeedbackListener : InlineCompletionEventAdapter {
  private var state: State? = null

  override fun onRequest(event: InlineCompletionEventType.Request) {
    state = State(
      isCloudProvider = isCloudProvider(event.provider),
    )
  }

  override fun onShow(event: InlineCompletionEventType.Show) {
    if (event.element.text.isNotEmpty()) state = state?.copy(elementsShown = true)
  }

  override fun onHide(event: InlineCompletionEventType.Hide) {
    val currentState = state ?: return
    val stateService = ChatCompletionSurveyStateComponent.getInstance()
    if (!currentState.isFeedbackSupported) {
      state = null
      return
    }
    // Only a suggestion still on screen when hidden counts as shown; a SELECTED finish also counts
    // as accepted, so one accept increments both counters.
    if (event.isCurrentlyDisplaying && isUsageTrackingSupported(stateService)) {
      stateService.fireCompletionShown()
      if (event.finishType == InlineCompletionUsageTracker.ShownEvents.FinishType.SELECTED) {
        stateService.fireSuggestionAccepted()
      }
    }
    state = null
  }

  private fun isCloudProvider(providerClass: Class<out InlineCompletionProvider>): Boolean {
    // Matches the exact class name, so subclasses of CloudInlineCompletionProvider are not treated
    // as cloud.
    return providerClass.name == CloudInlineCompletionProvider::class.java.name
  }

  private data class State(
    val isCloudProvider: Boolean = false,
    val elementsShown: Boolean = false,
  )

  private val State.isFeedbackSupported get() = isCloudProvider && elementsShown
}
