// Stand-in for the chat plug-in's in-chat notifications: one notification at a time in the current
// chat, printed, with a link that can be clicked.
package com.intellij.ml.llm.core.chat.ui.chat.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class AIAssistantNotification(val text: String, val icon: String?, val linkText: String?, val onLink: (() -> Unit)?) {
  enum class NotificationLinkPosition { Bottom }

  class Builder(private val text: String, type: NotificationType) {
    private var icon: String? = null
    private var linkText: String? = null
    private var onLink: (() -> Unit)? = null

    fun icon(icon: String) = apply { this.icon = icon }

    fun link(text: String, position: NotificationLinkPosition, onClick: () -> Unit) = apply { linkText = text; onLink = onClick }

    fun isCloseable(closeable: Boolean) = this

    fun build() = AIAssistantNotification(text, icon, linkText, onLink)
  }
}

class ChatNotificationManager {
  fun showNotificationInCurrentChatSession(notification: AIAssistantNotification) {
    println("[chat] ${notification.icon ?: ""} ${notification.text} [${notification.linkText}]")
    Notification.shownLink = notification.onLink
  }

  fun hideNotificationInCurrentChatSession() {
    println("[chat] notification hidden")
    Notification.shownLink = null
  }

  companion object {
    fun getInstance(project: Project): ChatNotificationManager = project.service()
  }
}
