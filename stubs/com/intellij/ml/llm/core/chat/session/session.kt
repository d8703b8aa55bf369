// Stand-in for the chat plug-in's sessions and its chat-focus topic.
package com.intellij.ml.llm.core.chat.session

data class ChatSession(val name: String)

interface FocusedChatSessionListener {
  fun onFocusChanged(chatSession: ChatSession)
}
