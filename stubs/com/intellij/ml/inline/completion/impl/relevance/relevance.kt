// Stand-in for the completion plug-in's filter model states.
package com.intellij.ml.inline.completion.impl.relevance

enum class FilterModelState { UseDefault, Silent }
