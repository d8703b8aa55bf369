// Stand-in for the completion plug-in's logger wrapper.
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.diagnostic.Logger

class MLCompletionLogger(private val logger: Logger) {
  fun info(message: String) = logger.info(message)

  fun warn(message: String) = logger.warn(message)
}
