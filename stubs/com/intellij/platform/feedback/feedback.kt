// Stand-in for the IDE platform's in-IDE feedback surveys: the suitability check (the expiry date
// first) and the showing of a survey's notification, whose "respond" action opens its dialog.
package com.intellij.platform.feedback

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.notification.Notification
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.dialog.BlockBasedFeedbackDialog
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

interface InIdeFeedbackSurveyConfig {
  val surveyId: String
  val lastDayOfFeedbackCollection: LocalDate
  val requireIdeEAP: Boolean

  fun checkIdeIsSuitable(): Boolean
  fun checkExtraConditionSatisfied(project: Project): Boolean
  fun createFeedbackDialog(project: Project, forTest: Boolean): BlockBasedFeedbackDialog<*>
  fun updateStateAfterDialogClosedOk(project: Project)
  fun createNotification(project: Project, forTest: Boolean): RequestFeedbackNotification
  fun updateStateAfterNotificationShowed(project: Project)
}

open class FeedbackSurveyType<T : InIdeFeedbackSurveyConfig>(val config: T) {
  private fun whyNotSuitable(project: Project): String? = when {
    Clock.System.todayIn(TimeZone.currentSystemDefault()) > config.lastDayOfFeedbackCollection ->
      "feedback collection ended on ${config.lastDayOfFeedbackCollection}"
    config.requireIdeEAP && !ApplicationManager.getApplication().isEAP -> "the IDE is not an EAP build"
    !config.checkIdeIsSuitable() -> "the IDE is not suitable"
    !config.checkExtraConditionSatisfied(project) -> "its conditions are not satisfied"
    else -> null
  }

  /**
   * Shows the survey's notification and returns null, or returns why the survey is not suitable;
   * test mode (forTest) skips the suitability check only.
   */
  fun showNotification(project: Project, forTest: Boolean): String? {
    if (!forTest) whyNotSuitable(project)?.let { return it }
    val notification = config.createNotification(project, forTest)
    notification.addAction(object : AnAction("Respond") {
      override fun actionPerformed(e: AnActionEvent) {
        e.getData(Notification.KEY)?.expire()
        if (config.createFeedbackDialog(project, forTest).showAndGet()) config.updateStateAfterDialogClosedOk(project)
      }
    })
    notification.notify(project)
    config.updateStateAfterNotificationShowed(project)
    return null
  }
}

class InIdeFeedbackSurveyType<T : InIdeFeedbackSurveyConfig>(config: T) : FeedbackSurveyType<T>(config)

abstract class FeedbackSurvey {
  abstract val feedbackSurveyType: FeedbackSurveyType<*>
}
