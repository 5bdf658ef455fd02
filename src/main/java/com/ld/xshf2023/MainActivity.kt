/*
 * Bridges a Flutter interface to Android storage: Dart calls arrive on a method channel,
 * handleMethodCall routes each one by name, and most handlers answer once through
 * MethodChannel.Result. Long work runs in coroutines on mainScope and streams maps and text
 * messages through the event sink that onListen stores. There are two scan paths. scanFolders
 * walks fixed folders under rootDir and hands each file to sendFileEntry. scanallDocmentT walks
 * the granted Android/data tree through searchFilesRecursive. Both paths choose what to emit by
 * the shared nowscantype. Dart must call setRootdir before a folder scan and must listen on the
 * event channel before any scan or device-info call, because the sink is dereferenced with !!.
 */
package com.ld.xshf2023

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

/**
 * A single activity instance holds all scan state: the root path, the current type and folder, the
 * coroutine scope and the event sink. Each scan overwrites this state, so two scans running at
 * once would share it.
 */
class MainActivity: FlutterActivity() {
  /**
   * Log tag used by the Log.e and Log.d calls in this class.
   */
  private val TAG = "shujuhuifu2023:"
  /**
   * Method channel name registered in configureFlutterEngine; the Dart side must open a channel
   * with the same name for its calls to arrive here.
   */
  private val channel = "shujuhuifu2023"
  /**
   * Event channel name; its stream carries the scan results, the progress maps and the storage
   * figures.
   */
  private val myeventchannel = "shujuhuifu2023event"

  /**
   * Set to true by the _mainScopeclose call and reset to false by deepScanImages.
   */
  var scanbreak = false

  /**
   * Base directory that scanFolders appends "/Download", "/cache", "/Sounds" and "/netease" to; it
   * is assigned only by the setRootdir call.
   */
  var rootDir =""

  /**
   * Scan category shared by both scan paths: 1 images, 2 videos, 3 audio, 4 documents. Set from
   * the Dart "type" argument before each scan, and forced to 1 by deepScanImages.
   */
  var nowscantype = 1;
  /**
   * Folder that the current scanFolders walk uses, reassigned before each of the up to four walks.
   */
  var scanFolder: File? =null


  /**
   * All scans and the storage query launch in this scope. A cancelled CoroutineScope can no longer
   * start coroutines, so _mainScopeclose replaces it with a fresh one after cancelling.
   */
  private var mainScope = CoroutineScope(Dispatchers.Main)

  var nowscanfilename=   mutableMapOf<String,Any>()

  /**
   * Set by scanFolders before each folder walk and copied into video, audio and document
   * events as "nowst".
   */
  var nowst =""

  /**
   * The tree URI for primary storage Android/data. It is compared as an exact string when checking
   * persisted grants, and scanallDocmentT walks its tree.
   */
  var rootUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"
  /**
   * Assigned when Dart starts listening. Every streaming method calls it with !!, so an event sent
   * before the first listen throws a NullPointerException.
   */
  private var eventSink: EventChannel.EventSink? = null
  @SuppressLint("Range")
  private fun queryVideoMediaList(): String {

    val videoinfos: MutableList<Map<String, Any?>> = ArrayList()

    val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.DATE_ADDED,
        //文件路径
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DISPLAY_NAME,  //文件名称
        MediaStore.Video.Media.TITLE //视频名称
    )

    val cursor: Cursor? = contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        projection,
        null,
        null,
        null
    )
    // The query result is assumed non-null. Each moveToNext advances one row until the cursor is
    // exhausted, so an empty table gives "[]".
    while (cursor!!.moveToNext()) {
      val id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID))
      val duration: Long =
          cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
      val filepath =
          cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
      val filename =
          cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
      val musicName =
          cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE))
      val addtime =
          cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
      // The duration column holds milliseconds, and it is formatted as seconds with two decimals:
      // 93456 becomes "93.46".
      val durationResult =
          String.format("%.2f", duration / 1000.0)
      val section: MutableMap<String, Any?> = mutableMapOf()
      section["mediaId"] = id
      section["displayName"] = filename
      section["filepath"] = filepath
      section["duration"] = durationResult
      // Video entries use the display name as their title. The TITLE column goes under songName
      // instead.
      section["title"] =
          filename //视频的标题一般为 filename ，音频的标题一般为为 musicName
      section["songName"] = musicName
      section["addTime"] = addtime
      // Every entry starts unselected. The "choise" key appears in each list and event map in this
      // class.
      section["choise"] = false
      videoinfos.add(section)
    }
    cursor.close()
    return Gson().toJson(videoinfos)
  }
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  private fun requestDataPermission(result: MethodChannel.Result){

    val initialUri = Uri.parse(rootUri)
    val rootDoc = DocumentFile.fromTreeUri(this, initialUri)
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
      flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
          Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
          Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
          Intent.FLAG_GRANT_PREFIX_URI_PERMISSION

      // DocumentsContract.EXTRA_INITIAL_URI only suggests where the picker opens. The user may
      // still pick another folder, and that grant would not match rootUri in checkDataPermission.
      putExtra(DocumentsContract.EXTRA_INITIAL_URI, rootDoc!!.uri)

    }

    startActivityForResult(intent, 101)
    result.success("")

  }
  @SuppressLint("WrongConstant")
  override fun onActivityResult(
      requestCode: Int, resultCode: Int, data: Intent?
  ) {
    println("页面回调requestCode:" + requestCode)
    println("页面回调resultCode:" + resultCode)
    println("页面回调data:" + data)
    if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
      val toast = Toast.makeText(
          this@MainActivity, "已获得【深度扫描】权限", Toast.LENGTH_SHORT
      )
      toast.setGravity(Gravity.CENTER, 0, 0)
      toast.show()
    } else {
      val toast = Toast.makeText(
          this@MainActivity, "未获得【深度扫描】权限", Toast.LENGTH_SHORT
      )
      toast.setGravity(Gravity.CENTER, 0, 0)
      toast.show()
    }

    // Taking a persistable grant keeps access after the app restarts, which is what
    // checkDataPermission later finds in persistedUriPermissions. Only the read and write bits are
    // masked in, because takePersistableUriPermission accepts no other flags.
    if (data != null) {
      data.data?.let {
        println("回调访问目录路劲:" + it)
        val takeFlags =
            data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        contentResolver.takePersistableUriPermission(it, takeFlags)

      }
    }

    super.onActivityResult(requestCode, resultCode, data)
  }
  /**
   * Checks only READ_EXTERNAL_STORAGE, even though the permission request also asks for
   * WRITE_EXTERNAL_STORAGE.
   */
  private fun haveStoragePermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.READ_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * Walks Download and then cache under rootDir, passing every regular file, subfolders included,
   * to sendFileEntry. Each delay(10) lets the main thread handle other work, and it is also where
   * a cancel from _mainScopeclose takes effect. Non-audio scans end after these two folders. Audio
   * scans continue into Sounds and netease. Each finished run sends the end-of-scan text on the
   * event sink.
   */
  private suspend fun scanFolders() {
    Log.e(TAG, "扫描下载")
    nowst = "Download"
    scanFolder = File(rootDir + "/Download")
    // walk() visits the folder top-down, including every nested directory. A folder that does not
    // exist yields only itself, which the isFile filter then removes, so nothing is sent for it.
    scanFolder!!.walk().filter { it.isFile }.forEach {
      sendFileEntry(it);
      delay(10);
    }
    Log.e(TAG, "扫描缓存")
    nowst = "cache"
    scanFolder = File(rootDir + "/cache")
    scanFolder!!.walk().filter { it.isFile }.forEach {
      sendFileEntry(it);
      delay(10);
    }
    // Only type 3 (audio) goes on to the two extra folders. Those walks also report "cache" as
    // nowst.
    if (nowscantype != 3) {
      eventSink!!.success("扫描结束")
      return;
    }
    Log.e(TAG, "扫描音频")
    nowst = "cache"
    scanFolder = File(rootDir + "/Sounds")
    scanFolder!!.walk().filter { it.isFile }.forEach {
      sendFileEntry(it);
      delay(10);
    }
    Log.e(TAG, "扫描音频")

    nowst = "cache"
    scanFolder = File(rootDir + "/netease")
    scanFolder!!.walk().filter { it.isFile }.forEach {
      sendFileEntry(it);
      delay(10);
    }
    eventSink!!.success("扫描结束")

  }
  private fun checkDataPermission(result: MethodChannel.Result) {

    val uriPermissions = contentResolver.persistedUriPermissions


    var hasPermission = false
    for (uriPermission in uriPermissions) {
      if (uriPermission.isReadPermission && uriPermission.uri.toString() == rootUri) {
        // 用户已经有了操作Android/data的权限
        hasPermission = true
        break
      }
    }
    // 返回用户是否有操作Android/data的权限的结果
    result.success(hasPermission)

  }

  private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Maps each Dart method name to a handler. Arguments read with argument<Any>(...).toString()
    // become the four-letter text "null" when they are missing, because Kotlin's toString on a
    // null Any? returns that text. Handlers that take a String? get a real null instead.
    when (call.method) {
      "getDocmentThumbVideo" -> {
        getDocmentThumbVideo(call.argument<Any>("path").toString(), result)
      }

      "getExternalStorageDirectories" -> {
        result.success(getExternalStorageDirectories())

      }

      "savexiangce" -> {
        savexiangce(
            call.argument<Any>("path").toString(),
            call.argument<Any>("name").toString(),
            result
        )

      }

      "getFileImagebyte100" -> {
        getFileImagebyte100(call.argument<Any>("path").toString(), result)

      }

      "hasRequestStoragePermission" -> {
        result.success(haveStoragePermission())

      }

      "getRequestStoragePermission" -> {
        // requestPermissions returns before the user answers the dialog, so the reply holds the
        // permission state as it was before the request.
        if (!haveStoragePermission()) ActivityCompat.requestPermissions(
            this, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), 100
        )
        result.success(haveStoragePermission())

      }

      "getckdataPermission" -> {
        requestDataPermission(result)

      }

      "getMyAudio" -> {
        getMyAudio(call.argument<String>("folderPath"), result)

      }

      "getMyImages" -> {
        getMyImages(call.argument<String>("folderPath"), result)

      }

      "getMyVideos" -> {
        getMyVideo(call.argument<String>("folderPath"), result)
      }

      "getMyWrod" -> {
        getMyWrod(call.argument<String>("folderPath"), result)
      }

      "getVideoMediaList" -> {
        result.success(queryVideoMediaList())
      }

      "getAudioMediaList" -> {
        result.success(getAudioMediaList())

      }

      "_mainScopeclose" -> {

        // Cancelling stops a running scan at its next suspension point, such as delay, and the
        // scope is recreated so that later scans can still launch.
        mainScope.cancel()
        mainScope = CoroutineScope(Dispatchers.Main)
        scanbreak = true

        // The stop sends the same end message that a scan sends when it completes, so Dart sees
        // one ending either way.
        eventSink!!.success("扫描结束")
        result.success("")

      }

      "getImageStoreData" -> {
        result.success(deepScanImages())

      }

      "getFileMediaList" -> {
        result.success(getFileMediaList())

      }

      "getDeviceinfo" -> {
        // The storage figures arrive later as a map on the event sink. The direct reply is only
        // "".
        getDeviceinfo()
        result.success("")
      }

      "readdcImage" -> readdcImage(call.argument<Any>("path").toString(), result)
      "getDocumentFilebyte" -> getDocumentFilebyte(call.argument<Any>("path").toString(), result)
      "getFileImagebyte" -> getFileImagebyte(call.argument<Any>("path").toString(), result)
      "getFileThumbVideo" -> getFileThumbVideo(call.argument<Any>("path").toString(), result)
      "savexiangcevideo" -> savexiangcevideo(call.argument<Any>("path").toString(), result)
      "getThumbImage" -> getThumbImage(call.argument<Any>("pid").toString(), result)
      "getThumbVideo" -> getThumbVideo(call.argument<Any>("pid").toString(), result)

      "getVideoFirstFrame" -> getVideoFirstFrame(
          Uri.parse(call.argument<String>("path")), result
      )

      "setRootdir" -> {
        rootDir = call.argument<Any>("dir").toString()
        result.success("")

      }

      "checkdataPermission" -> checkDataPermission(result)
      "checkdataPermission111" -> checkDataPermission(result)

      "deepScans" -> {
        // The type arrives as a string and is parsed to an int. A missing argument throws at the
        // !!, and non-numeric text throws NumberFormatException before the scan starts.
        nowscantype=call.argument<String>("type")!!.toInt();
        // Returns at once. The results stream through the event sink while the reply "" goes back
        // to Dart.
        deepScans()
        result.success("")
      }

      "scanallDocmentT" -> {
        nowscantype=call.argument<String>("type")!!.toInt();
        // The type is set first, because searchFilesRecursive reads nowscantype for every file it
        // visits.
        scanallDocmentT(result) }

      "deleteFiles" -> {
        deleteFiles(call.argument<String>("sourceFilePath"), result)

      }

      "copyFile" -> { copyFile(call.argument<String>("sourceFilePath"),call.argument<String>("destinationFilePath"),result)}
      "hasDirectory" -> {
        hasDirectory(
            call.argument<String>("folderpath"),
            call.argument<String>("foldername"),
            result
        )

      }

      "createDirectory" -> {
        createDirectory(
            call.argument<String>("createfolderpath"),
            call.argument<String>("foldername"),
            result
        )

      }

      else -> {
        result.notImplemented()

      }
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine)
    MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger,
        channel
    ).setMethodCallHandler { call, result ->
      handleMethodCall(
          call, result
      )
    }
    EventChannel(flutterEngine.dartExecutor.binaryMessenger, myeventchannel).setStreamHandler(
        object : EventChannel.StreamHandler {
          override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
            eventSink = events
            Log.d(TAG, "event 初始化成功")
          }

          override fun onCancel(arguments: Any?) {
            Log.d(TAG, "cancelling listener")
          }
        })
  }

  @SuppressLint("Recycle")
  private fun copyFile(sourceFilePath: String?,destinationFilePath: String?,result: MethodChannel.Result){
    if (sourceFilePath!!.contains("externalstorage")){
      val document= DocumentFile.fromSingleUri(this, Uri.parse(sourceFilePath));
      val inputStream = contentResolver.openInputStream(document!!.uri)

      val outputStream = FileOutputStream(destinationFilePath)
      if (inputStream != null) {

        val buffer = ByteArray(1024)

        val bufInput = BufferedInputStream(inputStream,1024);// 创建一个输入流缓冲区对象
        val bufOput = BufferedOutputStream(outputStream,1024);// 创建一个输出流缓冲区对象
        // read returns -1 at the end of the stream. Each pass writes only the count that was
        // actually read, so a short final chunk, for example 300 of 1024 bytes, is not padded.
        while (true) {
          val read = bufInput.read(buffer, 0, 1024)
          if (read ==-1) {
            break
          }
          bufOput.write(buffer, 0, read);
        }
        bufOput.flush();// 刷新此缓冲的输出流，将数据写入文件
        bufOput.close();// 关闭输出流缓冲区对象

        bufInput.close();// 关闭输入流缓冲区对象

      }
    }else {
      val sourceFile = File(sourceFilePath);
      val destinationFile = File(destinationFilePath);
      sourceFile.copyTo(destinationFile, true) // 设置第二个参数为 true，表示覆盖已存在的目标文件
    }
    result.success("ok")
  }

  private fun deleteFiles(sourceFilePath: String?,result: MethodChannel.Result){
    // Uses the same "externalstorage" test as copyFile to choose between a document delete and a
    // plain file delete. The reply is true whatever the delete returned, and a missing plain file
    // is skipped without an error.
    if (sourceFilePath!!.contains("externalstorage")) {
      val document = DocumentFile.fromSingleUri(this, Uri.parse(sourceFilePath));
      document!!.delete();
    }else{

      val file = File(sourceFilePath);
      if (file.exists()) {
        file.delete()
      }
    }
    result.success(true)
  }




  @SuppressLint("Range")
  private fun getAudioMediaList(): String {

    val audioinfos = ArrayList<MutableMap<String, Any?>>()
    val projection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DISPLAY_NAME,  //文件名称
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.MIME_TYPE,


        )
    // 使用ContentResolver在设备中查询音频文件
    val cursor: Cursor? = contentResolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        projection,
        null,
        null,
        null
    )
    // 遍历结果集
    while (cursor!!.moveToNext()) {


      // 获取音频文件的相关信息
      val songId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
      val displayName =
          cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))

      val path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
      val type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE))
      val addTime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))


      val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))


      val title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))


      val section: MutableMap<String, Any?> = mutableMapOf()
      section["mediaId"] = songId
      section["displayName"] = displayName
      section["filepath"] = path
      section["addTime"] = addTime
      section["type"] = type
      section["title"] = title
      section["duration"] = duration
      section["choise"] = false
      audioinfos.add(section)




    }
    cursor.close()
    return Gson().toJson(audioinfos)
  }


  /**
   * Inserts a new MediaStore video row under DCIM with an mp4 MIME type and the file's own name,
   * then copies the file's bytes into it. The RELATIVE_PATH column exists only from Android 10
   * (API 29). Every path through the method replies "ok", including the one where insert returned
   * null.
   */
  fun savexiangcevideo(path: String, result: MethodChannel.Result) {
    val videoFile = File(path)
    val videoValues = ContentValues().apply {
      put(MediaStore.MediaColumns.DISPLAY_NAME, videoFile.name)
      put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4") // 根据实际情况设置 MIME 类型
      put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
    }
    // 获取 ContentResolver
    val resolver = contentResolver
    // 插入视频数据到相册
    val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues)
    // 将视频文件写入到 ContentProvider 中
    videoUri?.let { uri ->
      val outputStream: OutputStream? = resolver.openOutputStream(uri)
      if (outputStream != null) {
        // The use blocks close both streams even when copyTo throws. The input is opened only
        // after the output stream exists.
        outputStream.use { output ->
          val inputStream: InputStream = FileInputStream(videoFile)
          inputStream.use {
            it.copyTo(output)
          }
        }
        // 刷新相册以显示新添加的视频
        MediaScannerConnection.scanFile(
            this,
            arrayOf(uri.path),
            null,
            null
        )
        result.success("ok")
        return
      }
    }
    // 刷新相册以显示新添加的视频
    MediaScannerConnection.scanFile(
        this,
        arrayOf(videoUri?.path),
        null,
        null
    )
    result.success("ok")
  }

  /**
   * Copies the stream into a new file in the default temporary directory; a null suffix makes
   * createTempFile use ".tmp". The use blocks close both streams, and the caller is the one that
   * deletes the file.
   */
  private fun createTempFileFromInputStream(inputStream: InputStream): File {
    val tempFile = File.createTempFile("temp", null)
    val outputStream = FileOutputStream(tempFile)
    inputStream.use { input ->
      outputStream.use { output ->
        input.copyTo(output)
      }
    }
    outputStream.close()
    return tempFile
  }
  /**
   * Starts scanFolders in mainScope and returns at once. The type must already be set, because
   * scanFolders and sendFileEntry read it on every file.
   */
  private fun deepScans() {
      mainScope.launch {
        withContext(Dispatchers.Main) {
            scanFolders()
        }
      }

  }

  /**
   * Takes the frame that MediaMetadataRetriever picks for a content URI and returns it as a JPEG
   * at quality 10, a small preview.
   */
  private fun getDocmentThumbVideo(path: String, result: MethodChannel.Result) {



    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(this, Uri.parse(path));

    val bitmap = retriever.frameAtTime!!
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
    val array = stream.toByteArray()
    result.success(array);
  }
  /**
   * Returns the absolute path of the app-specific external files directory on each storage volume,
   * with the primary volume first.
   */
  private fun getExternalStorageDirectories(): ArrayList<String> {
    val paths = getExternalFilesDirs(null)
    val path = ArrayList<String>()
    for (p in paths) {
      path.add(p.absolutePath)
    }
    return path
  }

  private fun getFileImagebyte(path:String,result: MethodChannel.Result){

    val file = File(path)
    // Quality drops as the file grows, using decimal byte limits: a 2,500,000-byte file is over
    // 2,000,000 but not over 3,000,000, so it gets quality 30. Files of 1,000,000 bytes or less
    // keep quality 100.
    var quality = 100
    // 按文件大小降低压缩质量
    if (file.length() >4000000) {
      quality = 10

    } else if (file.length() >3000000) {
      quality = 20

    } else if (file.length() >2000000) {
      quality = 30

    } else if (file.length() >1000000) {
      quality = 70

    }
    // The whole image is decoded at full size with default options before it is compressed.
    val thumbnail = BitmapFactory.decodeFile(path, BitmapFactory.Options())

    val stream = ByteArrayOutputStream()

    thumbnail!!.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    val array = stream.toByteArray()
    result.success(array);
  }


  /**
   * Re-encodes the image at path as a JPEG at quality 100, with no size-based lowering.
   */
  private fun getFileImagebyte100(path:String,result: MethodChannel.Result){

    val thumbnail = BitmapFactory.decodeFile(path, BitmapFactory.Options())
    val stream = ByteArrayOutputStream()

    thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    val array = stream.toByteArray()
    result.success(array);
  }


  @SuppressLint("Range")
  private fun getFileMediaList(): String {


    val fileinfos = ArrayList<MutableMap<String, Any?>>()
    val filetypes = arrayListOf("txt", "pdf", "doc", "docx", "xls", "xlsx",  "zip", "ppt", "pptx")


    val contentUri = MediaStore.Files.getContentUri("external")

    val cursor: Cursor? = contentResolver.query(
        contentUri,
        null, // 查询所有列
        null, // 不设置条件
        null, // 不设置条件参数
        null
    )


    while (cursor!!.moveToNext()) {

      //文件名
      val displayName =
          cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))

      if (filetypes.any { displayName.endsWith(it) }) {

        //文件路径

        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
        // Rows whose path contains this fixed folder name are left out of the list.
        if (path.contains("星十数据恢复")){
          continue
        }
        val mimetype =
            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
        //文件id
        val fileId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))


        val addTime =
            cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))


        val title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))

        val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))


        val section: MutableMap<String, Any?> = mutableMapOf()
        section["mediaId"] = fileId
        section["displayName"] = displayName
        section["filepath"] = path
        section["addTime"] = addTime
        section["type"] = mimetype
        section["title"] = title
        section["size"] = size
        section["choise"] = false

        fileinfos.add(section)
      }
    }

    cursor.close();
    return Gson().toJson(fileinfos)
  }

  /**
   * Reads a frame from a plain file path, taking the sync frame closest to time 0, and returns it
   * as a JPEG at quality 10.
   */
  private fun getFileThumbVideo(path: String, result: MethodChannel.Result) {
    val bitmap_vedio = ThumbnailUtils.createVideoThumbnail(path,  MediaStore.Video.Thumbnails.MINI_KIND)

    val retriever = MediaMetadataRetriever();


    retriever.setDataSource(path);

    //获取第一帧的图片
    val bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    var stream = ByteArrayOutputStream()
    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 10, stream)
    var array = stream.toByteArray()
    result.success(array);
  }

  /**
   * Lists only the direct children of the folder; it does not recurse. It keeps files with the
   * extensions mp3, wav, flac or m4a, compared case-sensitively. Duration is the raw metadata
   * string in milliseconds, or null when the tag is missing. A path that is not a directory gives
   * an empty list, because the isDirectory check comes before the !! on listFiles.
   */
  fun getMyAudio(folderPath: String?, result: MethodChannel.Result){




    val fileinfos = ArrayList<MutableMap<String, Any?>>()

    val folder = File(folderPath)
    val filenames = folder.listFiles()

    if (folder.isDirectory) {
      for (filename in filenames!!) {
        val displayName = filename.name


        val extension = filename.extension
        if (!(filename.isFile  && (extension == "mp3" ||extension == "wav" ||extension == "flac" ||extension == "m4a")  )) {
          continue;

        }

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(filename.path)
        val duration = retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )
        retriever.release()


        val section: MutableMap<String, Any?> = mutableMapOf()
        section["displayName"] = displayName
        section["filepath"] = filename.path
        section["extension"] = extension
        section["addTime"] = filename.lastModified()
        section["size"] = filename.length()
        section["choise"] = false
        section["duration"] = duration

        fileinfos.add(section)
      }



    }

    result.success(fileinfos)
  }

  private fun deepScanImages(): String {
    // Clears the stop flag and forces the image type before the walk begins, so sendFileEntry
    // emits only image entries.
    scanbreak = false;
    nowscantype = 1;

    // Returns "" at once. Image results stream through the event sink from scanFolders.
    mainScope.launch {
      withContext(Dispatchers.Main) {
        scanFolders()
      }
    }


    return "";
  }
  /**
   * Reads block counts for the primary external storage and sends total, used and free space as
   * whole megabytes in one map on the event sink.
   */
  private suspend fun getStorageInfo() {
    val sdCard = Environment.getExternalStorageDirectory()
    val statFs = StatFs(sdCard.path)


    val blockSize = statFs.blockSizeLong
    delay(10);

    val totalBlocks: Long = statFs.blockCountLong
    delay(10);
    val availableBlocks: Long = statFs.availableBlocksLong
    delay(10);

    // 大小单位是字节
    var totalSize = totalBlocks * blockSize
    var availableSize = availableBlocks * blockSize
    // The used figure is taken in bytes and converted afterwards. Each value rounds down on its
    // own: 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which gives 3906 MB.
    var usedSize = totalSize - availableSize


    // 换算成MB
    totalSize= totalSize/ (1024 * 1024);
    usedSize /= (1024 * 1024);
    availableSize /= (1024 * 1024);


    val infomap = mutableMapOf<String,Any>();
    infomap["totalSize"] = totalSize;
    infomap["usedSize"] = usedSize;
    infomap["availableSize"] = availableSize;

    println("总空间：$totalSize MB")
    println("已使用空间：$usedSize MB")
    println("未使用空间：$availableSize MB")
    eventSink!!.success(infomap);
  }
  /**
   * Runs the storage query in mainScope, so a stop through _mainScopeclose also cancels it between
   * its delay calls.
   */
  fun getDeviceinfo(){

    mainScope.launch {


      getStorageInfo()
    }



  }

  /**
   * The pid string is a MediaStore image id, and a non-numeric value throws at toLong. The mini
   * thumbnail is returned as a JPEG at quality 100.
   */
  private fun getThumbImage(s: String, result: MethodChannel.Result) {
    val bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, s.toLong(), MediaStore.Images.Thumbnails.MINI_KIND, null)
    var stream = ByteArrayOutputStream()
    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    var array = stream.toByteArray()
    result.success(array);
  }

  /**
   * Same as getThumbImage, but it looks the id up among the video thumbnails.
   */
  private fun getThumbVideo(s: String, result: MethodChannel.Result) {
    val thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
        contentResolver,
        s.toLong(),
        MediaStore.Video.Thumbnails.MINI_KIND,
        null
    )

    var stream = ByteArrayOutputStream()
    thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    var array = stream.toByteArray()
    result.success(array);
  }

  /**
   * Opens the document URI, decodes the image from its stream, and returns a JPEG at quality 10.
   * use closes the stream once decoding ends.
   */
  fun getDocumentFilebyte(path:String,result: MethodChannel.Result){
    val document= DocumentFile.fromSingleUri(this, Uri.parse(path));
    val inputStream = contentResolver.openInputStream(document!!.uri)
    val thumbnail =inputStream.use { BitmapFactory.decodeStream(it) }

    val stream = ByteArrayOutputStream()

    thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 10, stream)
    val array = stream.toByteArray()
    result.success(array);
  }

  /**
   * Lists the direct children of the folder, ending with .mp4, .avi or .mkv (case-sensitive). Each
   * one is opened to read its duration.
   */
  fun getMyVideo(folderPath: String?, result: MethodChannel.Result){




    val fileinfos = ArrayList<MutableMap<String, Any?>>()

    val folder = File(folderPath)
    val filenames = folder.listFiles()

    if (folder.isDirectory) {
      for (filename in filenames!!) {
        val displayName = filename.name


        val extension = filename.extension
        if (!(filename.isFile  && (displayName.endsWith(".mp4") || displayName.endsWith(".avi") ||displayName.endsWith(".mkv"))   )) {

          continue;

        }

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(filename.path)
        val duration = retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )
        retriever.release()


        val section: MutableMap<String, Any?> = mutableMapOf()
        section["displayName"] = displayName
        section["filepath"] = filename.path
        section["extension"] = extension
        section["addTime"] = filename.lastModified()
        section["size"] = filename.length()
        section["choise"] = false
        // The metadata value is in milliseconds, and integer division gives whole seconds. For
        // example, "93456" gives 93. A missing duration tag gives 0.
        section["duration"] = (duration?.toLong() ?: 0L) / 1000

        fileinfos.add(section)
      }



    }

    result.success(fileinfos)
  }


  /**
   * Lists the direct children of the folder whose extensions match the document types, without
   * reading any metadata. It returns the same basic fields as the other folder lists, minus
   * duration.
   */
  fun getMyWrod(folderPath: String?, result: MethodChannel.Result){







    val fileinfos = ArrayList<Map<String, Any?>>()

    val folder = File(folderPath)
    val filenames = folder.listFiles()

    if (folder.isDirectory) {
      for (filename in filenames!!) {
        val extension = filename.extension
        if (!(filename.isFile && extension == "txt" || extension == "pdf" || extension == "doc" || extension == "docx" || extension == "xls" || extension == "xlsx" || extension == "ppt" || extension == "pptx" || extension == "zip" )) {
          continue;

        }
        fileinfos.add(
            mapOf(
                "displayName" to filename.name,
                "filepath" to filename.path,
                "extension" to filename.extension,
                "addTime" to filename.lastModified(),
                "size" to filename.length(),
                "choise" to false
            ))

      }



    }

    result.success(fileinfos)
  }

  /**
   * Lists the direct children of the folder that have image extensions, adding their EXIF width
   * and height, which are 0 when the tags are absent.
   */
  fun getMyImages(folderPath: String?, result: MethodChannel.Result){






    val fileinfos = ArrayList<MutableMap<String, Any?>>()

    val folder = File(folderPath)
    val filenames = folder.listFiles()

    if (folder.isDirectory) {
      for (filename in filenames!!) {
        val displayName = filename.name


        val extension = filename.extension
        if (!(filename.isFile && displayName.endsWith(".jpg")|| displayName.endsWith(".png")||displayName.endsWith(".jpeg") || displayName.endsWith(".gif")  )) {
          continue;

        }
        // Sends "" on the event sink for each matched image, before its EXIF data is read.
        eventSink!!.success("")
        val ei = ExifInterface(filename.absolutePath);
          val width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
          val height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);


        val section: MutableMap<String, Any?> = mutableMapOf()
        section["displayName"] = displayName
        section["filepath"] = filename.path
        section["extension"] = extension
        section["height"] = height
        section["width"] = width
        section["addTime"] = filename.lastModified()
        section["size"] = filename.length()
        section["choise"] = false

        fileinfos.add(section)
      }



    }

    result.success(fileinfos)
  }

  @SuppressLint("Recycle")
  fun getVideoFirstFrame(videoUri: Uri, result: MethodChannel.Result) {
    // 创建 MediaMetadataRetriever 对象
    val retriever = MediaMetadataRetriever()
    var bitmap: Bitmap? = null

    try {
      // 获取视频输入流
      val inputStream: InputStream? = contentResolver.openInputStream(videoUri)
      if (inputStream != null) {
        // 将视频流转换为临时文件
        val temporaryFile = createTempFileFromInputStream(inputStream)

        // 设置数据源为临时文件路径
        retriever.setDataSource(temporaryFile.absolutePath)

        // 获取视频的第一帧
        bitmap = retriever.frameAtTime

        // 删除临时文件
        temporaryFile.delete()
      }

    } catch (ex: Exception) {
      ex.printStackTrace()
    } finally {
      // 释放 MediaMetadataRetriever 对象资源
      retriever.release()
    }

    //将bitmap转化为bytearray
    var stream = ByteArrayOutputStream()
    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
    var array = stream.toByteArray()

    result.success(array);
  }

  /**
   * Decodes the image at a content URI and returns a JPEG at quality 100. An IOException replies
   * null instead of raising a channel error.
   */
  fun readdcImage(imageUri: String?,result: MethodChannel.Result) {
    var bitmap: Bitmap?

    try {

    bitmap = contentResolver.openInputStream(Uri.parse(imageUri)).use { BitmapFactory.decodeStream(it) }
      var stream = ByteArrayOutputStream()
      bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
      var array = stream.toByteArray()
      result.success(array);
    } catch (e: IOException) {
      result.success(null);
      e.printStackTrace()
    }

  }

  /**
   * Replies whether the folder exists under path. With a null path, the java.io.File constructor
   * treats dirname as a path on its own.
   */
  fun hasDirectory(path: String?, dirname: String?, result: MethodChannel.Result) {
    var folder: File? = null
    if (dirname != null) {
      folder = File(path, dirname)
    }

    result.success(folder!!.exists())
  }

  /**
   * mkdirs also creates missing parent folders. The absolute path is returned whether or not
   * creation succeeded.
   */
  fun createDirectory(path: String?, dirname: String?, result: MethodChannel.Result) {
    var folder: File? = null
    if (dirname != null) {
      folder = File(path, dirname)
    }
    if (!folder!!.exists()) {
      folder.mkdirs()
    }
    result.success(folder.absolutePath)
  }

  /**
   * Decodes the source image, inserts a DCIM image row under the given name, and writes the bitmap
   * into it as a JPEG at quality 100. The reply is "ok" even when insert or openOutputStream
   * returned null.
   */
  fun savexiangce(path: String, name: String, result: MethodChannel.Result){

    var bitmap: Bitmap? = BitmapFactory.decodeFile(path, BitmapFactory.Options())

    val imageValues = ContentValues().apply {
      put(MediaStore.MediaColumns.DISPLAY_NAME, name)
      put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") // 根据实际情况设置 MIME 类型
      put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
    }
    // 获取 ContentResolver
    val resolver = contentResolver
    // 插入图片数据到相册
    val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues)
    // 将图片写入到 ContentProvider 中
    imageUri?.let { uri ->
      val outputStream: OutputStream? = resolver.openOutputStream(uri)
      outputStream?.use { output ->
        bitmap!!.compress(
            Bitmap.CompressFormat.JPEG,
            100,
            output
        )
      }
    }
    // 刷新相册以显示新添加的图片
    MediaScannerConnection.scanFile(
        this,
        arrayOf(imageUri?.path),
        null,
        null
    )




          result.success("ok")

  }

  fun scanallDocmentT(result: MethodChannel.Result) {


    val rootDoc = DocumentFile.fromTreeUri(this, Uri.parse(rootUri));

    mainScope.launch {
      val  deferred= CompletableDeferred<Unit>()
      searchFilesRecursive(rootDoc!!,deferred)
      deferred.await()
      eventSink!!.success("目录扫描结束");
      println("目录扫描结束")
    }

    result.success("");

  }
  /**
   * Walks the tree depth-first. Every nested call shares the same deferred, but only the call
   * for the root (the DocumentFile without a parent) completes it, after its loop has finished.
   */
  suspend fun searchFilesRecursive(dir: DocumentFile,deferred:CompletableDeferred<Unit>) {


    // On a DocumentFile, listFiles queries the provider for the children. Without a granted tree,
    // the call throws and the coroutine ends before any end message is sent.
    val files = dir.listFiles()
    for (file in files!!) {
      if (file == null) {
        continue
      }
      // Every child, whether a folder or a file, is reported by URI before type filtering, which
      // gives Dart a steady progress feed.
      val map = mapOf("dcurl" to file.uri.toString());
      eventSink!!.success(map)
      if (file.isDirectory) {
        // Subfolders are walked within the same coroutine, so their entries arrive before this
        // folder's later siblings do.
        searchFilesRecursive(file,deferred)
        delay(5);

      } else {
        try {
          val mimeType = file.type

          //判断文件类型
          if (nowscantype == 2
          ){
            if (mimeType != null) {
              if(mimeType.startsWith("video/")){
                println("当前视频url" + file.uri.toString())
                // The duration is sent in whole seconds: a video with 93456 ms gives 93. Size and
                // addTime are sent as strings here.
                val eventMap1 = mapOf(
                    "displayName" to file.name.toString(),
                    "filepath" to file.uri.toString(),
                    "nowst" to "cache",
                    "addTime" to file.lastModified().toString(),
                    "size" to file.length().toString(),
                    "duration" to getVideoDuration(file) / 1000
                );
                eventSink!!.success(eventMap1)


              }
            }
          }
          if(nowscantype== 3
          ){
            if(mimeType != null ) {
              if (mimeType.startsWith("audio/")) {

                // Audio found this way always reports a duration of 0, and no metadata is read.
                val eventMap1 = mapOf(
                    "displayName" to file.name.toString(),
                    "filepath" to file.uri.toString(),
                    "addTime" to file.lastModified(),
                    "size" to file.length().toString(),
                    "nowst" to "cache",
                    "duration" to 0
                );
                eventSink!!.success(eventMap1)
              }
            }
          }

          if(nowscantype== 4
          ){
            if(mimeType != null ){
              // PDF, Office and zip files are matched by name, as the deep scan matches them.
              if(mimeType.startsWith("text/") || arrayListOf("pdf", "doc", "docx", "xls", "xlsx", "zip", "ppt", "pptx").any { file.name.toString().endsWith(it) }){

                //文档文件
                val eventMap1 = mapOf(
                    "displayName" to file.name.toString(),
                    "filepath" to file.uri.toString(),
                    "addTime" to file.lastModified() ,
                    "type" to mimeType,
                    "title" to file.name.toString().substringBeforeLast('.'),
                    "nowst" to "cache",
                    "size" to file.length()
                );
                eventSink!!.success(eventMap1)
              }
            }
          }

          delay(5);
        } catch (e: Exception) {
          // A stop cancels the walk. Any other error belongs to this file, which is skipped.
          if (e is CancellationException) throw e
          println("文件错误:" + e)
        }
      }
    }
        //根目录遍历完成就表示访问完成
    if (dir.parentFile == null) {
      deferred.complete(Unit)
    }
  }

  /**
   * Returns the duration in milliseconds read from the document URI, or 0 when the tag is missing.
   */
  fun getVideoDuration(documentFile: DocumentFile): Long {

    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(applicationContext, documentFile.uri)
    val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    val duration = durationStr?.toLong() ?: 0L
    retriever.release()

    return duration
  }


  fun sendFileEntry(file: File){

    try {

      val path = file.path;
      if (nowscantype == 1) {

        // Suffixes are matched without a dot and case-sensitively, so "photo.JPG" is not reported.
        if (path.endsWith("jpg")
            || path.endsWith("png")
            || path.endsWith("jpeg")
        ) {
          val ei = ExifInterface(file.absolutePath);
          val width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
          val height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
          // Only images with a positive EXIF width are sent, so files that lack the tag are left
          // out.
          if (width>0){
            val eventMap1 = mapOf(
                "displayName" to file.name,
                "filepath" to file.path,
                "width" to width,
                "height" to height,
                "addTime" to file.lastModified(),
                "size" to file.length(),
                "choise" to false
            );
            eventSink!!.success(eventMap1)

          }
        }
      }

      if (nowscantype == 2) {
        if (path.endsWith(".mp4")
            || path.endsWith(".avi")
            || path.endsWith(".mkv")
        ) {
          val retriever = MediaMetadataRetriever()
          try {
            retriever.setDataSource(file.path)
          } catch (ex: RuntimeException) {
            ex.printStackTrace()
            return
          }
          val durationStr = retriever.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_DURATION
          )
          retriever.release()
          if (file.extension.length > 0) {
            val eventMap1 = mapOf(
                "displayName" to file.name,
                "filepath" to file.path,
                "extension" to file.extension,
                "addTime" to file.lastModified(),
                "size" to file.length(),
                "choise" to false,
                "nowst" to nowst,
                "duration" to (durationStr?.toLong() ?: 0L) / 1000
            );
            eventSink!!.success(eventMap1)

          }
        }
      }

      val extension = file.extension
      if (nowscantype == 3 &&
          (file.isFile && extension == "mp3" || extension == "wav" || extension == "flac" || extension == "m4a"
                  )
      ) {



          // Audio durations are sent as the raw millisecond string, not converted to seconds as
          // the video durations are.
          val retriever = MediaMetadataRetriever()
          retriever.setDataSource(file.path)
          val durationStr = retriever.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_DURATION
          )
          retriever.release()
          val eventMap1 = mapOf(
              "displayName" to file.name,
              "filepath" to file.path,
              "extension" to extension,
              "addTime" to file.lastModified(),
              "size" to file.length(),
              "choise" to false,
              "nowst" to nowst,
              "duration" to durationStr
          );
          eventSink!!.success(eventMap1)


      }

      if (nowscantype == 4) {
        if (path.endsWith("txt")
            || path.endsWith("pdf")
            || path.endsWith("doc")
            || path.endsWith("docx")
            || path.endsWith("xls")
            || path.endsWith("xlsx")
            || path.endsWith("zip")
            || path.endsWith("ppt")
            || path.endsWith("pptx")
        ) {
          // In this path, "type" holds the file extension. The tree walk in searchFilesRecursive
          // sends a MIME type under the same key.
          val eventMap1 = mapOf(
              "displayName" to file.name,
              "filepath" to file.path,
              "addTime" to file.lastModified(),
              "type" to extension,
              "title" to file.nameWithoutExtension,
              "nowst" to nowst,
              "choise" to false,
              "size" to file.length()
          );
          eventSink!!.success(eventMap1)


        }
      }




    }catch (e:Exception){
      e.printStackTrace()
    }

  }


}
