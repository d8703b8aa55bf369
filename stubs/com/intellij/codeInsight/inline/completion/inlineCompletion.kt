// Stand-in for the IDE platform's inline completion: a handler per editor, installed with the
// install listeners told, that sends Request, Show and Hide events to its listeners.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor

interface InlineCompletionProvider

class InlineCompletionElement(val text: String)

sealed class InlineCompletionEventType {
  class Request(val provider: Class<out InlineCompletionProvider>) : InlineCompletionEventType()
  class Show(val element: InlineCompletionElement) : InlineCompletionEventType()
  class Hide(val finishType: FinishType, val isCurrentlyDisplaying: Boolean) : InlineCompletionEventType()
}

interface InlineCompletionEventAdapter {
  fun onRequest(event: InlineCompletionEventType.Request) {}
  fun onShow(event: InlineCompletionEventType.Show) {}
  fun onHide(event: InlineCompletionEventType.Hide) {}
}

interface InlineCompletionInstallListener {
  fun handlerInstalled(editor: Editor, handler: InlineCompletionHandler)
}

class InlineCompletionHandler private constructor(val editor: Editor) {
  private val listeners = mutableListOf<InlineCompletionEventAdapter>()

  fun addEventListener(listener: InlineCompletionEventAdapter) {
    listeners += listener
  }

  /** A suggestion of [provider] is requested, shown, then hidden with [finishType]. */
  fun show(provider: Class<out InlineCompletionProvider>, text: String, finishType: FinishType, stillDisplayed: Boolean = true) {
    // All three events go out in this one call, to each listener in turn and with no provider run;
    // in the IDE a provider computes the suggestion asynchronously after Request, and Hide comes
    // only when the user or the editor ends the session.
    listeners.forEach { it.onRequest(InlineCompletionEventType.Request(provider)) }
    listeners.forEach { it.onShow(InlineCompletionEventType.Show(InlineCompletionElement(text))) }
    listeners.forEach { it.onHide(InlineCompletionEventType.Hide(finishType, stillDisplayed)) }
  }

  companion object {
    fun install(editor: Editor): InlineCompletionHandler = InlineCompletionHandler(editor).also { handler ->
      ApplicationManager.getApplication().extensions<InlineCompletionInstallListener>("inlineCompletionInstallListener")
        .forEach { it.handlerInstalled(editor, handler) }
    }
  }
}
