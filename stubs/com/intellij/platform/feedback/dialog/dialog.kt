// Stand-in for the IDE platform's block-based feedback dialog, in text: it prints its title, blocks
// and system-info rows, reads one answer per input block from standard input ("cancel" cancels),
// and on OK writes the report JSON under <config>/feedback/ and prints it.
package com.intellij.platform.feedback.dialog

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.dialog.uiBlocks.FeedbackBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

interface SystemDataJsonSerializable {
  fun serializeToJson(json: Json): JsonElement
}

abstract class BlockBasedFeedbackDialog<T : SystemDataJsonSerializable>(protected val myProject: Project?, private val forTest: Boolean) {
  protected open val myFeedbackJsonVersion: Int = 1
  protected abstract val myFeedbackReportId: String
  protected abstract val myTitle: String
  protected abstract val myBlocks: List<FeedbackBlock>
  private var layout = ""

  /**
   * The platform's dialog builds its window in init(). Here init() only joins the title and each
   * block's text for showAndGet to print, so it must run once myTitle and myBlocks are set.
   */
  protected fun init() {
    layout = (listOf("== $myTitle ==") + myBlocks.map { it.layout() }).joinToString("\n")
  }

  protected abstract suspend fun computeSystemInfoData(): T?

  protected abstract fun showFeedbackSystemInfoDialog(systemInfoData: T)

  /** Shows the dialog; true when it is closed with OK. */
  fun showAndGet(): Boolean {
    println(layout)
    var systemInfo: Result<T?>? = null
    suspend { computeSystemInfoData() }.startCoroutine(Continuation(EmptyCoroutineContext) { systemInfo = it })
    val systemInfoData = systemInfo!!.getOrThrow()
    systemInfoData?.let(::showFeedbackSystemInfoDialog)
    val answers = mutableMapOf<String, JsonElement>()
    for (block in myBlocks) {
      val key = block.keyName ?: continue
      while (key !in answers) {
        print("$key> ")
        val line = readlnOrNull()?.trim()
        if (line == null || line == "cancel") return false.also { println("Feedback cancelled") }
        block.answer(line)?.let { answers[key] = it } ?: println("'$line' is not an answer here")
      }
    }
    val report = buildJsonObject {
      put("format_version", myFeedbackJsonVersion)
      put("report_id", myFeedbackReportId)
      if (forTest) put("test", true)
      put("answers", JsonObject(answers))
      put("system_info", systemInfoData?.serializeToJson(Json) ?: JsonObject(emptyMap()))
    }
    val text = Json { prettyPrint = true }.encodeToString(JsonObject.serializer(), report)
    val dir = ApplicationManager.getApplication().configDir.resolve("feedback").createDirectories()
    dir.resolve("$myFeedbackReportId-${System.currentTimeMillis()}.json").writeText(text)
    println("Feedback sent${if (forTest) " (test)" else ""}:\n$text")
    return true
  }
}

class SystemInfoPanel {
  fun row(caption: String, content: SystemInfoPanel.() -> Unit) {
    print("  $caption ")
    content()
  }

  fun label(text: String) = println(text)
}

fun showFeedbackSystemInfoDialog(project: Project?, systemInfo: String, addSpecificRows: SystemInfoPanel.() -> Unit) {
  println("System info: $systemInfo")
  SystemInfoPanel().addSpecificRows()
}
