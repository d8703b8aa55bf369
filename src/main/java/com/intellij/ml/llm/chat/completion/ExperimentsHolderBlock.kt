/*
 * Registers chat completion experiment settings for the 2025.3 and 2026.1 releases by handing a
 * configuration block for each to the holder.
 */
package com.intellij.ml.llm.chat.completion

import com.intellij.ml.llm.completion.cloud.experiments.ExperimentDataHolder
import com.intellij.ml.llm.completion.cloud.experiments.release
import com.intellij.openapi.util.registry.Registry

internal object ExperimentsHolderBlock : (ExperimentDataHolder) -> Unit {
  override fun invoke(experiments: ExperimentDataHolder) {
    // When this registry flag is on, neither release is registered.
    if (Registry.get("completion.cloud.chat.shutdown").asBoolean()) {
      return
    }

    experiments.release("2025.3", Release2025Block)
    experiments.release("2026.1", Release2026Block)
  }
}
