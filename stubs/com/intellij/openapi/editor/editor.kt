// Stand-in for the IDE platform's editor: only its completion editor type and its language.
package com.intellij.openapi.editor

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType

class Editor(val editorType: InlineCompletionEditorType, val language: Any?)
