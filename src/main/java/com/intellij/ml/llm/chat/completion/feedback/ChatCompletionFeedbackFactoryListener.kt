/*
 * When an inline completion handler is installed in an AI Assistant chat input editor, records the
 * first chat open and, if usage tracking is supported, attaches a ChatCompletionFeedbackListener.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionInstallListener
import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.openapi.editor.Editor

private class ChatCompletionFeedbackFactoryListener : InlineCompletionInstallListener {
  override fun handlerInstalled(editor: Editor, handler: InlineCompletionHandler) {
    if (InlineCompletionEditorType.get(editor) != InlineCompletionEditorType.AI_ASSISTANT_CHAT_INPUT) {
      return
    }
    val stateService = ChatCompletionSurveyStateComponent.getInstance()
    // Runs before the tracking check, so the first-open date used by the survey's date window is
    // recorded even when counting is unsupported.
    stateService.recordFirstChatOpenIfNeeded()
    if (!isUsageTrackingSupported(stateService)) {
      return
    }
    handler.addEventListener(ChatCompletionFeedbackListener())
  }
}
