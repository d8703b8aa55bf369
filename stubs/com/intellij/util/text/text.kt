// Stand-in for the IDE platform's string helpers.
package com.intellij.util.text

fun String.nullize(): String? = ifEmpty { null }
