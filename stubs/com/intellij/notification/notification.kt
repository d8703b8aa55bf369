// Stand-in for the IDE platform's notifications: a shown notification prints itself, and the last
// shown one's link (its first action) can be clicked through clickShownLink().
package com.intellij.notification

import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION }

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
  val actions: MutableList<AnAction> = mutableListOf()

  fun addAction(action: AnAction): Notification = apply { actions += action }

  open fun notify(project: Project?) {
    println("[notification: $groupId] $title: $content ${actions.joinToString { "[${it.text}]" }}")
    shownLink = {
      val context = CustomizedDataContext.withSnapshot(DataContext.EMPTY_CONTEXT) { it[KEY] = this }
      actions.firstOrNull()?.actionPerformed(AnActionEvent.createEvent(context, Presentation(), "", ActionUiKind.NONE, null))
    }
  }

  fun expire() {
    shownLink = null
  }

  companion object {
    val KEY: DataKey<Notification> = DataKey.create("Notification")

    /** What a click on the link of the notification shown last does; null when none is shown. */
    var shownLink: (() -> Unit)? = null

    fun clickShownLink(): Boolean = shownLink?.also { it() } != null
  }
}
