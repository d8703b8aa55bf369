/*
 * Builds a satisfaction survey for chat completion on top of the platform's block-based feedback
 * dialog. The list of UI blocks sets what the user sees: two descriptions, a five-option score
 * with icons and hint labels, and a free-text answer. It also sets the keys under which the
 * answers are stored. System data is computed in a suspend function and shown as label rows in a
 * separate dialog. The init block runs the base class's init() only after every overridden
 * property is set.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.icons.AllIcons
import com.intellij.ml.llm.chat.completion.ChatCompletionBundle
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.dialog.BlockBasedFeedbackDialog
import com.intellij.platform.feedback.dialog.showFeedbackSystemInfoDialog
import com.intellij.platform.feedback.dialog.uiBlocks.DescriptionBlock
import com.intellij.platform.feedback.dialog.uiBlocks.FeedbackBlock
import com.intellij.platform.feedback.dialog.uiBlocks.SegmentedButtonBlock
import com.intellij.platform.feedback.dialog.uiBlocks.TextAreaBlock

internal class ChatCompletionAiaCsatSurveyDialog(
  project: Project,
  forTest: Boolean,
) : BlockBasedFeedbackDialog<ChatCompletionAiaCsatFeedbackSystemData>(project, forTest) {

  /**
   * Derived from the base class's value plus one, so a base version of 1 gives 2 here.
   */
  override val myFeedbackJsonVersion: Int = super.myFeedbackJsonVersion + 1

  override val myFeedbackReportId: String = "completion_aia_chat_csat_report"

  override val myTitle: String = ChatCompletionBundle.message("chat.completion.feedback.csat.title")

  /**
   * Blocks appear in list order, and the keyName values "score" and "open" name the answers in the
   * report.
   */
  override val myBlocks: List<FeedbackBlock> = listOf(
    // description
    DescriptionBlock(ChatCompletionBundle.message("chat.completion.feedback.csat.description")),

    DescriptionBlock(ChatCompletionBundle.message("chat.completion.feedback.csat.description.2")),

    // score question
    SegmentedButtonBlock(
      ChatCompletionBundle.message("chat.completion.feedback.csat.question.score"),
      (1..5).map { it.toString() }, keyName = "score", customIcons = listOf(
        AllIcons.Survey.VeryDissatisfied,
        AllIcons.Survey.Dissatisfied,
        AllIcons.Survey.Neutral,
        AllIcons.Survey.Satisfied,
        AllIcons.Survey.VerySatisfied,
      ))
      .addLeftBottomLabel(ChatCompletionBundle.message("chat.completion.feedback.csat.question.score.leftHint"))
      .addMiddleBottomLabel(ChatCompletionBundle.message("chat.completion.feedback.csat.question.score.middleHint"))
      .addRightBottomLabel(ChatCompletionBundle.message("chat.completion.feedback.csat.question.score.rightHint")),

    // open question
    TextAreaBlock(ChatCompletionBundle.message("chat.completion.feedback.csat.question.open"), keyName = "open"),
  )

  /**
   * Kotlin runs body initializers in declaration order, so this block must stay below the property
   * initializers; moved above them, init() would see unset blocks and title.
   */
  init {
    init()
  }

  /**
   * The nullable return type lets this report that no data is available.
   */
  override suspend fun computeSystemInfoData(): ChatCompletionAiaCsatFeedbackSystemData? {
    return ChatCompletionAiaCsatFeedbackSystemData.getCurrentData()
  }

  override fun showFeedbackSystemInfoDialog(systemInfoData: ChatCompletionAiaCsatFeedbackSystemData) {
    // The common system info fills the standard section, and the lambda appends one captioned row
    // per extra value, each shown as text.
    showFeedbackSystemInfoDialog(myProject, systemInfoData.chatCompletionFeedbackSystemData.commonInfo.systemInfo) {
      row("FLCC Plugin version:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.commonInfo.flccPluginVersion.toString())
      }

      row("Chat completion enabled:") {
        label(systemInfoData.chatCompletionEnabled.toString())
      }
      row("Chat completion sessions shown:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.sessionsShown.toString())
      }
      row("Chat completion sessions accepted:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.sessionsAccepted.toString())
      }
      row("Chat completion explicitly disabled:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.explicitlyDisabled.toString())
      }

      // IDE and licensing values come from the top-level data rather than the nested chat
      // completion data.
      row("IDE product code:") {
        label(systemInfoData.ideProductCode)
      }
      row("IDE version:") {
        label(systemInfoData.ideVersion)
      }
      row("IDE is EAP:") {
        label(systemInfoData.isEAP.toString())
      }
      row("IDE is trial:") {
        label(systemInfoData.ideIsTrial.toString())
      }
      row("IDE license metadata:") {
        label(systemInfoData.licenseMetadata.toString())
      }
      row("Machine ID:") {
        label(systemInfoData.machineId.toString())
      }

      row("AIA Plugin version:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.commonInfo.aiaPluginVersion.toString())
      }
      row("AIA kind:") {
        label(systemInfoData.aiaKind)
      }
      row("AIA license product type:") {
        label(systemInfoData.aiaLicenseProductType.toString())
      }
      row("AIA license is built into IDE license:") {
        label(systemInfoData.aiaLicenseBuiltIntoIdeLicense.toString())
      }
      // The threshold is read from the shared common info, like the two plugin versions.
      row("Chat completion coefficient threshold:") {
        label(systemInfoData.chatCompletionFeedbackSystemData.commonInfo.coefficientThreshold.toString())
      }
    }
  }
}
