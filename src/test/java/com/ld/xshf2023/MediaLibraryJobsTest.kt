package com.ld.xshf2023

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.google.gson.Gson
import com.ld.xshf2023.Media.image
import com.ld.xshf2023.Media.isJpeg
import com.ld.xshf2023.Media.mp4
import com.ld.xshf2023.Media.wav
import com.ld.xshf2023.device.Device
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The jobs that need the phone's media library. Thumbnails decode only in native graphics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaLibraryJobsTest {
  @get:Rule val tmp = TemporaryFolder()
  private val dart by lazy {
    ShadowEnvironment.setExternalStorageDirectory(tmp.root.toPath())
    mp4(File(tmp.root, "Movies/v.mp4"))
    wav(File(tmp.root, "Music/s.wav"))
    image(File(tmp.root, "Pictures/p.jpg"))
    listOf("Documents/r.pdf", "Documents/n.json", "星十数据恢复/k.txt").forEach {
      File(tmp.root, it).apply { parentFile!!.mkdirs() }.writeText("x")
    }
    Device.install()
    Dart.launch()
  }

  private fun list(method: String) = Gson().fromJson(dart.call(method) as String, List::class.java).map { it as Map<*, *> }

  /** Each row of the collection as its display name to the given columns. */
  private fun rows(uri: Uri, vararg columns: String) =
      dart.activity.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, *columns), null, null, null)!!
          .use { generateSequence { if (it.moveToNext()) it.getString(0) to columns.indices.map { i -> it.getString(i + 1) } else null }.toMap() }

  @Test
  fun mediaLibraryLists() {
    val video = list("getVideoMediaList").single()
    assertEquals(listOf("v.mp4", "2.00", "v"), listOf(video["title"], video["duration"], video["songName"]))
    val audio = list("getAudioMediaList").single()
    assertEquals(listOf("s.wav", "s", 1500.0), listOf(audio["displayName"], audio["title"], audio["duration"]))
    val file = list("getFileMediaList").single()
    assertEquals(listOf("r.pdf", "r", "application/pdf"), listOf(file["displayName"], file["title"], file["type"]))
  }

  @Test
  fun restoreToGallery() {
    val picture = image(File(tmp.root, "lost/a.png"), Bitmap.CompressFormat.PNG)
    assertEquals("ok", dart.call("savexiangce", mapOf("path" to picture.path, "name" to "back.jpg")))
    assertTrue(isJpeg(File(tmp.root, "DCIM/back.jpg").readBytes()))
    val video = mp4(File(tmp.root, "lost/c.mp4"))
    assertEquals("ok", dart.call("savexiangcevideo", mapOf("path" to video.path)))
    assertArrayEquals(video.readBytes(), File(tmp.root, "DCIM/c.mp4").readBytes())
    val restored = rows(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.RELATIVE_PATH)
    assertEquals(listOf("image/jpeg", "DCIM/"), restored["back.jpg"])
    assertEquals(listOf("video/mp4", "DCIM/"), restored["c.mp4"])
  }

  @Test
  fun thumbnails() {
    val image = rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID)["p.jpg"]!!.single()
    assertTrue(isJpeg(dart.call("getThumbImage", mapOf("pid" to image))))
    val video = rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID)["v.mp4"]!!.single()
    assertTrue(isJpeg(dart.call("getThumbVideo", mapOf("pid" to video))))
  }
}
