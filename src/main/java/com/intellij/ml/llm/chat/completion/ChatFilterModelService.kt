/*
 * Adapts a filter model into a FilterModelService; the model is identified by id and read from a
 * stream factory. The enabled, silent, forced and editor-kind checks call the lambdas given at
 * construction each time, so they reflect their current results without rebuilding the service.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.fullLine.controlModel.MLApiControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService
import java.io.InputStream
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ChatFilterModelService(
  modelId: String,
  modelStream: () -> InputStream,
  private val enabled: () -> Boolean,
  private val silent: () -> Boolean,
  val randomPassProbability: Double,
  private val editorKindSuitable: (InlineCompletionEditorType) -> Boolean,
  private val forced: () -> Boolean,
  modelTag: ControlModelTag? = null,
) : MLApiControlModelService<FilterModelInfo>(modelId, modelStream, modelTag, false, {
  /**
   * Each value the base service passes to this factory is wrapped in ChatInputFilterModelInfo.
   */
  ChatInputFilterModelInfo(it)
}), FilterModelService {
  override fun isEnabled(): Boolean = enabled()

  override fun isSilent(): Boolean = silent()

  override fun isForced(): Boolean = forced()

  override fun isEditorKindSuitable(editorType: InlineCompletionEditorType): Boolean = editorKindSuitable(editorType)
}
