// Stand-in for the Flutter embedding, which no reachable registry serves: just what MainActivity uses.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine {
  val dartExecutor = DartExecutor()
}
