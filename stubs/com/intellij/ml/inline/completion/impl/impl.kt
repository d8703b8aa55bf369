// Stand-in for the completion plug-in's request and proposal types.
package com.intellij.ml.inline.completion.impl

class MLCompletionRequest(val prefix: String)

class AnalyzedMLCompletionProposal(val text: String)
