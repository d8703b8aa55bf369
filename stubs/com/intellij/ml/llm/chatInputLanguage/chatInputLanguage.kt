// Stand-in for the chat plug-in's chat input language.
package com.intellij.ml.llm.chatInputLanguage

data object ChatInputLanguage
