package com.ld.xshf2023

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @get:Rule val tmp = TemporaryFolder()

  @Test
  fun launchRegistersBothChannels() {
    val dart = Dart.launch()
    val dir = tmp.newFolder()
    listOf("a.txt", "b.pdf", "c.png").forEach { File(dir, it).writeText("x") }
    val documents = dart.call("getMyWrod", mapOf("folderPath" to dir.path)) as List<*>
    assertEquals(setOf("a.txt", "b.pdf"), documents.map { (it as Map<*, *>)["displayName"] }.toSet())
    assertSame(Dart.NOT_IMPLEMENTED, dart.call("noSuchMethod"))
    dart.call("_mainScopeclose")
    assertEquals(listOf("扫描结束"), dart.events)
  }
}
