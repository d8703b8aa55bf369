/*
 * Formats chat completion messages from the messages.ChatCompletionBundle resource bundle, filling
 * placeholders with the given params.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.ChatCompletionBundle"

object ChatCompletionBundle : DynamicBundle(BUNDLE) {
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
