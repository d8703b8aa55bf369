/*
 * Sets up cloud inline completion for the AI chat input field as a language kit built on the
 * shared cloud completion base. Default settings are computed once from a registry flag when the
 * kit is constructed. The multiline, string-literal and context-collector members are fixed
 * instances returned by getters. The skip-location, enclosure, pipeline, hint-policy and
 * filter-model members are each built lazily on first access and then reused, and the filter model
 * accepts only the chat-input editor kind.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelState
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionHintDisplayPolicy
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.MLTextCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.llm.chatInputLanguage.ChatInputLanguage
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataHolder
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitType
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.openapi.util.registry.Registry
import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.jetbrains.ai.completion.filter.ModelHolder

class ChatInputCloudCompletionKit : CloudCompletionLanguageKitBase(), MLTextCompletionLanguageKit {
  override val kitType: CloudCompletionKitType get() = CloudCompletionKitType.Feature
  override val displayName: String get() = "AI Chat Input"
  /**
   * Computed once at construction, so later registry edits do not change these defaults. A
   * non-empty value becomes the shutdown flag through String.toBoolean, which ignores case: "TRUE"
   * gives true, while "yes" or "1" gives false.
   */
  override val defaultLanguageSettings: CloudCompletionKitSettings = run {
    // An empty registry value means the kit is not shut down
    val shutdown = Registry.get("completion.cloud.chat.shutdown").asString().takeIf { it.isNotEmpty() }?.toBoolean() ?: false
    // The filter model keeps its default state while the trigger model runs silently.
    CloudCompletionKitSettings(ChatInputLanguage, shutdown,
                               filterModelState = FilterModelState.UseDefault, triggerModelState = TriggerModelState.Silent)
  }

  override val experiments: (ExperimentDataHolder) -> Unit = ExperimentsHolderBlock

  override val isExperimental: Boolean = false
  override fun prefersMellum(request: CloudCompletionRequest): Boolean = false

  override val multilineSupporter: MLCompletionMultilineSupporter
    get() = MLCompletionMultilineSupporter.EMPTY

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter
    get() = MLCompletionStringLiteralSupporter.Default

  /**
   * Kotlin's default lazy is synchronized, so concurrent first reads still build one supporter.
   */
  override val skipLocation: MLCompletionSkipLocationSupporter by lazy { createSkipLocationSupporter() }
  override val contextCollector: ContextCollector
    get() = ContextCollector.EMPTY
  override val enclosures: MLCompletionEnclosuresSupporter by lazy { createEnclosuresSupporter() }

  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy {
    // limitModeIsSymbols is read only on first access, so later changes to languageSettings do not
    // reach this configurator.
    ChatInputPipelineConfigurator(languageSettings.limitModeIsSymbols)
  }

  override val hintDisplayPolicy: MLCompletionHintDisplayPolicy by lazy { createHintDisplayPolicy() }

  override val filterModelService: FilterModelService by lazy {
    // The service is built once, but its lambdas run on each call, so silent always follows the
    // current filterModelState.
    ChatFilterModelService(
      modelId = "filter-ai-chat-0.0.2.zip",
      modelStream = ModelHolder::getStream,
      enabled = { true },
      silent = { languageSettings.filterModelState == FilterModelState.Silent },
      randomPassProbability = 0.01,
      editorKindSuitable = { it == InlineCompletionEditorType.AI_ASSISTANT_CHAT_INPUT },
      forced = { false },
      modelTag = ControlModelTag.ONE_LANGUAGE
    )
  }
}
