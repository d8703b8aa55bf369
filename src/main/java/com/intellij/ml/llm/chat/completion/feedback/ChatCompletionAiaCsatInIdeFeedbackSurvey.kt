package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.platform.feedback.FeedbackSurvey
import com.intellij.platform.feedback.FeedbackSurveyType
import com.intellij.platform.feedback.InIdeFeedbackSurveyType

@Suppress("UNCHECKED_CAST")
internal class ChatCompletionAiaCsatInIdeFeedbackSurvey : FeedbackSurvey() {
  /**
   * The constructor yields a type over the general in-IDE config. The unchecked cast narrows it to
   * this config type.
   */
  override val feedbackSurveyType: FeedbackSurveyType<ChatCompletionAiaCsatSurveyConfig> =
    InIdeFeedbackSurveyType(ChatCompletionAiaCsatSurveyConfig) as FeedbackSurveyType<ChatCompletionAiaCsatSurveyConfig>
}
