// Stand-in for the IDE platform's feedback dialog blocks, in text: each lays itself out, and an
// input block takes an answer (null when the text is not one).
package com.intellij.platform.feedback.dialog.uiBlocks

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

interface FeedbackBlock {
  val keyName: String? get() = null

  fun layout(): String

  fun answer(text: String): JsonElement? = null
}

class DescriptionBlock(private val text: String) : FeedbackBlock {
  override fun layout() = text
}

class TextAreaBlock(private val label: String, override val keyName: String) : FeedbackBlock {
  override fun layout() = "$label [$keyName: text]"

  override fun answer(text: String) = JsonPrimitive(text)
}

class SegmentedButtonBlock(
  private val label: String,
  private val items: List<String>,
  override val keyName: String,
  private val customIcons: List<String> = emptyList(),
) : FeedbackBlock {
  private val bottomLabels = arrayOfNulls<String>(3)

  fun addLeftBottomLabel(text: String) = apply { bottomLabels[0] = text }

  fun addMiddleBottomLabel(text: String) = apply { bottomLabels[1] = text }

  fun addRightBottomLabel(text: String) = apply { bottomLabels[2] = text }

  override fun layout(): String {
    val choices = items.mapIndexed { i, item -> customIcons.getOrNull(i)?.let { "$item $it" } ?: item }
    val hints = bottomLabels.filterNotNull()
    return "$label [$keyName: ${choices.joinToString(" | ")}]" + if (hints.isEmpty()) "" else "\n  ${hints.joinToString(" ... ")}"
  }

  override fun answer(text: String) = text.takeIf { it in items }?.let(::JsonPrimitive)
}
