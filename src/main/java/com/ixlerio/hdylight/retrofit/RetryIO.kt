package com.ixlerio.hdylight.retrofit

import kotlinx.coroutines.delay

/**
 * Runs a request up to maxRetry times, waiting insectRetry ms after each failure; the last
 * failure is thrown to the caller.
 */
object RetryIO {
    suspend fun <T> request(maxRetry: Int, insectRetry: Int, block: suspend () -> T): T {
        repeat(maxRetry - 1) {
            try {
                return block()
            } catch (e: Exception) {
                e.printStackTrace()
                delay(insectRetry.toLong())
            }
        }
        return block()
    }
}
