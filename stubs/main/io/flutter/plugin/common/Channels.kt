// Stand-in for the Flutter embedding, which no reachable registry serves: the channels MainActivity
// uses, and on the messenger the two things that the Dart side does with them.
package io.flutter.plugin.common

/** Joins the channels' handlers to the Dart side by channel name. */
class BinaryMessenger {
  internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
  internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

  /** The Dart side's invokeMethod: the handler of the named channel answers through result. */
  fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
    val handler = methodHandlers[channel] ?: return result.notImplemented()
    handler.onMethodCall(call, result)
  }

  /** The Dart side's receiveBroadcastStream().listen: the named channel's events go to events. */
  fun listen(channel: String, events: EventChannel.EventSink) {
    streamHandlers[channel]!!.onListen(null, events)
  }
}

/** A call by name; its arguments are a map, as the Dart side sends them. */
class MethodCall(val method: String, val arguments: Any?) {
  @Suppress("UNCHECKED_CAST")
  fun <T> argument(key: String): T? = (arguments as Map<String, Any?>?)?.get(key) as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }

  interface Result {
    fun success(result: Any?)
    fun notImplemented()
  }

  fun setMethodCallHandler(handler: MethodCallHandler) {
    messenger.methodHandlers[name] = handler
  }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface StreamHandler {
    fun onListen(arguments: Any?, events: EventSink?)
    fun onCancel(arguments: Any?)
  }

  interface EventSink {
    fun success(event: Any?)
  }

  fun setStreamHandler(handler: StreamHandler) {
    messenger.streamHandlers[name] = handler
  }
}
