package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.FaRequest
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * @generated
 */
abstract class GeneratedFaRequest(override val values: Map<String, Any>) : TwsRequest, IPropertyWrapper {

    val version: Int by mapValue()

    val faDataType: Int by mapValue()

    override fun toString() = "fa(${values.map { "${it.key}=${it.value}" }.joinToString(", ")})"

    fun copy(faDataType: Int = values["faDataType"] as Int) = FaRequest(faDataType)

    // GENERATED REQUEST WRITER

    // Each entry: (field name, condition for writing it) to the field writer
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> = listOf(
        "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream, state ->
            writeFieldVersion(ostream, state, values["version"] as Int)
        },
        "faDataType" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { ostream, state ->
            writeFieldFaDataType(ostream, state, values["faDataType"] as Int)
        })

    // In order to disable a field (from writing it), just override the field writer

    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    open suspend fun writeFieldFaDataType(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        commands.forEach { command ->
            if (command.first.second.invoke(state, values)) command.second.invoke(ostream, state)
        }
    }

    abstract class GeneratedParser : TwsRequest.Parser {
        override val messageId = 18
        // GENERATED REQUEST READER

        // Each entry: (field name, condition for reading it) to the field reader
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any>) -> Boolean>, suspend (TwsInputStream) -> Any>> = listOf(
            "version" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream ->
                readFieldVersion(istream)
            },
            "faDataType" to { _: TwsCommunicationState, _: Map<String, Any> -> true } to { istream ->
                readFieldFaDataType(istream)
            })

        // In order to disable a field (from reading it), just override the field reader

        open suspend fun readFieldVersion(istream: TwsInputStream): Int =
            istream.readIntNotNull()

        open suspend fun readFieldFaDataType(istream: TwsInputStream): Int =
            istream.readIntNotNull()

        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): FaRequest {
            val values = mutableMapOf<String, Any>()
            commands.forEach { command ->
                if (command.first.second.invoke(state, values)) {
                    val value = command.second.invoke(istream)
                    values[command.first.first] = value
                }
            }
            return FaRequest(values)
        }
    }
}
