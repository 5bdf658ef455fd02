package com.ld.xshf2023

import android.Manifest
import android.graphics.Bitmap
import com.ld.xshf2023.Media.field
import com.ld.xshf2023.Media.image
import com.ld.xshf2023.Media.isJpeg
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** The jobs that run on Robolectric alone, called over the channels as the Dart side calls them. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
  @get:Rule val tmp = TemporaryFolder()
  private val dart by lazy { Dart.launch() }

  @Test
  fun storagePermission() {
    assertEquals(false, dart.call("hasRequestStoragePermission"))
    assertEquals(false, dart.call("getRequestStoragePermission"))
    val request = shadowOf(dart.activity).lastRequestedPermission
    assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        request.requestedPermissions.toList())
    assertEquals(100, request.requestCode)
    shadowOf(dart.activity.application).grantPermissions(*request.requestedPermissions)
    assertEquals(true, dart.call("hasRequestStoragePermission"))
    assertEquals(true, dart.call("getRequestStoragePermission"))
  }

  @Test
  fun myImagesListsImagesWithHeaderSizes() {
    val dir = tmp.newFolder()
    image(File(dir, "a.jpg"))
    File(dir, "b.txt").writeText("x")
    val images = dart.call("getMyImages", mapOf("folderPath" to dir.path)) as List<*>
    val a = images.single() as Map<*, *>
    assertEquals(listOf("a.jpg", 4, 3), listOf(a["displayName"], a["width"], a["height"]))
    assertEquals(listOf(""), dart.events)
    assertEquals(emptyList<Any>(), dart.call("getMyImages", mapOf("folderPath" to File(dir, "b.txt").path)))
  }

  @Test
  fun deepScanStreamsImagesThenEnds() {
    val root = tmp.newFolder()
    image(File(root, "Download/a.jpg"))
    image(File(root, "cache/x/b.jpeg"))
    File(root, "Download/empty.jpg").writeText("")
    dart.call("setRootdir", mapOf("dir" to root.path))
    assertEquals("", dart.call("getImageStoreData"))
    Dart.runToEnd()
    assertEquals(listOf("a.jpg", "b.jpeg"), field(dart.events, "displayName"))
    assertEquals("扫描结束", dart.events.last())
  }

  @Test
  fun deepScanOfDocumentsTagsFolderAndStops() {
    val root = tmp.newFolder()
    File(root, "Download").mkdirs()
    File(root, "cache").mkdirs()
    (1..5).forEach { File(root, "Download/$it.pdf").writeText("x") }
    File(root, "cache/c.txt").writeText("x")
    File(root, "cache/c.mp3").writeText("x")
    dart.call("setRootdir", mapOf("dir" to root.path))
    assertEquals("", dart.call("deepScans", mapOf("type" to "4")))
    Dart.runToEnd()
    val documents = dart.events.filterIsInstance<Map<*, *>>()
    assertEquals(6, documents.size)
    assertEquals(listOf("Download", "cache"), documents.map { it["nowst"] }.distinct())
    assertEquals("c.txt", documents.last()["displayName"])
    assertEquals(listOf("扫描结束"), dart.events.filterIsInstance<String>())

    dart.events.clear()
    dart.call("deepScans", mapOf("type" to "4"))
    Dart.idle(0)
    assertEquals("", dart.call("_mainScopeclose"))
    Dart.runToEnd()
    assertEquals(1, field(dart.events, "displayName").size)
    assertEquals("扫描结束", dart.events.last())

    dart.events.clear()
    dart.call("deepScans", mapOf("type" to "4"))
    Dart.runToEnd()
    assertEquals(6, field(dart.events, "displayName").size)
  }

  @Test
  fun imageBytesAreJpeg() {
    val file = image(File(tmp.root, "a.png"), Bitmap.CompressFormat.PNG)
    assertTrue(isJpeg(dart.call("getFileImagebyte", mapOf("path" to file.path))))
    assertTrue(isJpeg(dart.call("getFileImagebyte100", mapOf("path" to file.path))))
  }

  @Test
  fun fileOperationsOnPaths() {
    val source = tmp.newFile().apply { writeText("new") }
    val destination = tmp.newFile().apply { writeText("old content") }
    assertEquals("ok", dart.call("copyFile", mapOf("sourceFilePath" to source.path, "destinationFilePath" to destination.path)))
    assertEquals("new", destination.readText())
    assertEquals(true, dart.call("deleteFiles", mapOf("sourceFilePath" to source.path)))
    assertFalse(source.exists())
    assertEquals(true, dart.call("deleteFiles", mapOf("sourceFilePath" to source.path)))

    val made = File(tmp.root, "a/b")
    assertEquals(false, dart.call("hasDirectory", mapOf("folderpath" to tmp.root.path, "foldername" to "a/b")))
    assertEquals(made.absolutePath, dart.call("createDirectory", mapOf("createfolderpath" to tmp.root.path, "foldername" to "a/b")))
    assertTrue(made.isDirectory)
    assertEquals(true, dart.call("hasDirectory", mapOf("folderpath" to tmp.root.path, "foldername" to "a/b")))
  }

  @Test
  fun deviceInfo() {
    // 10 MB in all, 3 MB of it available to the app.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 1024, 768)
    assertEquals("", dart.call("getDeviceinfo"))
    Dart.runToEnd()
    assertEquals(listOf(mapOf("totalSize" to 10L, "usedSize" to 7L, "availableSize" to 3L)), dart.events)
    assertEquals(dart.activity.getExternalFilesDirs(null).map { it.absolutePath },
        dart.call("getExternalStorageDirectories"))
  }
}
