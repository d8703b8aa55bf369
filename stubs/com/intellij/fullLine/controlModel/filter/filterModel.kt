// Stand-in for the completion plug-in's filter model info: the threshold that the model archive gives.
package com.intellij.fullLine.controlModel.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo

open class MLApiFilterModelInfo(private val model: Map<String, String>) : FilterModelInfo {
  override fun getThresholdFor(request: MLCompletionRequest, proposal: AnalyzedMLCompletionProposal): Double =
    model.getValue("threshold").trim().toDouble()
}
