/*
 * Decides when the chat-completion satisfaction survey may be offered and what it shows. The
 * feedback platform calls checkExtraConditionSatisfied, which checks in order the IDE version, an
 * active survey track, a recorded first chat-open date, the date window and then usage counts,
 * logging most refusals. Dates and counters come from ChatCompletionSurveyStateComponent, while
 * thresholds are borrowed from ChatCompletionOptInSurveyConfig.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionLogger
import com.intellij.ml.llm.chat.completion.ChatInputCloudCompletionKit
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.feedback.InIdeFeedbackSurveyConfig
import com.intellij.platform.feedback.dialog.BlockBasedFeedbackDialog
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification

import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn

/**
 * Read once when this file's class initialises, so later changes to the registry key are not seen
 * here; when true, every date check passes.
 */
private val AIA_CSAT_SKIP_DATES_CHECKS: Boolean = Registry.`is`("completion.cloud.chat.aia.csat.skip.dates.check", false)

private const val AIA_CSAT_DAYS_AFTER_FIRST_CHAT_OPEN = 3

internal val AIA_CSAT_START_DATE: LocalDate = LocalDate(2026, 4, 28)

/**
 * Overridable through the JVM system property; isIDESupported checks that it starts with the IDE's
 * major.minor.
 */
internal val CHAT_CSAT_CM_TARGET_VERSION = System.getProperty("full.line.csat.survey.target", "2026.1")

internal fun isAiaCsatDateEligible(today: LocalDate, firstChatOpenDate: LocalDate): Boolean {
  if (AIA_CSAT_SKIP_DATES_CHECKS) return true
  if (today < AIA_CSAT_START_DATE) return false
  // Eligible from the third day after first open: a first open on the 10th of a month fails on the
  // 12th and passes on the 13th.
  return today >= firstChatOpenDate.plus(DatePeriod(days = AIA_CSAT_DAYS_AFTER_FIRST_CHAT_OPEN))
}

internal object ChatCompletionAiaCsatSurveyConfig : InIdeFeedbackSurveyConfig {
  private val logger = MLCompletionLogger(Logger.getInstance(ChatCompletionAiaCsatSurveyConfig::class.java))
  override val surveyId: String = "completion_aia_chat_csat_survey"
  override val lastDayOfFeedbackCollection: LocalDate = LocalDate(2026, 6, 1)

  override val requireIdeEAP: Boolean = false

  override fun checkIdeIsSuitable(): Boolean = isIDESupported()

  /**
   * The target must start with "major.minor". A target "X.Y.Z" accepts an IDE reporting major X
   * and minor Y, whatever its bugfix number.
   */
  fun isIDESupported(): Boolean {
    val appInfo = ApplicationInfo.getInstance()
    // Only the text before the first dot of minorVersion is kept: major 10 with minor 2.1 gives
    // prefix 10.2, which matches targets 10.2 or 10.2.5.
    return CHAT_CSAT_CM_TARGET_VERSION.startsWith(appInfo.majorVersion + "." + appInfo.minorVersion.substringBefore('.'))
  }

  override fun checkExtraConditionSatisfied(project: Project): Boolean {
    if (!checkIdeIsSuitable()) {
      logger.info("Chat Completion Survey isn't shown due to IDE version isn't suitable")
      return false
    }
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    val stateService = ChatCompletionSurveyStateComponent.getInstance()
    val state = stateService.state

    if (!stateService.isAiaCsatTrackActive()) {
      logger.info("Chat Completion Survey isnt' shown due to AiaCsatTrack isn't active")
      return false
    }

    // Without a recorded first-open date there is nothing to count days from, so the survey is
    // declined without a log line.
    val firstChatOpenDate = stateService.getFirstChatOpenDate() ?: return false
    if (!isAiaCsatDateEligible(today, firstChatOpenDate)) {
      logger.info("Chat Completion Survey isnt' shown due to date isn't eligible")
      return false
    }

    // Reaching either threshold shows the survey, for example enough shows with zero accepts;
    // below both, it is shown only when chat completion is disabled.
    if (state.sessionsShown < ChatCompletionOptInSurveyConfig.getShownSessionsToNotify() &&
        state.sessionsAccepted < ChatCompletionOptInSurveyConfig.getAcceptedSessionsToNotify()) {
      return if (ChatInputCloudCompletionKit().defaultLanguageSettings.isEnabled) {
        logger.info("Chat Completion Survey isnt' shown due to not enough shows or accepted with enabled chat completion")
        false
      } else {
        logger.info("Chat Completion Survey shown, completion is disabled")
        true
      }
    }
    else {
      logger.info("Chat Completion Survey shown completion is enabled")
      return true
    }
  }

  override fun createFeedbackDialog(project: Project, forTest: Boolean): BlockBasedFeedbackDialog<ChatCompletionAiaCsatFeedbackSystemData> =
      ChatCompletionAiaCsatSurveyDialog(project, forTest)

  /**
   * Closing the dialog with OK makes the same state call as showing the notification.
   */
  override fun updateStateAfterDialogClosedOk(project: Project) {
    ChatCompletionSurveyStateComponent.getInstance().fireAiaCsatNotificationShown()
  }

  override fun createNotification(project: Project, forTest: Boolean): RequestFeedbackNotification = ChatRequestCsatNotification()

  override fun updateStateAfterNotificationShowed(project: Project) {
    ChatCompletionSurveyStateComponent.getInstance().fireAiaCsatNotificationShown()
  }
}
