/*
 * Failure extends FetchResult<Nothing>, so it fits wherever any result type is expected.
 */
package unnamed

/**
 * Result of a database operation: the value read or written, or the exception that stopped it.
 */
sealed class FetchResult<out T> {
    data class Success<out T>(val value: T) : FetchResult<T>()
    data class Failure(val exception: Exception) : FetchResult<Nothing>()
}
