// Stand-in for the IDE platform's project: its light services and its listeners by topic.
package com.intellij.openapi.project

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.createInstance

class Project(val name: String) {
  private val services = mutableMapOf<Class<*>, Any>()
  private val listeners = mutableMapOf<Class<*>, List<Any>>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(serviceClass: Class<T>): T = services.getOrPut(serviceClass) { createInstance(serviceClass, this) } as T

  /** The project listeners that plugin.xml registers on this topic. */
  @Suppress("UNCHECKED_CAST")
  fun <L : Any> listeners(topic: Class<L>): List<L> = listeners.getOrPut(topic) {
    ApplicationManager.getApplication().projectListenerClasses(topic).map { createInstance(it, this) }
  } as List<L>
}
