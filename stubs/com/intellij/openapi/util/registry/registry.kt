// Stand-in for the IDE platform's registry: a key's value is its -D system property when set, else
// the default that a plugin.xml declares; an undeclared key is an error.
package com.intellij.openapi.util.registry

import com.intellij.openapi.application.ApplicationManager

class RegistryValue(private val key: String) {
  fun asString(): String = System.getProperty(key)
    ?: ApplicationManager.getApplication().registryDefaults[key]
    ?: throw IllegalArgumentException("Registry key $key is not declared")

  fun asBoolean(): Boolean = asString().toBoolean()
}

object Registry {
  fun get(key: String) = RegistryValue(key)

  fun `is`(key: String, defaultValue: Boolean): Boolean =
    if (key in ApplicationManager.getApplication().registryDefaults || System.getProperty(key) != null) get(key).asBoolean() else defaultValue
}
