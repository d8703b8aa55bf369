// Stand-in for the bundled filter model: a blank placeholder archive made in code, with no weights
// and only the model's threshold.
package com.jetbrains.ai.completion.filter

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ModelHolder {
  fun getStream(): InputStream {
    val bytes = ByteArrayOutputStream()
    ZipOutputStream(bytes).use {
      it.putNextEntry(ZipEntry("threshold"))
      it.write("0.5".toByteArray())
    }
    return ByteArrayInputStream(bytes.toByteArray())
  }
}
