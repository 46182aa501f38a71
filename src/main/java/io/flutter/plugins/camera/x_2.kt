/*
 * Encodes messages with Java object serialization and decodes them back. One shared instance, d,
 * serves the channel and the tests.
 */
package io.flutter.plugins.camera

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The channel codec: null, strings and lists of them. A null message encodes to null.
 */
class x_2 {
    fun encode(message: Any?): ByteArray? = message?.let {
        val bytes = ByteArrayOutputStream()
        // use closes the stream, which flushes its buffered data before toByteArray reads the
        // bytes.
        ObjectOutputStream(bytes).use { output -> output.writeObject(it) }
        bytes.toByteArray()
    }

    /**
     * Null bytes, which a channel with no handler replies with, decode to null.
     */
    fun decode(bytes: ByteArray?): Any? = bytes?.let { ObjectInputStream(ByteArrayInputStream(it)).use { input -> input.readObject() } }

    companion object {
        val d = x_2()
    }
}
