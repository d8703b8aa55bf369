// Stand-in for the IDE platform's action system: actions, their events and data contexts.
package com.intellij.openapi.actionSystem

class DataKey<T> private constructor(val name: String) {
  companion object {
    /**
     * Each call makes a new key that no other key of the same name matches in this stub, while the
     * platform's create gives one shared key per name.
     */
    fun <T> create(name: String) = DataKey<T>(name)
  }
}

class DataContext(private val data: Map<DataKey<*>, Any?> = emptyMap(), private val parent: DataContext? = null) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = (data[key] ?: parent?.getData(key)) as T?

  companion object {
    val EMPTY_CONTEXT = DataContext()
  }
}

class DataSink(internal val data: MutableMap<DataKey<*>, Any?> = mutableMapOf()) {
  operator fun <T> set(key: DataKey<T>, value: T) {
    data[key] = value
  }
}

object CustomizedDataContext {
  fun withSnapshot(parent: DataContext, provider: (DataSink) -> Unit) = DataContext(DataSink().also(provider).data, parent)
}

enum class ActionUiKind { NONE }

class Presentation

class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String) {
  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  companion object {
    fun createEvent(dataContext: DataContext, presentation: Presentation, place: String, uiKind: ActionUiKind, inputEvent: Any?) =
      AnActionEvent(dataContext, presentation, place)
  }
}

abstract class AnAction(val text: String = "") {
  abstract fun actionPerformed(e: AnActionEvent)
}
