package com.intellij.ml.llm.chat.completion.context

import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Keeps the chat session whose summary the chat input's completion uses: the last focused one.
 */
@Service(Service.Level.PROJECT)
internal class ChatInputCloudSummaryUpdater {
  var summarySession: ChatSession? = null
    private set

  fun onFocusChanged(chatSession: ChatSession) {
    summarySession = chatSession
  }

  companion object {
    fun getInstance(project: Project): ChatInputCloudSummaryUpdater = project.service()
  }
}
