/*
 * Shows a feedback request as a closeable notification inside the current AI Assistant chat
 * session rather than as a standard platform balloon. notify builds and shows it on the UI thread;
 * its respond link hides it, then runs the first inherited action with a context exposing this
 * notification under Notification.KEY.
 */
package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.icons.AllIcons
import com.intellij.ml.llm.chat.completion.ChatCompletionBundle
import com.intellij.ml.llm.core.chat.ui.chat.notification.AIAssistantNotification
import com.intellij.ml.llm.core.chat.ui.chat.notification.ChatNotificationManager
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project
import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification
import com.intellij.util.application

/**
 * The three strings go to the superclass as group, title and description.
 */
class ChatRequestCsatNotification : RequestFeedbackNotification(
    "Full Line Completion Plugin",
    "AI Assistant Chat Feedback",
    "Share your feedback to help us improve AI Assistant Chat"
) {
  override fun notify(project: Project?) {
    // Without a project there is no chat session to show in, so nothing is shown.
    if (project == null) return
    val acts = actions
    // The event built later has no UI component, so this snapshot is how the action finds this
    // notification.
    val ctx = CustomizedDataContext.withSnapshot(DataContext.EMPTY_CONTEXT) {
      it[Notification.KEY] = this
    }
    application.invokeAndWait {
      val notification = AIAssistantNotification.Builder(ChatCompletionBundle.message("chat.completion.feedback.csat.notification.text"),
                                                         NotificationType.INFORMATION)
          .icon(AllIcons.General.ContextHelp)
          .link(ChatCompletionBundle.message(key = "chat.completion.feedback.notification.respond"),
                position = AIAssistantNotification.NotificationLinkPosition.Bottom) {
            hideNotification(project)
            // getOrNull(0) gives null when actions is empty, and callAction then does nothing.
            callAction(acts.getOrNull(0), ctx)
          }
          .isCloseable(true)
          .build()
      ChatNotificationManager.getInstance(project).showNotificationInCurrentChatSession(notification)
    }
  }

  private fun hideNotification(project: Project) {
    // When reached from the link callback, which already runs on the UI thread, invokeAndWait runs
    // the block immediately.
    application.invokeAndWait {
      ChatNotificationManager.getInstance(project).hideNotificationInCurrentChatSession()
    }
  }

  private fun callAction(action: AnAction?, dataContext: DataContext) {
    // The event has an empty place, a fresh Presentation and no input event, and it is created
    // even when action is null.
    val e = AnActionEvent.createEvent(
      dataContext, Presentation(), "", ActionUiKind.NONE, null)
    if (action != null) {
      action.actionPerformed(e)
    }
  }
}
