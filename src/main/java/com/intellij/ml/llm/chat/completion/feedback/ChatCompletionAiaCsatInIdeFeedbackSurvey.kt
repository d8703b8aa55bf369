/*
 * Registers an in-IDE feedback survey whose type wraps ChatCompletionAiaCsatSurveyConfig, so
 * eligibility, dialog and notification all come from that config object.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.platform.feedback.FeedbackSurvey
import com.intellij.platform.feedback.FeedbackSurveyType
import com.intellij.platform.feedback.InIdeFeedbackSurveyType

internal class ChatCompletionAiaCsatInIdeFeedbackSurvey : FeedbackSurvey() {
  override val feedbackSurveyType: FeedbackSurveyType<ChatCompletionAiaCsatSurveyConfig> =
    InIdeFeedbackSurveyType(ChatCompletionAiaCsatSurveyConfig)
}
