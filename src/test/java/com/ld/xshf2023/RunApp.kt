package com.ld.xshf2023

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.DocumentsContract
import com.google.gson.Gson
import com.ld.xshf2023.device.Device
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start: boots MainActivity and plays the Dart side from the calls file -Dcalls=FILE, one call a
 * line (`method {json arguments}`), printing each reply and every event. -Dstorage=DIR is the phone's
 * external storage folder, with the phone's services of stubs/ installed; -Dout=DIR keeps each byte
 * reply as a file. Run with -Dtest=RunApp. Native graphics, as the media library's thumbnails need it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
  @Test
  fun run() {
    System.getProperty("storage")?.let { ShadowEnvironment.setExternalStorageDirectory(File(it).absoluteFile.toPath()) }
    val out = System.getProperty("out")?.let { File(it).apply { mkdirs() } }
    // The phone's part: the storage folder's disk figures, which Robolectric's StatFs does not know.
    val storage = Environment.getExternalStorageDirectory()
    val block = ShadowStatFs.BLOCK_SIZE
    ShadowStatFs.registerStats(storage, (storage.totalSpace / block).toInt(), (storage.freeSpace / block).toInt(),
        (storage.usableSpace / block).toInt())
    Device.install()
    val dart = Dart.launch { println("event: " + show(it)) }
    var allowed: Any? = null
    var toasts = 0
    File(System.getProperty("calls")).readLines().map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        .forEachIndexed { n, line ->
          val method = line.substringBefore(' ')
          println("call: $line")
          try {
            val reply = dart.call(method, Gson().fromJson(line.substringAfter(' ', "{}"), Map::class.java))
            println("reply: " + show(reply))
            // The user's part: a permission request is allowed.
            shadowOf(dart.activity).lastRequestedPermission?.takeIf { it !== allowed }?.let {
              allowed = it
              shadowOf(dart.activity.application).grantPermissions(*it.requestedPermissions)
              println("user: allowed " + it.requestedPermissions.joinToString())
            }
            // In the folder picker, the user picks Android/data.
            shadowOf(dart.activity).nextStartedActivityForResult?.takeIf { it.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE }?.let {
              println("user: picked Android/data")
              val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data")
              shadowOf(dart.activity).receiveResult(it.intent, Activity.RESULT_OK, Intent().setData(tree).addFlags(
                  Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                      Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
            }
            if (ShadowToast.shownToastCount() > toasts) {
              toasts = ShadowToast.shownToastCount()
              println("toast: " + ShadowToast.getTextOfLatestToast())
            }
            if (reply is ByteArray && out != null) File(out, "${n + 1}-$method.bin").writeBytes(reply)
            Dart.idle(1)
          } catch (e: Exception) {
            println("error: $e")
          }
        }
    Dart.runToEnd()
  }

  private fun show(value: Any?) = when (value) {
    Dart.NOT_IMPLEMENTED -> "notImplemented"
    is ByteArray -> "${value.size} bytes: " + value.take(16).joinToString(" ") { "%02x".format(it) }
    else -> value.toString()
  }
}
