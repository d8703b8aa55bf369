/*
 * Usage counting applies only on the target IDE version while CSAT tracking remains active.
 */
package com.intellij.ml.llm.chat.completion.feedback

internal fun isUsageTrackingSupported(surveyState: ChatCompletionSurveyStateComponent): Boolean {
  return ChatCompletionAiaCsatSurveyConfig.isIDESupported() && surveyState.isUsageTrackingActive()
}
