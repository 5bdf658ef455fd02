// Stand-in for the Flutter embedding, which no reachable registry serves: just what MainActivity uses.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
  val binaryMessenger = BinaryMessenger()
}
