// Stand-in for the completion plug-in's post-processing contract.
package com.intellij.ml.inline.completion.impl.postprocessing

interface MLCompletionPipelineConfigurator {
  fun process(suggestion: String): String
}
