package com.weldenor.trading.ib.tws.api.stream

import com.weldenor.trading.common.bignum.XBigNum
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Writes TWS messages: a 4-byte big-endian length, then the fields, each ending in a NUL byte.
 * Fields go to a buffer and are sent as one frame when the message ends, and a lock keeps two
 * messages from mixing their fields.
 */
class TwsOutputStream(output: OutputStream) {
    private val output = DataOutputStream(output)
    private val buffer = ByteArrayOutputStream()
    private val lock = Mutex()

    /**
     * Runs [block], which writes the fields of one message, and sends them as one frame.
     */
    suspend fun <T> message(block: suspend () -> T): T = lock.withLock {
        // Each message starts from an empty buffer, so fields must be written inside [block].
        buffer.reset()
        // If block throws, nothing is sent, and withLock still releases the lock.
        val result = block()
        withContext(Dispatchers.IO) {
            // The length counts field bytes only: writeString("AB") then writeInt(12) gives 3 + 3
            // = 6.
            output.writeInt(buffer.size())
            buffer.writeTo(output)
            output.flush()
        }
        result
    }

    suspend fun writeString(value: String?) {
        // null is sent as an empty field
        buffer.write((value ?: "").toByteArray(Charsets.UTF_8))
        buffer.write(0)
    }

    suspend fun writeInt(value: Int?) = writeString(value?.toString())

    /**
     * true goes as "1", false as "0", and null as an empty field.
     */
    suspend fun writeBoolean(value: Boolean?) = writeString(value?.let { if (it) "1" else "0" })

    suspend fun writeDecimal(value: XBigNum?) = writeString(value?.toString())
}
