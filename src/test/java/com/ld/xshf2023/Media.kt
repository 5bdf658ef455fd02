package com.ld.xshf2023

import android.graphics.Bitmap
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import java.io.ByteArrayInputStream
import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

/** Small media files for the tests, as a phone's camera and recorder would leave them. */
object Media {
  fun image(file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) = file.apply {
    parentFile!!.mkdirs()
    outputStream().use { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(format, 90, it) }
  }

  /** Two seconds of 16x16 H.264 at 25 frames a second. */
  fun mp4(file: File) = file.apply {
    parentFile!!.mkdirs()
    val encoder = SequenceEncoder.createSequenceEncoder(file, 25)
    repeat(50) { encoder.encodeNativeFrame(Picture.create(16, 16, ColorSpace.RGB)) }
    encoder.finish()
  }

  /** 1.5 seconds of silence. */
  fun wav(file: File) = file.apply {
    parentFile!!.mkdirs()
    val stream = AudioInputStream(ByteArrayInputStream(ByteArray(24000)), AudioFormat(8000f, 16, 1, true, false), 12000)
    AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file)
  }

  /** The given field of each map in a list of replies or events. */
  fun field(list: List<Any?>, key: String) = list.filterIsInstance<Map<*, *>>().map { it[key] }

  fun isJpeg(bytes: Any?) = (bytes as ByteArray)[0] == 0xff.toByte() && bytes[1] == 0xd8.toByte()
}
