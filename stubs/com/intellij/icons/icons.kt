// Stand-in for the IDE platform's icon set: in text mode an icon is its name.
package com.intellij.icons

object AllIcons {
  object Survey {
    const val VeryDissatisfied = ":-(("
    const val Dissatisfied = ":-("
    const val Neutral = ":-|"
    const val Satisfied = ":-)"
    const val VerySatisfied = ":-))"
  }

  object General {
    const val ContextHelp = "(?)"
  }
}
