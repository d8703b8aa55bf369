// Stand-in for the IDE platform's inline completion editor types.
package com.intellij.codeInsight.inline.completion.editor

import com.intellij.openapi.editor.Editor

enum class InlineCompletionEditorType {
  MAIN_EDITOR,
  AI_ASSISTANT_CHAT_INPUT;

  companion object {
    fun get(editor: Editor): InlineCompletionEditorType = editor.editorType
  }
}
