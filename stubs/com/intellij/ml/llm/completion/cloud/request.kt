// Stand-in for the cloud completion framework's request.
package com.intellij.ml.llm.completion.cloud

class CloudCompletionRequest(val text: String)
