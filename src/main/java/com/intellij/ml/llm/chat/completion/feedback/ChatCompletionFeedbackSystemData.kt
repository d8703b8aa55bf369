/*
 * A snapshot of chat completion usage sent with a feedback report. getCurrentData copies the shown
 * and accepted session counts and the explicitly-disabled flag from the survey state component at
 * call time, next to the common system info. serializeToJson uses the serializer generated by
 * @Serializable, so each constructor property becomes a JSON key.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.inline.completion.feedback.CommonFeedbackSystemInfo
import com.intellij.platform.feedback.dialog.SystemDataJsonSerializable
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
data class ChatCompletionFeedbackSystemData(
  val commonInfo: CommonFeedbackSystemInfo,
  val sessionsShown: Int,
  val sessionsAccepted: Int,
  val explicitlyDisabled: Boolean,
) : SystemDataJsonSerializable {

  override fun serializeToJson(json: Json): JsonElement =
    json.encodeToJsonElement(serializer(), this)

  companion object {
    fun getCurrentData(): ChatCompletionFeedbackSystemData {
      val state = ChatCompletionSurveyStateComponent.getInstance().state
      return ChatCompletionFeedbackSystemData(
        commonInfo = CommonFeedbackSystemInfo.getCurrentData(),
        sessionsShown = state.sessionsShown,
        sessionsAccepted = state.sessionsAccepted,
        explicitlyDisabled = state.explicitlyDisabled,
      )
    }
  }
}
