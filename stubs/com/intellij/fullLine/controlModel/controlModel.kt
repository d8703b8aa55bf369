// Stand-in for the completion plug-in's control model loading: reads a model archive (its entries
// as text) from the given stream on first use.
package com.intellij.fullLine.controlModel

import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import java.io.InputStream
import java.util.zip.ZipInputStream

class MLApiControlModel(val model: Map<String, String>)

abstract class MLApiControlModelService<T>(
  private val modelId: String,
  private val modelStream: () -> InputStream,
  val modelTag: ControlModelTag?,
  val useRemoteModel: Boolean,
  private val createModelInfo: (MLApiControlModel) -> T,
) {
  val modelInfo: T by lazy {
    val entries = ZipInputStream(modelStream()).use { zip ->
      generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes().decodeToString() }
    }
    require(entries.isNotEmpty()) { "Model archive $modelId is empty" }
    createModelInfo(MLApiControlModel(entries))
  }
}
