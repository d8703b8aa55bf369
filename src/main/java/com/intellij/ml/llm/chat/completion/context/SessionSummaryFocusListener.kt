/*
 * Forwards every focus change of a chat session in this project to the project's
 * ChatInputCloudSummaryUpdater, which does the actual update.
 */
package com.intellij.ml.llm.chat.completion.context

import com.intellij.ml.llm.core.chat.session.ChatSession
import com.intellij.ml.llm.core.chat.session.FocusedChatSessionListener
import com.intellij.openapi.project.Project

internal class SessionSummaryFocusListener(private val project: Project) : FocusedChatSessionListener {
    override fun onFocusChanged(chatSession: ChatSession) {
        ChatInputCloudSummaryUpdater.getInstance(project).onFocusChanged(chatSession)
    }
}
