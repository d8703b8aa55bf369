package com.intellij.ml.llm.chat.completion.feedback

import com.intellij.platform.feedback.impl.notification.RequestFeedbackNotification

/**
 * The opt-in survey's request, shown as a plain IDE notification.
 */
class ChatRequestFeedbackNotification : RequestFeedbackNotification(
    "Full Line Completion Plugin",
    "Chat Completion Feedback",
    "Share your feedback to help us improve completion in the chat input"
)
