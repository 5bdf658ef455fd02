package com.ld.xshf2023

import android.os.Looper
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Plays the app's Dart side: calls MainActivity on its method channel and listens on its event channel. */
class Dart(val activity: MainActivity, private val onEvent: (Any?) -> Unit = {}) {
  val events = ArrayList<Any?>()
  private val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger

  init {
    messenger.listen("shujuhuifu2023event", object : EventChannel.EventSink {
      override fun success(event: Any?) {
        events.add(event)
        onEvent(event)
      }
    })
  }

  /** Sends one call and answers its reply, or NOT_IMPLEMENTED. */
  fun call(method: String, arguments: Map<*, *> = emptyMap<String, Any>()): Any? {
    var reply: Any? = null
    messenger.send("shujuhuifu2023", MethodCall(method, arguments), object : MethodChannel.Result {
      override fun success(result: Any?) {
        reply = result
      }

      override fun notImplemented() {
        reply = NOT_IMPLEMENTED
      }
    })
    return reply
  }

  companion object {
    val NOT_IMPLEMENTED = Any()

    fun launch(onEvent: (Any?) -> Unit = {}) =
        Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get(), onEvent)

    /** Lets the app's main loop run for the given time of its clock. */
    fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the app's main loop until nothing is left on it. */
    fun runToEnd() = shadowOf(Looper.getMainLooper()).runUntilEmpty()
  }
}
