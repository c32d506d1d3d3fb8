package com.weldenor.trading.common.bignum

import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A decimal value for prices and quantities. Two values are equal when they are numerically equal,
 * so 10 and 10.00 compare and hash alike.
 */
class XBigNum(val value: BigDecimal) : Comparable<XBigNum> {

    /**
     * Parses the decimal text that TWS sends, e.g. "101.25".
     */
    constructor(text: String) : this(BigDecimal(text))

    /**
     * Only the numeric value counts, never the scale: 10 and 10.00 compare as 0.
     */
    override fun compareTo(other: XBigNum): Int = value.compareTo(other.value)

    override fun equals(other: Any?): Boolean = other is XBigNum && compareTo(other) == 0

    /**
     * Trailing zeros are stripped so that equal values hash alike: 10 and 10.00 both become 1E+1,
     * and 0.00 becomes 0.
     */
    override fun hashCode(): Int = value.stripTrailingZeros().hashCode()

    /**
     * Plain notation, never an exponent, since TWS reads the text as it is.
     */
    override fun toString(): String = value.toPlainString()

    companion object {
        // A shared zero with scale 0; it equals every other zero.
        val ZERO = XBigNum(BigDecimal.ZERO)
    }
}

/**
 * Writes an XBigNum as its decimal text, so no precision is lost in JSON. Register it as a
 * contextual serializer wherever a class marks an XBigNum @Contextual.
 */
object XBigNumSerializer : KSerializer<XBigNum> {
    /**
     * Kind STRING, so JSON holds the exact decimal text, e.g. "101.25", and never a double.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("XBigNum", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: XBigNum) = encoder.encodeString(value.toString())

    /**
     * Text that is not a decimal number throws NumberFormatException.
     */
    override fun deserialize(decoder: Decoder): XBigNum = XBigNum(decoder.decodeString())
}
