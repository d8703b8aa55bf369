// Stand-in for the IDE platform's state-serialization annotations (the host's XML encoding needs none).
package com.intellij.util.xmlb.annotations

annotation class Property

annotation class XMap(val keyAttributeName: String, val valueAttributeName: String)
