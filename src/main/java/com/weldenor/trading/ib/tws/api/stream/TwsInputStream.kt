package com.weldenor.trading.ib.tws.api.stream

import com.weldenor.trading.common.bignum.XBigNum
import java.io.DataInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads TWS messages. [nextMessage] takes in one whole frame by its length, and the field reads
 * take their NUL-terminated fields from it, so an unread rest is dropped with the frame.
 */
class TwsInputStream(input: InputStream) {
    private val input = DataInputStream(input)
    private var frame = ByteArray(0)
    private var position = 0

    /**
     * Reads the next frame and returns its length in bytes; fails at the end of the stream.
     */
    suspend fun nextMessage(): Int = withContext(Dispatchers.IO) {
        // A 4-byte big-endian length; at the end of the stream this throws EOFException, and a
        // negative length makes the array allocation fail.
        val length = input.readInt()
        frame = ByteArray(length)
        input.readFully(frame)
        position = 0
        length
    }

    /**
     * Bytes of the current frame that have not been read yet.
     */
    val remaining: Int get() = frame.size - position

    /**
     * An empty field is read as null.
     */
    suspend fun readString(): String? {
        // Fields end with a NUL byte; when none is left before the frame ends, the read throws
        // rather than running into the next message.
        val end = (position until frame.size).firstOrNull { frame[it] == 0.toByte() }
            ?: throw IllegalStateException("field runs past the end of the message")
        val text = String(frame, position, end - position, Charsets.UTF_8)
        // Skips the NUL, so a frame of "12", NUL, NUL reads "12" and then null.
        position = end + 1
        return text.ifEmpty { null }
    }

    /**
     * Text that is not an integer throws NumberFormatException.
     */
    suspend fun readInt(): Int? = readString()?.toInt()

    suspend fun readDecimal(): XBigNum? = readString()?.let { XBigNum(it) }

    suspend fun readStringNotNull(): String = readString() ?: throw IllegalStateException("empty text field")

    suspend fun readIntNotNull(): Int = readInt() ?: throw IllegalStateException("empty int field")

    /**
     * Any non-zero integer reads as true; an empty field throws.
     */
    suspend fun readBooleanNotNull(): Boolean = readIntNotNull() != 0
}
