// Stand-in for the IDE platform's anonymized machine id: a hash of the purpose and this machine's id.
package com.intellij.internal.statistic.eventLog.fus

import java.net.InetAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

object MachineIdManager {
  fun getAnonymizedMachineId(purpose: String): String? {
    val machineFile = Path.of("/etc/machine-id")
    val machineId = if (Files.isReadable(machineFile)) Files.readString(machineFile).trim() else InetAddress.getLocalHost().hostName
    return MessageDigest.getInstance("SHA-256").digest("$purpose:$machineId".toByteArray()).joinToString("") { "%02x".format(it) }
  }
}
