// Stand-in for the completion plug-in's control model tags.
package com.intellij.ml.inline.completion.impl.control

enum class ControlModelTag { ONE_LANGUAGE }
