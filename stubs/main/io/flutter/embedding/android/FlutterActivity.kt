// Stand-in for the Flutter embedding, which no reachable registry serves: just what MainActivity uses.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

/** An Activity that makes its engine when created and hands it to configureFlutterEngine. */
open class FlutterActivity : Activity() {
  var flutterEngine: FlutterEngine? = null
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    flutterEngine = FlutterEngine().also { configureFlutterEngine(it) }
  }

  open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
