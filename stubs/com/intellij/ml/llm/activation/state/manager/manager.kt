// Stand-in for the chat plug-in's activation manager: there is no sign-in service here, so the
// activation is the unknown track unless a test's own call sets another.
package com.intellij.ml.llm.activation.state.manager

import com.intellij.ml.llm.activation.state.model.AiaActivationTrackUnknown
import com.intellij.ml.llm.activation.state.model.JbaiActivation
import org.jetbrains.annotations.TestOnly

object AiaActivationManager {
  private var activation: JbaiActivation = AiaActivationTrackUnknown

  fun currentJbaiActivation(): JbaiActivation = activation

  @TestOnly
  fun setActivationForTest(activation: JbaiActivation) {
    this.activation = activation
  }
}
