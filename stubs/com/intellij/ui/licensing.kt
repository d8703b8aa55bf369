// Stand-in for the IDE platform's licence facade: there is no licence server here, so no instance.
package com.intellij.ui

class LicensingFacade private constructor(val metadata: String?, val isEvaluation: Boolean) {
  companion object {
    fun getInstance(): LicensingFacade? = null
  }
}
