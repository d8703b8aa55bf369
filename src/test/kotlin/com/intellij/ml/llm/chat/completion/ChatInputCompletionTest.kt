package com.intellij.ml.llm.chat.completion

import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.llm.chat.completion.context.ChatInputCloudSummaryUpdater
import com.intellij.ml.llm.chat.completion.feedback.ChatCompletionSurveyStateComponent
import com.intellij.ml.llm.chatInputLanguage.ChatInputLanguage
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataHolder
import com.intellij.ml.llm.completion.cloud.inline.CloudInlineCompletionProvider
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitType
import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.ml.llm.core.chat.session.FocusedChatSessionListener
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ChatInputCompletionTest {
  /**
   * Used only to show that suggestions from a provider other than the cloud one are not counted.
   */
  private class OtherProvider : InlineCompletionProvider

  /**
   * Called with no argument, restartHost creates a new temporary directory each time, so no survey
   * state carries over between tests.
   */
  @BeforeTest
  fun start() = restartHost()

  /**
   * Installing a handler is what lets install listeners hook the editor. The default type is the
   * chat input, and the last counting test passes MAIN_EDITOR to check the other case.
   */
  private fun chatHandler(type: InlineCompletionEditorType = InlineCompletionEditorType.AI_ASSISTANT_CHAT_INPUT) =
    InlineCompletionHandler.install(Editor(type, ChatInputLanguage))

  @Test
  fun `kit serves the chat input and is shut down only by a true shutdown key`() {
    val kit = chatKit()
    assertEquals("AI Chat Input" to CloudCompletionKitType.Feature, kit.displayName to kit.kitType)
    assertEquals(ChatInputLanguage, kit.languageSettings.language)
    assertTrue(kit.contextCollector.collect(CloudCompletionRequest("How do")).isEmpty())
    // Only "true" disables the kit, while an empty value and "false" leave it enabled. The host is
    // restarted inside the block so a newly started kit sees the property.
    for ((value, enabled) in listOf("" to true, "false" to true, "true" to false)) {
      withProperty("completion.cloud.chat.shutdown", value) {
        restartHost()
        assertEquals(enabled, chatKit().languageSettings.isEnabled, "shutdown=\"$value\"")
      }
    }
  }

  @Test
  fun `filter loads the bundled model, takes a numeric registry threshold and follows the settings`() {
    val kit = chatKit()
    val filter = kit.filterModelService
    // An empty or non-numeric threshold property falls back to 0.5, the bundled model's value;
    // "0.2" is used as given.
    for ((value, threshold) in listOf("" to 0.5, "0.2" to 0.2, "abc" to 0.5)) {
      withProperty("completion.cloud.chat.filter.threshold", value) {
        assertEquals(threshold, filter.modelInfo.getThresholdFor(MLCompletionRequest("How do"), AnalyzedMLCompletionProposal(" I")), value)
      }
    }
    // Defaults expected: enabled, not forced, not silent.
    assertEquals(listOf(true, false, false), listOf(filter.isEnabled(), filter.isForced(), filter.isSilent()))
    kit.languageSettings.filterModelState = FilterModelState.Silent
    assertTrue(filter.isSilent())
    // The stub enum lists MAIN_EDITOR before AI_ASSISTANT_CHAT_INPUT, so [false, true] means only
    // the chat input is suitable.
    assertEquals(listOf(false, true), InlineCompletionEditorType.entries.map { filter.isEditorKindSuitable(it) })
  }

  @Test
  fun `experiments register both releases unless shut down and apply the IDE release's group`() {
    // The kit's experiments function is run on a fresh ExperimentDataHolder, so the registered
    // releases can be read without applying any group.
    val releases = ExperimentDataHolder().also(chatKit().experiments).releases
    assertEquals(listOf("2025.3", "2026.1"), releases.keys.toList())
    assertEquals(3, releases.getValue("2025.3").groups.size)
    assertEquals(listOf(ChatCompletionExperimentGroups.EnabledChatSuggestionWithoutLimitedSymbols), releases.getValue("2026.1").groups)
    // With no ide.version override the running IDE is 2026.1 (the opt-in test relies on the same),
    // and that release's single group is applied. 2024.2 matches no release, so the result is
    // null.
    assertEquals(ChatCompletionExperimentGroups.EnabledChatSuggestionWithoutLimitedSymbols, chatKit().applyExperiments())
    assertNull(withProperty("ide.version", "2024.2") { chatKit().applyExperiments() })
    withProperty("completion.cloud.chat.shutdown", "true") {
      assertTrue(ExperimentDataHolder().also(chatKit().experiments).releases.isEmpty())
    }
  }

  @Test
  fun `limited symbols group cuts a long suggestion and the other group does not`() {
    // 50 + 10 = 60 symbols. The limited group must cut this to 50, and the other group must keep
    // all 60.
    val long = "x".repeat(CHAT_SUGGESTION_MAX_SYMBOLS + 10)
    ChatCompletionExperimentGroups.LimitedSymbolsChatSuggestion.apply(chatKit().languageSettings)
    assertEquals(CHAT_SUGGESTION_MAX_SYMBOLS, CloudInlineCompletionProvider.complete(chatHandler(), long, FinishType.SELECTED)?.length)
    // The restart drops the limited setting, so the second check is not affected by the first
    // group.
    restartHost()
    ChatCompletionExperimentGroups.EnabledChatSuggestionWithoutLimitedSymbols.apply(chatKit().languageSettings)
    assertEquals(long, CloudInlineCompletionProvider.complete(chatHandler(), long, FinishType.SELECTED))
  }

  @Test
  fun `chat input records its first open and counts cloud completions shown and accepted`() {
    val handler = chatHandler()
    val state = ChatCompletionSurveyStateComponent.getInstance()
    // Installing the chat input handler above is expected to have recorded the first open date
    // already.
    assertNotNull(state.getFirstChatOpenDate())
    CloudInlineCompletionProvider.complete(handler, "How do I", FinishType.SELECTED)
    CloudInlineCompletionProvider.complete(handler, "How do I", FinishType.ESCAPE_PRESSED)
    // Both completions were shown, but only the SELECTED one counts as accepted, giving 2 to 1.
    assertEquals(2 to 1, state.state.sessionsShown to state.state.sessionsAccepted)
  }

  @Test
  fun `other providers, empty or hidden suggestions, other editors and a shown CSAT are not counted`() {
    val handler = chatHandler()
    val state = ChatCompletionSurveyStateComponent.getInstance()
    handler.show(OtherProvider::class.java, "text", FinishType.SELECTED)
    CloudInlineCompletionProvider.complete(handler, "", FinishType.SELECTED)
    handler.show(CloudInlineCompletionProvider::class.java, "text", FinishType.SELECTED, stillDisplayed = false)
    CloudInlineCompletionProvider.complete(chatHandler(InlineCompletionEditorType.MAIN_EDITOR), "text", FinishType.SELECTED)
    // After the CSAT notification is marked shown, counting stops, so even the ordinary chat
    // completion below leaves the counts at 0 to 0.
    state.fireAiaCsatNotificationShown()
    CloudInlineCompletionProvider.complete(handler, "text", FinishType.SELECTED)
    assertEquals(0 to 0, state.state.sessionsShown to state.state.sessionsAccepted)
  }

  @Test
  fun `chat focus change reaches the project's summary updater`() {
    val project = Project("test")
    project.listeners(FocusedChatSessionListener::class.java).forEach { it.onFocusChanged(ChatSession("first")) }
    project.listeners(FocusedChatSessionListener::class.java).forEach { it.onFocusChanged(ChatSession("second")) }
    // Two focus changes in a row leave the second session as the summary session, so the last
    // focus wins.
    assertEquals(ChatSession("second"), ChatInputCloudSummaryUpdater.getInstance(project).summarySession)
  }
}
