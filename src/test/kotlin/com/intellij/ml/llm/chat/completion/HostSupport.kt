/*
 * Helpers shared by the tests: restarting the host into a config directory, fetching the single
 * chat kit, and setting a system property only while a block runs.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.openapi.application.ApplicationManager
import java.nio.file.Files
import java.nio.file.Path

/** Quits the host (saving state) and points the next start at [configDir]. */
fun restartHost(configDir: Path = Files.createTempDirectory("config")) {
  ApplicationManager.exit()
  System.setProperty("idea.config.path", configDir.toString())
}

fun chatKit(): ChatInputCloudCompletionKit =
  ApplicationManager.getApplication().extensions<CloudCompletionLanguageKitBase>("cloudCompletionKit").single() as ChatInputCloudCompletionKit

fun <T> withProperty(key: String, value: String, block: () -> T): T {
  System.setProperty(key, value)
  try {
    return block()
  }
  finally {
    // Runs even when the block throws. It clears the key rather than restoring any earlier value.
    System.clearProperty(key)
  }
}
