// Stand-in for the completion plug-in's feedback package: the opt-in/disable state contract and the
// common system data of its surveys.
package com.intellij.ml.inline.completion.feedback

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import kotlinx.serialization.Serializable

interface OptInAndDisableStateComponent<T> : PersistentStateComponent<T> {
  fun isOptInTrackActive(): Boolean
  fun fireOptInNotificationShown()
  fun isOnDisableTrackActive(): Boolean
  fun fireOnDisableNotificationShown()
  fun reset()
}

/** The completion plug-in is not here, so its version and threshold are null. */
@Serializable
data class CommonFeedbackSystemInfo(
  val systemInfo: String,
  val flccPluginVersion: String?,
  val aiaPluginVersion: String?,
  val coefficientThreshold: Double?,
) {
  companion object {
    fun getCurrentData() = CommonFeedbackSystemInfo(
      systemInfo = "${System.getProperty("os.name")} ${System.getProperty("os.version")}, Java ${System.getProperty("java.version")}",
      flccPluginVersion = null,
      aiaPluginVersion = ApplicationManager.getApplication().pluginVersions["com.intellij.ml.llm.chat.completion"],
      coefficientThreshold = null,
    )
  }
}
