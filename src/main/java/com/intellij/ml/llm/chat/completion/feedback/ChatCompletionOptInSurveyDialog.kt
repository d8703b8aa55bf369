/*
 * Builds the opt-in feedback dialog for chat completion. It has a description, a yes/partly/no
 * question stored under the key "useful" and a free-text answer under "open", reported under
 * completion_chat_optin_report. Its system data comes from
 * ChatCompletionFeedbackSystemData.getCurrentData at the time of asking. The system info dialog
 * shows the common system info plus one row per plugin version and per usage counter.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.llm.chat.completion.ChatCompletionBundle
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.dialog.BlockBasedFeedbackDialog
import com.intellij.platform.feedback.dialog.showFeedbackSystemInfoDialog
import com.intellij.platform.feedback.dialog.uiBlocks.DescriptionBlock
import com.intellij.platform.feedback.dialog.uiBlocks.FeedbackBlock
import com.intellij.platform.feedback.dialog.uiBlocks.SegmentedButtonBlock
import com.intellij.platform.feedback.dialog.uiBlocks.TextAreaBlock

internal class ChatCompletionOptInSurveyDialog(
  project: Project,
  forTest: Boolean,
) : BlockBasedFeedbackDialog<ChatCompletionFeedbackSystemData>(project, forTest) {

  /**
   * SurveyTest expects this exact id in the report written after OK.
   */
  override val myFeedbackReportId: String = "completion_chat_optin_report"

  override val myTitle: String = ChatCompletionBundle.message("chat.completion.feedback.optin.title")

  override val myBlocks: List<FeedbackBlock> = listOf(
    DescriptionBlock(ChatCompletionBundle.message("chat.completion.feedback.optin.description")),

    SegmentedButtonBlock(
      ChatCompletionBundle.message("chat.completion.feedback.optin.question.useful"),
      listOf("yes", "partly", "no"), keyName = "useful"),

    TextAreaBlock(ChatCompletionBundle.message("chat.completion.feedback.optin.question.open"), keyName = "open"),
  )

  /**
   * Kotlin runs property initializers and init blocks in declaration order. Calling init() here,
   * after the overrides above, means the title and blocks are already set when it runs.
   */
  init {
    init()
  }

  override suspend fun computeSystemInfoData(): ChatCompletionFeedbackSystemData? {
    return ChatCompletionFeedbackSystemData.getCurrentData()
  }

  /**
   * Each row's value is converted to text with toString, so a missing plugin version would show as
   * the text null.
   */
  override fun showFeedbackSystemInfoDialog(systemInfoData: ChatCompletionFeedbackSystemData) {
    showFeedbackSystemInfoDialog(myProject, systemInfoData.commonInfo.systemInfo) {
      row("FLCC Plugin version:") {
        label(systemInfoData.commonInfo.flccPluginVersion.toString())
      }
      row("AIA Plugin version:") {
        label(systemInfoData.commonInfo.aiaPluginVersion.toString())
      }
      row("Chat completion sessions shown:") {
        label(systemInfoData.sessionsShown.toString())
      }
      row("Chat completion sessions accepted:") {
        label(systemInfoData.sessionsAccepted.toString())
      }
      row("Chat completion explicitly disabled:") {
        label(systemInfoData.explicitlyDisabled.toString())
      }
    }
  }
}
