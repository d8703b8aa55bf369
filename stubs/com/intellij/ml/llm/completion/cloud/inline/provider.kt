// Stand-in for the cloud completion framework's inline provider. The model server is not here: the
// suggestion is given by the caller, and goes through the kit of the editor's language.
package com.intellij.ml.llm.completion.cloud.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.ml.inline.completion.impl.kit.MLTextCompletionLanguageKit
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.openapi.application.ApplicationManager

class CloudInlineCompletionProvider : InlineCompletionProvider {
  companion object {
    /** The text shown, or null when no enabled kit serves the editor. */
    fun complete(handler: InlineCompletionHandler, suggestion: String, finishType: FinishType): String? {
      val kit = ApplicationManager.getApplication().extensions<CloudCompletionLanguageKitBase>("cloudCompletionKit")
        .firstOrNull { it.languageSettings.language == handler.editor.language && it.languageSettings.isEnabled } ?: return null
      val text = (kit as? MLTextCompletionLanguageKit)?.pipelineConfigurator?.process(suggestion) ?: suggestion
      handler.show(CloudInlineCompletionProvider::class.java, text, finishType)
      return text
    }
  }
}
