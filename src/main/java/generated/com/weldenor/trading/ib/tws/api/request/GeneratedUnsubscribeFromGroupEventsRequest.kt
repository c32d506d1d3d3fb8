package generated.com.weldenor.trading.ib.tws.api.request

import com.weldenor.trading.ib.tws.api.TwsCommunicationState
import com.weldenor.trading.ib.tws.api.request.TwsRequest
import com.weldenor.trading.ib.tws.api.request.UnsubscribeFromGroupEventsRequest
import com.weldenor.trading.ib.tws.api.stream.TwsInputStream
import com.weldenor.trading.ib.tws.api.stream.TwsOutputStream
import com.weldenor.trading.ib.tws.api.stream.commands.IPropertyWrapper
import com.weldenor.trading.ib.tws.api.stream.commands.mapValue

/**
 * Отмена подписки на события группы
 *
 * @property values Конструкторные значения.
 */
abstract class GeneratedUnsubscribeFromGroupEventsRequest(
    override val values: Map<String, Any?>,
) : TwsRequest, IPropertyWrapper {
    /**
     * Версия сообщение.
     */
    val version: Int by mapValue()

    /**
     * Идентификатор запроса.
     */
    val requestId: Int by mapValue()

    /**
     * Список команд отправки и получения запроса.
     */
    val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsOutputStream, TwsCommunicationState) -> Unit>> =
            listOf(
                    "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldVersion(ostream, state, values["version"] as Int) },
                    "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { ostream, state -> writeFieldRequestId(ostream, state, values["requestId"] as Int) }
            )

    /**
     * Вернуть новый экземпляр с измененными параметрами
     *
     * @return новый экземпляр с измененными параметрами
     */
    fun copy(
            requestId: Int = values["requestId"] as Int,
    ) =
            UnsubscribeFromGroupEventsRequest(
                    requestId = requestId,
            )

    /**
     * Вернуть строковое представление объекта
     *
     * @return строковое представление объекта
     */
    override fun toString() =
            "unsubscribeFromGroupEvents(${values.map { (key, value) -> "$key=$value" }.joinToString(", ")})"

    /**
     * Запись параметров в сообщение.
     *
     * @param ostream Выходной поток сообщения.
     * @param state Текущее состояние протокола.
     */
    override suspend fun writeParameter(ostream: TwsOutputStream, state: TwsCommunicationState) {
        // Fields go out in list order, version then requestId, and a parser reading the same order
        // must see them unchanged; reordering the list changes the wire layout.
        for ((settings, command) in commands) {
            val (_, valid) = settings
            // Both predicates here always return true, so every field is written; the state and
            // values are passed so a subclass list could skip fields for some protocol states.
            if (valid(state, values)) {
                command(ostream, state)
            }
        }
    }

    /**
     * Запись поля version.
     *
     * @param ostream Выходной поток сообщения.
     * @param state Текущее состояние протокола.
     * @param value Значение поля.
     */
    open suspend fun writeFieldVersion(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    /**
     * Запись поля requestId.
     *
     * @param ostream Выходной поток сообщения.
     * @param state Текущее состояние протокола.
     * @param value Значение поля.
     */
    open suspend fun writeFieldRequestId(ostream: TwsOutputStream, state: TwsCommunicationState, value: Int) {
        ostream.writeInt(value)
    }

    /** Базовый класс парсера сообщения. */
    abstract class GeneratedParser : TwsRequest.Parser {
        /** Идентификатор сообщения. */
        override val messageId
            get() = 70

        /** Список команд. */
        val commands: List<Pair<Pair<String, (TwsCommunicationState, Map<String, Any?>) -> Boolean>, suspend (TwsInputStream) -> Any?>> =
                listOf(
                        "version" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldVersion(istream) },
                        "requestId" to { _: TwsCommunicationState, _: Map<String, Any?> -> true } to { istream -> readFieldRequestId(istream) }
                )

        /**
         * Чтение параметров сообщения.
         *
         * return Конструкторные параметры класса.
         */
        override suspend fun parseParameter(istream: TwsInputStream, state: TwsCommunicationState): UnsubscribeFromGroupEventsRequest {
            // Only fields whose predicate passes get a key, so a skipped field is absent from the
            // map rather than present as null.
            val values = mutableMapOf<String, Any?>()
            for ((settings, command) in commands) {
                // The key is what later lookups like values["requestId"] use, so it must match the
                // property name read by mapValue.
                val (key, valid) = settings
                if (valid(state, values)) {
                    // Predicates see the map filled so far, which lets a later field depend on one
                    // read earlier in the list.
                    values[key] = command(istream)
                }
            }
            // Both reads here use readIntNotNull, so the map handed on never holds null for
            // version or requestId.
            return UnsubscribeFromGroupEventsRequest(values)
        }

        /**
         * Чтение поля version.
         *
         * return Значение поля.
         */
        open suspend fun readFieldVersion(istream: TwsInputStream): Int {
            // A missing or empty value is not accepted here, unlike a nullable read; version is
            // always required.
            return istream.readIntNotNull()
        }

        /**
         * Чтение поля requestId.
         *
         * return Значение поля.
         */
        open suspend fun readFieldRequestId(istream: TwsInputStream): Int {
            return istream.readIntNotNull()
        }
    }
}
