package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.openapi.util.registry.Registry

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Read once at initialization, so later registry changes need a restart.
 */
private val AIA_CSAT_SKIP_DATES_CHECKS: Boolean = Registry.`is`("completion.cloud.chat.aia.csat.skip.dates.check", false)

private const val AIA_CSAT_DAYS_AFTER_FIRST_CHAT_OPEN = 3

internal val AIA_CSAT_START_DATE: LocalDate = LocalDate(2026, 4, 28)

/**
 * The system property overrides the default target version.
 */
internal val CHAT_CSAT_CM_TARGET_VERSION = System.getProperty("full.line.csat.survey.target", "2026.1")

/**
 * If the chat was first opened on day 10, this returns true from day 13, but never before the
 * start date.
 */
internal fun isAiaCsatDateEligible(today: LocalDate, firstChatOpenDate: LocalDate): Boolean {
  if (AIA_CSAT_SKIP_DATES_CHECKS) return true
  if (today < AIA_CSAT_START_DATE) return false
  return today >= firstChatOpenDate.plus(DatePeriod(days = AIA_CSAT_DAYS_AFTER_FIRST_CHAT_OPEN))
}
