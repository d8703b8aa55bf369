package com.intellij.ml.llm.chat.completion.feedback

/**
 * The opt-in survey runs in the 2025.3 release; the system property overrides the target version.
 */
internal val CHAT_CM_TARGET_VERSION = System.getProperty("full.line.optin.survey.target", "2025.3")
