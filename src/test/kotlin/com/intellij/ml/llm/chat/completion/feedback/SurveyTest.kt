package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.ml.llm.activation.state.manager.AiaActivationManager
import com.intellij.ml.llm.activation.state.model.AiEnterpriseActivation
import com.intellij.ml.llm.activation.state.model.AiLicense
import com.intellij.ml.llm.activation.state.model.AiLicenseProductType.FREE
import com.intellij.ml.llm.activation.state.model.AiLicenseProductType.PRO
import com.intellij.ml.llm.activation.state.model.AiLicenseProductType.ULTIMATE
import com.intellij.ml.llm.activation.state.model.AiProJbaActivation
import com.intellij.ml.llm.activation.state.model.AiaActivationTrackUnknown
import com.intellij.ml.llm.activation.state.model.LicenseChoice
import com.intellij.ml.llm.activation.state.model.LicenseChoiceStep
import com.intellij.ml.llm.activation.state.model.LicenseJourney
import com.intellij.ml.llm.chat.completion.restartHost
import com.intellij.ml.llm.chat.completion.withProperty
import com.intellij.notification.Notification
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.FeedbackSurvey
import java.io.ByteArrayInputStream
import java.lang.reflect.Modifier
import java.nio.file.Files
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

class SurveyTest {
  private val project = Project("test")
  /**
   * Today in the system time zone, used to build first-open dates relative to now.
   */
  private val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
  /**
   * Passed to every restartHost call in this class, so survey state survives restarts within a
   * test.
   */
  private val configDir = Files.createTempDirectory("config")
  /**
   * A getter rather than a stored value, so each use fetches the service anew and sees the
   * instance created after the latest restart.
   */
  private val stateService get() = ChatCompletionSurveyStateComponent.getInstance()

  @BeforeTest
  fun start() = restartHost(configDir)

  @AfterTest
  fun resetActivation() = AiaActivationManager.setActivationForTest(AiaActivationTrackUnknown)

  /**
   * single throws unless exactly one registered survey has this id.
   */
  private fun survey(id: String) = ApplicationManager.getApplication().extensions<FeedbackSurvey>("inIdeFeedbackSurvey")
    .map { it.feedbackSurveyType }.single { it.config.surveyId == id }

  /** Clicks the shown notification's link and answers the dialog; returns the report written. */
  private fun respond(vararg answers: String): Map<String, Any> {
    // respond("yes", "more") feeds "yes\nmore\n". The trailing newline ends the last answer too,
    // and the dialog reads the answers in order.
    System.setIn(ByteArrayInputStream(answers.joinToString("\n", postfix = "\n").toByteArray()))
    // Fails the test if no notification with a link is shown.
    assertTrue(Notification.clickShownLink())
    // Requires exactly one report file, so each test may write at most one report.
    val report = configDir.resolve("feedback").listDirectoryEntries().single().readText()
    return Json.parseToJsonElement(report).jsonObject
  }

  @Test
  fun `survey state survives a restart and a corrupt first open date counts as none`() {
    stateService.recordFirstChatOpenIfNeeded()
    stateService.fireCompletionShown()
    stateService.fireSuggestionAccepted()
    stateService.fireOptInNotificationShown()
    restartHost(configDir)
    // After the restart, the counts of 1 and today's date must come back from the saved state.
    assertEquals(ChatCompletionSurveyStateComponent.State(true, 1, 1, firstChatOpenDate = today.toString()), stateService.state)
    // Month 13 makes the saved date unreadable. After the restart, getFirstChatOpenDate must give
    // null rather than fail.
    stateService.state.firstChatOpenDate = "2026-13-45"
    restartHost(configDir)
    assertNull(stateService.getFirstChatOpenDate())
  }

  @Test
  fun `CSAT survey is offered after three days from its start with enough use or with completion shut down`() {
    val config = ChatCompletionAiaCsatSurveyConfig
    // Traced cases follow. Without a first open date the result is false. With 30 shown, opening
    // two days ago is still false and three days ago is true. With 29 shown, 8 accepted passes and
    // 7 does not, so 30 shown or 8 accepted is enough while completion is on.
    assertFalse(config.checkExtraConditionSatisfied(project), "no first open")
    stateService.state.firstChatOpenDate = today.minus(DatePeriod(days = 2)).toString()
    stateService.state.sessionsShown = 30
    assertFalse(config.checkExtraConditionSatisfied(project), "opened two days ago")
    stateService.state.firstChatOpenDate = today.minus(DatePeriod(days = 3)).toString()
    assertTrue(config.checkExtraConditionSatisfied(project))
    stateService.state.sessionsShown = 29
    stateService.state.sessionsAccepted = 8
    assertTrue(config.checkExtraConditionSatisfied(project))
    assertTrue(withProperty("ide.version", "2026.1.1") { config.checkExtraConditionSatisfied(project) }, "bugfix release")
    stateService.state.sessionsAccepted = 7
    assertFalse(config.checkExtraConditionSatisfied(project), "below both with completion on")
    // With completion shut down the usage bar is skipped, but the IDE version must still match
    // (2025.3 fails).
    assertTrue(withProperty("completion.cloud.chat.shutdown", "true") { config.checkExtraConditionSatisfied(project) })
    assertFalse(withProperty("ide.version", "2025.3") { config.checkExtraConditionSatisfied(project) })
    // Expected false for these two dates, the case labelled as before the start date.
    assertFalse(isAiaCsatDateEligible(LocalDate(2026, 4, 27), LocalDate(2026, 1, 1)), "before the start date")
    stateService.fireAiaCsatNotificationShown()
    // Once the CSAT notification has been shown, the track has ended and even the shut-down case
    // no longer qualifies.
    assertFalse(withProperty("completion.cloud.chat.shutdown", "true") { config.checkExtraConditionSatisfied(project) }, "track ended")
  }

  @Test
  fun `expired CSAT survey is not shown even when eligible`() {
    stateService.state.firstChatOpenDate = "2026-05-01"
    stateService.state.sessionsShown = 30
    val survey = survey(ChatCompletionAiaCsatSurveyConfig.surveyId)
    // The state is eligible, but showNotification with forTest = false returns this reason instead
    // of showing. The CSAT track stays active because nothing was shown.
    assertEquals("feedback collection ended on 2026-06-01", survey.showNotification(project, forTest = false))
    assertTrue(stateService.isAiaCsatTrackActive())
  }

  @Test
  fun `CSAT notification in the chat opens the dialog and OK writes the report`() {
    survey(ChatCompletionAiaCsatSurveyConfig.surveyId).showNotification(project, forTest = true)
    // Showing the CSAT notification turns usage tracking off.
    assertFalse(stateService.isUsageTrackingActive())
    val report = respond("7", "4", "good")
    assertEquals("\"completion_aia_chat_csat_report\"", report["report_id"].toString())
    // Three inputs are fed, but only the second and third appear under answers, as score and open.
    assertEquals("""{"score":"4","open":"good"}""", report["answers"].toString())
    // The first click hid the notification, so there is nothing left to click.
    assertFalse(Notification.clickShownLink(), "the link hides the notification")
  }

  @Test
  fun `opt-in survey needs its release, an active track and enough use, with overridable thresholds`() {
    val config = ChatCompletionOptInSurveyConfig
    // Fails under the default IDE 2026.1, because the opt-in survey needs its 2025.3 release,
    // bugfix builds included.
    assertFalse(config.checkExtraConditionSatisfied(project), "IDE 2026.1")
    withProperty("ide.version", "2025.3.2") {
      stateService.state.sessionsShown = 29
      stateService.state.sessionsAccepted = 7
      assertFalse(config.checkExtraConditionSatisfied(project))
      // A non-numeric override ("abc") is ignored, so 29 shown and 7 accepted still fall short. An
      // override of "10" is enough on its own.
      assertFalse(withProperty("full.line.show.sessions.to.notify", "abc") { config.checkExtraConditionSatisfied(project) })
      assertTrue(withProperty("full.line.show.sessions.to.notify", "10") { config.checkExtraConditionSatisfied(project) })
      stateService.state.sessionsAccepted = 8
      assertTrue(config.checkExtraConditionSatisfied(project))
      stateService.fireOptInNotificationShown()
      assertFalse(config.checkExtraConditionSatisfied(project), "track ended")
    }
  }

  @Test
  fun `opt-in notification opens its dialog and OK writes the report`() {
    survey(ChatCompletionOptInSurveyConfig.surveyId).showNotification(project, forTest = true)
    val report = respond("yes", "more")
    assertEquals("\"completion_chat_optin_report\"", report["report_id"].toString())
    assertEquals("""{"useful":"yes","open":"more"}""", report["answers"].toString())
    // Answering the opt-in survey ends its track.
    assertFalse(stateService.isOptInTrackActive())
  }

  @Test
  fun `CSAT system data holds every property, maps the activation kind and orders the licence product types`() {
    val data = ChatCompletionAiaCsatFeedbackSystemData.getCurrentData()
    assertEquals(listOf(null, false, "unknown", "none", false),
                 listOf(data.licenseMetadata, data.ideIsTrial, data.aiaKind, data.aiaLicenseProductType, data.aiaLicenseBuiltIntoIdeLicense))
    val json = data.serializeToJson(Json).jsonObject
    // Static fields such as the companion are left out, so every instance property must appear as
    // a JSON key and nothing else.
    val properties = ChatCompletionAiaCsatFeedbackSystemData::class.java.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }
    assertEquals(properties.map { it.name }.toSet(), json.keys)
    assertTrue("sessionsShown" in json.getValue("chatCompletionFeedbackSystemData").jsonObject)
    // Builds a pro activation from the active licence, the licence picked in the journey and the
    // available licences, always marked as built into the IDE licence.
    fun pro(active: AiLicense?, picked: AiLicense?, vararg available: AiLicense) =
      AiProJbaActivation(active, LicenseJourney(LicenseChoiceStep(LicenseChoice(picked))), available.toList(), builtIntoIdeLicense = true)
    // Product type order: an active licence wins (PRO), then the picked one (FREE), then the
    // available ones if they agree (two ULTIMATE). Available licences that differ give none, and
    // enterprise always gives none and false.
    val cases = listOf(
      AiEnterpriseActivation to "enterprise none false",
      pro(AiLicense(PRO), AiLicense(FREE), AiLicense(ULTIMATE)) to "pro-jba PRO true",
      pro(null, AiLicense(FREE), AiLicense(ULTIMATE)) to "pro-jba FREE true",
      pro(null, null, AiLicense(ULTIMATE), AiLicense(ULTIMATE)) to "pro-jba ULTIMATE true",
      pro(null, null, AiLicense(ULTIMATE), AiLicense(PRO)) to "pro-jba none true",
    )
    for ((activation, expected) in cases) {
      // Switches the activation for each case. The @AfterTest method puts the unknown track back.
      AiaActivationManager.setActivationForTest(activation)
      val current = ChatCompletionAiaCsatFeedbackSystemData.getCurrentData()
      assertEquals(expected, "${current.aiaKind} ${current.aiaLicenseProductType} ${current.aiaLicenseBuiltIntoIdeLicense}")
    }
  }
}
