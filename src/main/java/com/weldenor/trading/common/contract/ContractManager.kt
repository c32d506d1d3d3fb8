package com.weldenor.trading.common.contract

/**
 * Resolves contracts with a broker. The active manager is set once the broker connection is up,
 * and callers that need broker details cast it to the broker's own type.
 */
abstract class ContractManager {
    companion object {
        /**
         * TwsConnection.connect sets it, and every later connect replaces it; reading it before
         * that throws UninitializedPropertyAccessException.
         */
        lateinit var impl: ContractManager
    }
}
