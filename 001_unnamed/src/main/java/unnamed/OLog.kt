package unnamed

/**
 * The extended history library's log calls on its logger, under the library's tag.
 */
const val OLOG_TAG = "ExtendedHistory"

fun ConfigCallback.log(message: () -> String) = log(OLOG_TAG, Producer { message() })

fun ConfigCallback.v(message: () -> String) = log(OLOG_TAG, Producer { message() })

fun ConfigCallback.error(throwable: Throwable, message: () -> String) =
    log(throwable, OLOG_TAG, Producer { message() })
