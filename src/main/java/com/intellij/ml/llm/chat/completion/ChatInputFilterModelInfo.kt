/*
 * Chat-input filter model info that lets a registry value override the threshold the base class
 * would return for a proposal.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.fullLine.controlModel.MLApiControlModel
import com.intellij.fullLine.controlModel.filter.MLApiFilterModelInfo
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.nullize

internal class ChatInputFilterModelInfo(mlApiModel: MLApiControlModel) : MLApiFilterModelInfo(mlApiModel.model) {
  override fun getThresholdFor(request: MLCompletionRequest, proposal: AnalyzedMLCompletionProposal): Double {
    // The registry is read on every call: "0.4" yields 0.4, while an empty or non-numeric value
    // falls back to the base threshold.
    return threshold ?: super.getThresholdFor(request, proposal)
  }

  // Registry override for the filter threshold; null when unset or not a number
  private val threshold: Double?
    get() = Registry.get("completion.cloud.chat.filter.threshold").asString().nullize()?.toDoubleOrNull()
}
