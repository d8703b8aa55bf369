// Stand-in for the completion plug-in's filter model contracts.
package com.intellij.ml.inline.completion.impl.control.filter

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest

interface FilterModelInfo {
  fun getThresholdFor(request: MLCompletionRequest, proposal: AnalyzedMLCompletionProposal): Double
}

interface FilterModelService {
  val modelInfo: FilterModelInfo

  fun isEnabled(): Boolean
  fun isSilent(): Boolean
  fun isForced(): Boolean
  fun isEditorKindSuitable(editorType: InlineCompletionEditorType): Boolean
}
