package com.weldenor.trading.ib.tws.api.stream.commands

import kotlin.properties.ReadOnlyProperty

/**
 * A message that keeps its fields in a map, keyed by field name.
 */
interface IPropertyWrapper {
    /**
     * Keys must equal the property names, because mapValue looks values up by property name; an
     * absent key reads as null.
     */
    val values: Map<String, Any?>
}

/**
 * A read-only delegate that reads values[property name] of the wrapper it belongs to.
 */
@Suppress("UNCHECKED_CAST")
fun <T> mapValue(): ReadOnlyProperty<IPropertyWrapper, T> =
    ReadOnlyProperty { wrapper, property -> wrapper.values[property.name] as T }

/**
 * The same, with the wrapper named.
 */
@Suppress("UNCHECKED_CAST")
fun <T> mapValue(wrapper: IPropertyWrapper): ReadOnlyProperty<Any?, T> =
    ReadOnlyProperty { _, property -> wrapper.values[property.name] as T }
