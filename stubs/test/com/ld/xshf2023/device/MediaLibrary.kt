// Stand-in for the phone's media library, MediaStore's provider (authority "media"), which Robolectric
// does not have: the files under the external storage folder in one SQLite table, indexed when the
// provider is created as the phone's media scanner would, with the file access and thumbnails the app uses.
package com.ld.xshf2023.device

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileNotFoundException

class MediaLibrary : ContentProvider() {
  private lateinit var db: SQLiteDatabase
  private val storage get() = Environment.getExternalStorageDirectory()

  override fun onCreate(): Boolean {
    db = object : SQLiteOpenHelper(context, null, null, 1) {
      override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, " +
          "_data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, " +
          "duration INTEGER, relative_path TEXT)")

      override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase
    storage.walk().filter { it.isFile }.forEach { file ->
      val mime = mimeType(file.name)
      val duration = if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
        // A file that the decoder cannot read is indexed without a duration, as the phone's scanner does.
        runCatching { MediaMetadataRetriever().run { setDataSource(file.path); extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) } }.getOrNull()
      } else null
      db.insert("files", null, ContentValues().apply {
        put(MediaColumns.DATA, file.path)
        put(MediaColumns.DISPLAY_NAME, file.name)
        put(MediaColumns.TITLE, file.nameWithoutExtension)
        put(MediaColumns.MIME_TYPE, mime)
        put(MediaColumns.SIZE, file.length())
        put(MediaColumns.DATE_ADDED, file.lastModified() / 1000)
        put(MediaColumns.DURATION, duration?.toLong())
        put(MediaColumns.RELATIVE_PATH, file.parentFile!!.relativeTo(storage).path + "/")
      })
    }
    return true
  }

  /** The images, video and audio collections hold their type's rows, files holds all; a last id picks one. */
  private fun where(uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String?, Array<String>> {
    val clauses = ArrayList<String>()
    val args = ArrayList<String>()
    mapOf("images" to "image/%", "video" to "video/%", "audio" to "audio/%")[uri.pathSegments[1]]?.let {
      clauses += "mime_type LIKE ?"
      args += it
    }
    uri.lastPathSegment!!.toLongOrNull()?.let {
      clauses += "_id = ?"
      args += it.toString()
    }
    selection?.let {
      clauses += "($it)"
      args += selectionArgs.orEmpty()
    }
    return Pair(clauses.joinToString(" AND ").ifEmpty { null }, args.toTypedArray())
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
      sortOrder: String?): Cursor {
    val (clause, args) = where(uri, selection, selectionArgs)
    return db.query("files", projection, clause, args, null, null, sortOrder)
  }

  /** A new item's file is the display name under the relative path of the storage folder. */
  override fun insert(uri: Uri, values: ContentValues?): Uri {
    val row = ContentValues(values)
    val relativePath = row.getAsString(MediaColumns.RELATIVE_PATH).trimEnd('/') + "/"
    val name = row.getAsString(MediaColumns.DISPLAY_NAME)
    row.put(MediaColumns.RELATIVE_PATH, relativePath)
    row.put(MediaColumns.DATA, File(storage, relativePath + name).path)
    row.put(MediaColumns.TITLE, name.substringBeforeLast('.'))
    row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
    return ContentUris.withAppendedId(uri, db.insert("files", null, row))
  }

  /** The file of an item: a collection, or an item that is not there, has none. */
  private fun file(uri: Uri) = query(uri, arrayOf(MediaColumns.DATA), null, null, null).use {
    if (uri.lastPathSegment!!.toLongOrNull() == null || !it.moveToFirst()) throw FileNotFoundException(uri.toString())
    File(it.getString(0))
  }

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
    val file = file(uri)
    file.parentFile!!.mkdirs()
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
  }

  /** The thumbnail of an item: an image itself, a video's first frame. */
  override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor {
    var image = file(uri)
    if (uri.pathSegments[1] == "video") {
      val frame = MediaMetadataRetriever().run { setDataSource(image.path); frameAtTime!! }
      image = File.createTempFile("thumb", ".jpg").apply {
        deleteOnExit()
        outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
      }
    }
    return AssetFileDescriptor(ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY), 0,
        AssetFileDescriptor.UNKNOWN_LENGTH)
  }

  override fun getType(uri: Uri): String? = null

  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
