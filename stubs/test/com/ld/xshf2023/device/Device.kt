// Installs the stand-ins for the phone's services that Robolectric lacks.
package com.ld.xshf2023.device

import org.robolectric.Robolectric
import java.net.URLConnection

object Device {
  /** Call once the external storage folder is set: the media library indexes it when created. */
  fun install() {
    Robolectric.buildContentProvider(MediaLibrary::class.java).create("media")
    Robolectric.buildContentProvider(ExternalStorageDocuments::class.java).create("com.android.externalstorage.documents")
  }
}

/** A file's MIME type by its suffix: the JDK's table, with Android's names for the videos it lacks. */
fun mimeType(name: String): String? = when (name.substringAfterLast('.', "").lowercase()) {
  "avi" -> "video/avi"
  "mkv" -> "video/x-matroska"
  else -> URLConnection.getFileNameMap().getContentTypeFor(name)
}
