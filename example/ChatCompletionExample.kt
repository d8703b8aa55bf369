// The host's part, for trying this module without the IDE: starts the stand-in host, opens a project
// with the chat input editor, runs the kit's experiments, then takes one user act per input line.
package example

import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.kit.MLTextCompletionLanguageKit
import com.intellij.ml.llm.chat.completion.context.ChatInputCloudSummaryUpdater
import com.intellij.ml.llm.chat.completion.feedback.ChatCompletionSurveyStateComponent
import com.intellij.ml.llm.chatInputLanguage.ChatInputLanguage
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.inline.CloudInlineCompletionProvider
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.ml.llm.core.chat.session.FocusedChatSessionListener
import com.intellij.notification.Notification
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.FeedbackSurvey

/**
 * A provider class other than CloudInlineCompletionProvider, so the "other" command can push a
 * suggestion through the same handler under a different provider.
 */
private class OtherProvider : InlineCompletionProvider

/**
 * Reads one command per input line until end of input or "quit". The first word picks the action
 * and the rest of the line, possibly empty, is its argument. ApplicationManager.exit() runs after
 * the loop on both ways out, so state is saved either way.
 */
fun main() {
  val application = ApplicationManager.getApplication()
  val project = Project("demo")
  // install tells every registered inlineCompletionInstallListener about this chat input handler,
  // so listeners can attach to it before the first command runs.
  val handler = InlineCompletionHandler.install(Editor(InlineCompletionEditorType.AI_ASSISTANT_CHAT_INPUT, ChatInputLanguage))
  // single() throws unless exactly one cloudCompletionKit extension is registered.
  val kit = application.extensions<CloudCompletionLanguageKitBase>("cloudCompletionKit").single()
  // applyExperiments gives null when no group applies to the running IDE, and that case is printed
  // as "none".
  println("IDE ${ApplicationInfo.getInstance().fullVersion}, experiment group: ${kit.applyExperiments() ?: "none"}")
  // The survey list is taken once at start, so the "surveys" and "try" commands always see the
  // same survey objects.
  val surveys = application.extensions<FeedbackSurvey>("inIdeFeedbackSurvey").map { it.feedbackSurveyType }
  while (true) {
    // readlnOrNull gives null at end of input, which ends the loop like "quit". Trimming keeps
    // leading or trailing blanks from changing the command.
    val line = readlnOrNull()?.trim() ?: break
    // For "try csat" the command is "try" and the argument is "csat". A line without a space is
    // all command and gets the empty argument from substringAfter's default.
    val command = line.substringBefore(' ')
    val argument = line.substringAfter(' ', "")
    when (command) {
      "complete", "accept" -> {
        // "accept" ends the suggestion as SELECTED and "complete" as ESCAPE_PRESSED. The test
        // expects only SELECTED to count as accepted.
        val finishType = if (command == "accept") FinishType.SELECTED else FinishType.ESCAPE_PRESSED
        // A null result from complete is reported as completion being off.
        println(CloudInlineCompletionProvider.complete(handler, argument, finishType)?.let { "cloud suggestion: $it ($finishType)" } ?: "chat completion is off")
      }
      "other" -> handler.show(OtherProvider::class.java, argument, FinishType.SELECTED).also { println("another provider's suggestion: $argument") }
      "focus" -> {
        // Every FocusedChatSessionListener registered on the project gets the new session. The
        // next line reads back what the project's summary updater kept, which may be null.
        project.listeners(FocusedChatSessionListener::class.java).forEach { it.onFocusChanged(ChatSession(argument)) }
        println("summary session: ${ChatInputCloudSummaryUpdater.getInstance(project).summarySession?.name}")
      }
      "kit" -> printKit(kit)
      "state" -> ChatCompletionSurveyStateComponent.getInstance().let { println("${it.state}, first chat open: ${it.getFirstChatOpenDate()}") }
      "surveys" -> surveys.forEach { survey ->
        println("${survey.config.surveyId}: ${survey.showNotification(project, forTest = false)?.let { "not suitable, $it" } ?: "shown"}")
      }
      "try" -> when (val survey = surveys.firstOrNull { argument.isNotEmpty() && argument in it.config.surveyId }) {
        // Reached when the argument is empty or is not part of any survey id. Otherwise the first
        // survey whose id contains the argument is shown with forTest = true.
        null -> println("no survey '$argument' (csat or optin)")
        else -> survey.showNotification(project, forTest = true)
      }
      "respond" -> if (!Notification.clickShownLink()) println("no notification is shown")
      "quit" -> break
      "" -> {}
      else -> println("unknown command: $command")
    }
  }
  ApplicationManager.exit()
  println("state saved")
}

/**
 * The cast throws if the kit is not an MLTextCompletionLanguageKit.
 */
private fun printKit(kit: CloudCompletionLanguageKitBase) {
  val settings = kit.languageSettings
  val filter = (kit as MLTextCompletionLanguageKit).filterModelService
  // The threshold is asked for with an empty request and a fixed proposal, so it shows the
  // configured value rather than one for real text.
  val threshold = filter.modelInfo.getThresholdFor(MLCompletionRequest(""), AnalyzedMLCompletionProposal("suggestion"))
  println("${kit.displayName} (${kit.kitType}, ${settings.language}): enabled=${settings.isEnabled}, symbols limit=${settings.limitModeIsSymbols}, " +
          "context items=${kit.contextCollector.collect(CloudCompletionRequest("")).size}")
  // One name=value pair per editor type, in enum order.
  println("filter: threshold=$threshold, enabled=${filter.isEnabled()}, silent=${filter.isSilent()}, forced=${filter.isForced()}, " +
          InlineCompletionEditorType.entries.joinToString { "$it=${filter.isEditorKindSuitable(it)}" })
}
