// Stand-in for the IDE platform's application host: it loads every META-INF/plugin.xml on the class
// path (extensions by point name, project listeners by topic, registry keys), creates the registered
// classes by name, holds the light services and loads and saves their persistent state.
package com.intellij.openapi.application

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.project.Project
import java.beans.XMLDecoder
import java.beans.XMLEncoder
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.inputStream
import kotlin.io.path.outputStream
import org.w3c.dom.Element

class Application internal constructor() {
  val isEAP: Boolean = System.getProperty("ide.eap").toBoolean()
  val configDir: Path = Path.of(System.getProperty("idea.config.path") ?: "target/idea-config")

  private val descriptors: List<Element> = javaClass.classLoader.getResources("META-INF/plugin.xml").toList().map { url ->
    url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement }
  }
  private val declared: List<Element> = descriptors.flatMap { descriptor ->
    listOf("extensions", "projectListeners").flatMap { descriptor.getElementsByTagName(it).elements() }.flatMap { it.childNodes.elements() }
  }
  val registryDefaults: Map<String, String> = declared.filter { it.tagName == "registryKey" }.associate { it.getAttribute("key") to it.getAttribute("defaultValue") }
  val pluginVersions: Map<String, String> = descriptors.associate { it.child("id") to it.child("version") }
  private val extensions = mutableMapOf<String, List<Any>>()
  private val services = mutableMapOf<Class<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T> extensions(point: String): List<T> = extensions.getOrPut(point) {
    declared.filter { it.tagName == point }.map { createInstance(Class.forName(it.getAttribute("implementation"))) }
  } as List<T>

  fun projectListenerClasses(topic: Class<*>): List<Class<*>> =
    declared.filter { it.tagName == "listener" && it.getAttribute("topic") == topic.name }.map { Class.forName(it.getAttribute("class")) }

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(serviceClass: Class<T>): T = services.getOrPut(serviceClass) {
    createInstance(serviceClass).also { component ->
      val file = stateFile(component) ?: return@also
      if (file.exists()) XMLDecoder(file.inputStream()).use { (component as PersistentStateComponent<Any>).loadState(it.readObject()) }
    }
  } as T

  fun invokeAndWait(runnable: () -> Unit) = runnable()

  /** Saves the state of every persistent service, as the IDE does on exit. */
  fun saveAll() = services.values.forEach { component ->
    val file = stateFile(component) ?: return@forEach
    file.parent.createDirectories()
    XMLEncoder(file.outputStream()).use { it.writeObject((component as PersistentStateComponent<*>).state) }
  }

  private fun stateFile(component: Any): Path? =
    component.javaClass.getAnnotation(State::class.java)?.takeIf { component is PersistentStateComponent<*> }
      ?.let { configDir.resolve("options").resolve(it.storages.first().value) }

  private fun org.w3c.dom.NodeList.elements() = (0 until length).map { item(it) }.filterIsInstance<Element>()
  private fun Element.child(tag: String) = getElementsByTagName(tag).elements().firstOrNull()?.textContent ?: ""
}

/** Creates a registered class by name, private ones too; a constructor may take the project. */
fun <T> createInstance(type: Class<T>, project: Project? = null): T {
  val constructor = type.declaredConstructors.minBy { it.parameterCount }.apply { isAccessible = true }
  @Suppress("UNCHECKED_CAST")
  return constructor.newInstance(*(if (constructor.parameterCount == 1) arrayOf(project) else emptyArray())) as T
}

object ApplicationManager {
  private var application: Application? = null

  fun getApplication(): Application = application ?: Application().also { application = it }

  /** Quits the IDE: saves state; the next call starts a new application from the saved files. */
  fun exit() {
    application?.saveAll()
    application = null
  }
}

class BuildNumber(val productCode: String, private val number: String) {
  fun asStringWithoutProductCode(): String = number
}

class ApplicationInfo private constructor(val fullVersion: String) {
  val majorVersion: String = fullVersion.substringBefore('.')
  /** Holds the bugfix number too: "1.1" for 2026.1.1. */
  val minorVersion: String = fullVersion.substringAfter('.')
  val build = BuildNumber("IDE", "${majorVersion.takeLast(2)}${minorVersion.substringBefore('.')}.0")

  companion object {
    fun getInstance() = ApplicationInfo(System.getProperty("ide.version", "2026.1"))
  }
}
