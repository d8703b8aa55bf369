/*
 * Public survey built on the same ChatCompletionAiaCsatSurveyConfig as the internal in-IDE survey
 * class, typing it as InIdeFeedbackSurveyType.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.platform.feedback.FeedbackSurvey
import com.intellij.platform.feedback.InIdeFeedbackSurveyConfig
import com.intellij.platform.feedback.InIdeFeedbackSurveyType

class ChatCompletionAiaCsatSurvey : FeedbackSurvey() {
  override val feedbackSurveyType: InIdeFeedbackSurveyType<InIdeFeedbackSurveyConfig> =
    InIdeFeedbackSurveyType(ChatCompletionAiaCsatSurveyConfig)
}
