// Stand-in for the cloud completion framework's context collection.
package com.intellij.ml.llm.completion.cloud.context.mainEditor

import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest

fun interface ContextCollector {
  fun collect(request: CloudCompletionRequest): List<String>

  companion object {
    val EMPTY = ContextCollector { emptyList() }
  }
}
