package com.ld.xshf2023

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import com.ld.xshf2023.Media.image
import com.ld.xshf2023.Media.isJpeg
import com.ld.xshf2023.Media.mp4
import com.ld.xshf2023.Media.wav
import com.ld.xshf2023.device.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The jobs on Android/data, through the phone's external-storage documents provider. */
@RunWith(RobolectricTestRunner::class)
class DocumentJobsTest {
  @get:Rule val tmp = TemporaryFolder()
  private val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")
  private val data by lazy { File(tmp.root, "Android/data") }
  private val dart by lazy {
    ShadowEnvironment.setExternalStorageDirectory(tmp.root.toPath())
    mp4(File(data, "com.a/files/v.mp4"))
    wav(File(data, "com.a/s.wav"))
    image(File(data, "p.jpg"))
    File(data, "n.txt").writeText("x")
    File(data, "r.pdf").writeText("x")
    // A damaged video: the decoder cannot read it.
    File(data, "com.a/files/bad.mp4").writeText("")
    Device.install()
    Dart.launch()
  }

  private fun document(path: String) = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Android/data/$path").toString()

  @Test
  fun folderPickerGrantsAndroidData() {
    assertEquals(false, dart.call("checkdataPermission"))
    dart.call("getckdataPermission")
    val picker = shadowOf(dart.activity).nextStartedActivityForResult
    assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT_TREE, 101), listOf(picker.intent.action, picker.requestCode))
    shadowOf(dart.activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
    assertEquals("未获得【深度扫描】权限", ShadowToast.getTextOfLatestToast())
    assertEquals(false, dart.call("checkdataPermission"))

    dart.call("getckdataPermission")
    val picked = Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
    shadowOf(dart.activity).receiveResult(shadowOf(dart.activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
    assertEquals("已获得【深度扫描】权限", ShadowToast.getTextOfLatestToast())
    assertEquals(true, dart.call("checkdataPermission"))
    assertEquals(true, dart.call("checkdataPermission111"))
  }

  @Test
  fun androidDataScan() {
    mapOf("2" to listOf("v.mp4"), "3" to listOf("s.wav"), "4" to listOf("n.txt", "r.pdf")).forEach { (type, names) ->
      dart.events.clear()
      assertEquals("", dart.call("scanallDocmentT", mapOf("type" to type)))
      Dart.runToEnd()
      val entries = dart.events.filterIsInstance<Map<*, *>>()
      assertEquals(8, entries.count { it.containsKey("dcurl") })
      val found = entries.filter { !it.containsKey("dcurl") }
      assertEquals(names.toSet(), found.map { it["displayName"] }.toSet())
      if (type == "2") assertEquals(2L, found.single()["duration"])
      assertEquals(listOf("目录扫描结束"), dart.events.filterIsInstance<String>())
    }
  }

  @Test
  fun fileOperationsOnDocuments() {
    val copy = File(tmp.root, "copy.txt")
    dart.call("copyFile", mapOf("sourceFilePath" to document("n.txt"), "destinationFilePath" to copy.path))
    assertEquals("x", copy.readText())
    assertEquals(true, dart.call("deleteFiles", mapOf("sourceFilePath" to document("n.txt"))))
    assertFalse(File(data, "n.txt").exists())
  }

  @Test
  fun previewsOfDocuments() {
    assertTrue(isJpeg(dart.call("getDocumentFilebyte", mapOf("path" to document("p.jpg")))))
    assertTrue(isJpeg(dart.call("readdcImage", mapOf("path" to document("p.jpg")))))
    assertNull(dart.call("readdcImage", mapOf("path" to document("gone.jpg"))))
    assertTrue(isJpeg(dart.call("getDocmentThumbVideo", mapOf("path" to document("com.a/files/v.mp4")))))
    val png = dart.call("getVideoFirstFrame", mapOf("path" to document("com.a/files/v.mp4"))) as ByteArray
    assertEquals("PNG", String(png, 1, 3))
  }
}
