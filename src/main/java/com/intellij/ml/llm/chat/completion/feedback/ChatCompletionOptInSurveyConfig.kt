/*
 * Decides when the chat-completion opt-in survey may be offered, and builds its notification and
 * dialog for the feedback platform. To be eligible, the running IDE's major.minor version must
 * match the target version and the opt-in flag in ChatCompletionSurveyStateComponent must still be
 * unset. Enough completion sessions must also have been shown or accepted. Showing the
 * notification or closing the dialog with OK sets that flag, after which every eligibility check
 * fails.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.InIdeFeedbackSurveyConfig
import com.intellij.platform.feedback.dialog.BlockBasedFeedbackDialog
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification

import kotlinx.datetime.LocalDate

/**
 * The opt-in survey runs in the 2025.3 release; the system property overrides the target version.
 */
internal val CHAT_CM_TARGET_VERSION = System.getProperty("full.line.optin.survey.target", "2025.3")

object ChatCompletionOptInSurveyConfig : InIdeFeedbackSurveyConfig {
  override val surveyId: String = "completion_chat_optin_survey"
  override val lastDayOfFeedbackCollection: LocalDate = LocalDate(2026, 1, 25)
  override val requireIdeEAP = false
  override fun checkIdeIsSuitable(): Boolean = isSupported()
  override fun checkExtraConditionSatisfied(project: Project): Boolean {
    if (!checkIdeIsSuitable()) {
      return false
    }

    if (!ChatCompletionSurveyStateComponent.getInstance().isOptInTrackActive()) {
      return false
    }

    // Either threshold is enough: with the defaults of 30 and 8, a state of 10 shown and 8
    // accepted passes, because accepted is not below 8.
    if (ChatCompletionSurveyStateComponent.getInstance().state.sessionsShown < getShownSessionsToNotify() &&
        ChatCompletionSurveyStateComponent.getInstance().state.sessionsAccepted < getAcceptedSessionsToNotify()) {
      return false
    }

    return true
  }

  override fun createFeedbackDialog(project: Project, forTest: Boolean): BlockBasedFeedbackDialog<ChatCompletionFeedbackSystemData> {
    return ChatCompletionOptInSurveyDialog(project, forTest)
  }

  // Sets the same flag as after the notification, so whichever step comes first ends the survey's
  // eligibility.
  override fun updateStateAfterDialogClosedOk(project: Project) {
    ChatCompletionSurveyStateComponent.getInstance().fireOptInNotificationShown()
  }

  override fun createNotification(project: Project, forTest: Boolean): RequestFeedbackNotification {
    return ChatRequestFeedbackNotification()
  }

  override fun updateStateAfterNotificationShowed(project: Project) {
    ChatCompletionSurveyStateComponent.getInstance().fireOptInNotificationShown()
  }

  fun getShownSessionsToNotify(): Int {
    // A missing or non-numeric property falls back to the default.
    return System.getProperty("full.line.show.sessions.to.notify")?.toIntOrNull() ?: 30
  }
  fun getAcceptedSessionsToNotify(): Int {
    return System.getProperty("full.line.accept.sessions.to.notify")?.toIntOrNull() ?: 8
  }

  fun isIDESupported(): Boolean {
    val app = ApplicationInfo.getInstance()
    // Keeps only the first part of the minor version, so major 2025 and minor 3.1 give 2025.3. The
    // prefix test then compares that with the target.
    val currentVersion = "${app.majorVersion}.${app.minorVersion.substringBefore('.')}"
    if (!CHAT_CM_TARGET_VERSION.startsWith(currentVersion)) {
      return false
    }
    return true
  }

  fun isSupported(): Boolean {
    if (!isIDESupported()) {
      return false
    }
    if (!ChatCompletionSurveyStateComponent.getInstance().isOptInTrackActive()) {
      return false
    }
    return true
  }
}
