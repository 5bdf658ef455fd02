package com.ld.xshf2023

import com.ld.xshf2023.Media.field
import com.ld.xshf2023.Media.isJpeg
import com.ld.xshf2023.Media.mp4
import com.ld.xshf2023.Media.wav
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The jobs that need the phone's media decoder. */
@RunWith(RobolectricTestRunner::class)
class DecoderJobsTest {
  @get:Rule val tmp = TemporaryFolder()
  private val dart by lazy { Dart.launch() }

  @Test
  fun folderListsOfVideoAndAudio() {
    val dir = tmp.newFolder()
    mp4(File(dir, "v.mp4"))
    wav(File(dir, "a.wav"))
    File(dir, "b.mp3").writeText("x")
    // A video whose duration the decoder cannot tell.
    File(dir, "c.mkv").writeText("x")
    val videos = (dart.call("getMyVideos", mapOf("folderPath" to dir.path)) as List<*>).map { it as Map<*, *> }
    assertEquals(mapOf("v.mp4" to 2L, "c.mkv" to 0L), videos.associate { it["displayName"] to it["duration"] })
    val audio = (dart.call("getMyAudio", mapOf("folderPath" to dir.path)) as List<*>).map { it as Map<*, *> }
    assertEquals(mapOf("a.wav" to "1500", "b.mp3" to null), audio.associate { it["displayName"] to it["duration"] })
  }

  @Test
  fun deepScanOfVideoAndAudio() {
    val root = tmp.newFolder()
    mp4(File(root, "cache/v.mp4"))
    File(root, "cache/c.mkv").writeText("x")
    listOf("Download", "cache", "Sounds", "netease").forEach { wav(File(root, "$it/$it.wav")) }
    dart.call("setRootdir", mapOf("dir" to root.path))
    dart.call("deepScans", mapOf("type" to "2"))
    Dart.runToEnd()
    val videos = dart.events.filterIsInstance<Map<*, *>>().associateBy { it["displayName"] }
    assertEquals(listOf(2L, "cache"), listOf(videos["v.mp4"]!!["duration"], videos["v.mp4"]!!["nowst"]))
    assertEquals(0L, videos["c.mkv"]!!["duration"])
    assertEquals("扫描结束", dart.events.last())

    dart.events.clear()
    dart.call("deepScans", mapOf("type" to "3"))
    Dart.runToEnd()
    assertEquals(listOf("Download.wav", "cache.wav", "Sounds.wav", "netease.wav"), field(dart.events, "displayName"))
    assertEquals(listOf("扫描结束"), dart.events.filterIsInstance<String>())
  }

  @Test
  fun videoThumbnailIsJpeg() {
    val video = mp4(File(tmp.root, "v.mp4"))
    assertTrue(isJpeg(dart.call("getFileThumbVideo", mapOf("path" to video.path))))
  }
}
