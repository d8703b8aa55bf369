// Stand-in for the completion plug-in's language kit contract and its supporters.
package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator

interface MLCompletionMultilineSupporter {
  companion object {
    val EMPTY = object : MLCompletionMultilineSupporter {}
  }
}

interface MLCompletionStringLiteralSupporter {
  companion object {
    val Default = object : MLCompletionStringLiteralSupporter {}
  }
}

interface MLCompletionSkipLocationSupporter

interface MLCompletionEnclosuresSupporter

interface MLCompletionHintDisplayPolicy

interface MLTextCompletionLanguageKit {
  val multilineSupporter: MLCompletionMultilineSupporter
  val stringLiteralSupporter: MLCompletionStringLiteralSupporter
  val skipLocation: MLCompletionSkipLocationSupporter
  val enclosures: MLCompletionEnclosuresSupporter
  val pipelineConfigurator: MLCompletionPipelineConfigurator
  val hintDisplayPolicy: MLCompletionHintDisplayPolicy
  val filterModelService: FilterModelService

  fun createSkipLocationSupporter() = object : MLCompletionSkipLocationSupporter {}
  fun createEnclosuresSupporter() = object : MLCompletionEnclosuresSupporter {}
  fun createHintDisplayPolicy() = object : MLCompletionHintDisplayPolicy {}
}
