// Stand-in for the IDE platform's message bundle base.
package com.intellij

import java.text.MessageFormat
import java.util.ResourceBundle

abstract class DynamicBundle(private val path: String) {
  fun getMessage(key: String, vararg params: Any): String = MessageFormat.format(ResourceBundle.getBundle(path).getString(key), *params)
}
