/*
 * Holds persistent, application-wide counters and one-shot flags that gate the chat-completion
 * surveys. The platform persists State to an XML file through getState and loadState, and the fire
 * methods change that same instance in place. Each survey track stays active until its
 * notification-shown flag is set. The shown and accepted session counts grow only while the AIA
 * CSAT track is active.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.inline.completion.feedback.OptInAndDisableStateComponent
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionLogger
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.XMap

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

@Service(Service.Level.APP)
@com.intellij.openapi.components.State(name = "ChatCompletionSurveyStateComponent", storages = [Storage("ml.chat.completion.survey.xml")])
@ApiStatus.Internal
class ChatCompletionSurveyStateComponent : OptInAndDisableStateComponent<ChatCompletionSurveyStateComponent.State> {
  companion object {

    val LOG: MLCompletionLogger = MLCompletionLogger(Logger.getInstance(Companion::class.java))

    fun getInstance(): ChatCompletionSurveyStateComponent = service()
  }

  /**
   * Replaced as a whole by loadState and reset, so a State reference taken earlier from getState
   * no longer reflects later changes.
   */
  private var _state = State()

  override fun getState(): State {
    return _state
  }

  override fun loadState(state: State) {
    _state = state
  }

  override fun isOptInTrackActive(): Boolean {
    return !_state.isOptInNotificationShown
  }

  override fun fireOptInNotificationShown() {
    _state.isOptInNotificationShown = true
  }

  fun isUsageTrackingActive(): Boolean {
    return isAiaCsatTrackActive()
  }

  /**
   * Stores only the first open date, as the ISO text produced by LocalDate.toString; later calls
   * leave it unchanged.
   */
  fun recordFirstChatOpenIfNeeded() {
    if (_state.firstChatOpenDate == null) {
      val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
      _state.firstChatOpenDate = today.toString()
    }
  }

  fun getFirstChatOpenDate(): LocalDate? {
    // A stored value that LocalDate.parse rejects is logged and treated as absent rather than
    // rethrown.
    val dateStr = _state.firstChatOpenDate ?: return null
    return try {
      LocalDate.parse(dateStr)
    }
    catch (e: IllegalArgumentException) {
      LOG.warn("Failed to parse first chat open date: $dateStr")
      null
    }
  }

  /**
   * Counts completion sessions toward the opt-in threshold, but stops counting once the AIA CSAT
   * notification has been shown.
   */
  fun fireCompletionShown() {
    if (isUsageTrackingActive()) {
      _state.sessionsShown++
    }
  }

  fun fireSuggestionAccepted() {
    if (isUsageTrackingActive()) {
      _state.sessionsAccepted++
    }
  }

  override fun isOnDisableTrackActive(): Boolean {
    return !_state.isOnDisableNotificationShown
  }

  override fun fireOnDisableNotificationShown() {
    _state.isOnDisableNotificationShown = true
  }

  /**
   * The disabled mark is recorded only while the on-disable notification has not yet been shown.
   */
  fun fireDisabled() {
    if (isOnDisableTrackActive()) {
      _state.explicitlyDisabled = true
    }
  }

  fun isAiaCsatTrackActive(): Boolean {
    return !_state.isAiaCsatNotificationShown
  }

  fun fireAiaCsatNotificationShown() {
    _state.isAiaCsatNotificationShown = true
  }

  @TestOnly
  override fun reset() {
    _state = State()
  }

  /**
   * Mutable properties let the XML serializer write fields back on load; languageToUsages is
   * stored as entries with language and number attributes.
   */
  data class State @JvmOverloads constructor(
    @Property var isOptInNotificationShown: Boolean = false,
    @Property var sessionsShown: Int = 0,
    @Property var sessionsAccepted: Int = 0,
    @Property var isOnDisableNotificationShown: Boolean = false,
    @Property var explicitlyDisabled: Boolean = false,
    @Property var isAiaCsatNotificationShown: Boolean = false,
    @Property var firstChatOpenDate: String? = null,
    @Property @XMap(keyAttributeName = "language", valueAttributeName = "number") val languageToUsages: MutableMap<String, Int> = LinkedHashMap(),
  )
}
