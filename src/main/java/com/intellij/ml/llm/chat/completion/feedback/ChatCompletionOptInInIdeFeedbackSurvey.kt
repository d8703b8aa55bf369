/*
 * Registers the opt-in survey as an in-IDE feedback survey whose eligibility, notification and
 * dialog all come from ChatCompletionOptInSurveyConfig.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.platform.feedback.FeedbackSurvey
import com.intellij.platform.feedback.FeedbackSurveyType
import com.intellij.platform.feedback.InIdeFeedbackSurveyType

class ChatCompletionOptInInIdeFeedbackSurvey : FeedbackSurvey() {

  override val feedbackSurveyType: FeedbackSurveyType<ChatCompletionOptInSurveyConfig> = InIdeFeedbackSurveyType(ChatCompletionOptInSurveyConfig)
}
