// Stand-in for the IDE platform's logger: writes to standard error.
package com.intellij.openapi.diagnostic

class Logger(private val name: String) {
  fun info(message: String) = System.err.println("INFO [$name] $message")

  fun warn(message: String) = System.err.println("WARN [$name] $message")

  companion object {
    fun getInstance(type: Class<*>) = Logger(type.name)
  }
}
