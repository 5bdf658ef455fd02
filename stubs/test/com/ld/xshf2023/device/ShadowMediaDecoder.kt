// Stand-in for the phone's media decoder, which Robolectric does not have: a shadow of
// MediaMetadataRetriever that reads MP4 through jcodec and WAV through javax.sound.sampled.
package com.ld.xshf2023.device

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.jcodec.api.FrameGrab
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.jcodec.scale.ColorUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import javax.sound.sampled.AudioSystem
import kotlin.math.roundToLong

@Implements(MediaMetadataRetriever::class)
class ShadowMediaDecoder {
  private var source: File? = null

  @Implementation
  fun setDataSource(path: String) {
    source = opened(File(path))
  }

  /** A file URI is read in place, any other is copied out through the content resolver. */
  @Implementation
  fun setDataSource(context: Context, uri: Uri) {
    source = opened(if (uri.scheme == "file") File(uri.path!!) else File.createTempFile("media", null).apply {
      deleteOnExit()
      context.contentResolver.openInputStream(uri)!!.use { input -> outputStream().use { input.copyTo(it) } }
    })
  }

  /** As on the phone, setDataSource fails on what is not a file, and on a file with nothing in it. */
  private fun opened(file: File) = file.also {
    if (!it.isFile) throw IllegalArgumentException("$it is not a file")
    if (it.length() == 0L) throw RuntimeException("setDataSource failed: $it is empty")
  }

  /** The duration in milliseconds; null for other keys and for a file that is neither MP4 nor WAV. */
  @Implementation
  fun extractMetadata(keyCode: Int): String? {
    if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) return null
    val seconds = try {
      AudioSystem.getAudioFileFormat(source).let { it.frameLength / it.format.frameRate.toDouble() }
    } catch (e: Exception) {
      try {
        NIOUtils.readableChannel(source).use { MP4Demuxer.createMP4Demuxer(it).videoTrack.meta.totalDuration }
      } catch (e: Exception) {
        return null
      }
    }
    return (seconds * 1000).roundToLong().toString()
  }

  @Implementation
  fun getFrameAtTime(): Bitmap? = getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)

  /** The decoded MP4 frame at timeUs, or null where there is none. */
  @Implementation
  fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? {
    val frame = try {
      FrameGrab.getFrameAtSec(source, timeUs / 1e6)
    } catch (e: Exception) {
      null
    } ?: return null
    val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
    ColorUtil.getTransform(frame.color, ColorSpace.RGB).transform(frame, rgb)
    // jcodec keeps each byte less 128.
    val data = rgb.getPlaneData(0)
    val width = frame.croppedWidth
    val pixels = IntArray(width * frame.croppedHeight) {
      val p = ((it / width) * frame.width + it % width) * 3
      Color.rgb(data[p] + 128, data[p + 1] + 128, data[p + 2] + 128)
    }
    return Bitmap.createBitmap(pixels, width, frame.croppedHeight, Bitmap.Config.ARGB_8888)
  }

  @Implementation
  fun release() {}
}
