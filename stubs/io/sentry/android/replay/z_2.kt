// Stand-in for the crash reporter's recorder configuration: size, scales, frame rate and bit rate.
package io.sentry.android.replay

class z_2(val a: Int, val b: Int, c: Float, d: Float, val e: Int, val f: Int)
