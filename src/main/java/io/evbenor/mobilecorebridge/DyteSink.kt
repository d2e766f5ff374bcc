package io.evbenor.mobilecorebridge

/**
 * The listeners pass success() a map holding "name" and "args". Nothing in them calls error().
 */
interface DyteSink {
    /**
     * Should be called when an event is successful.
     *
     * @param result Event result data
     */
    fun success(result: Any?)

    /**
     * Should be called when an event is errored.
     *
     * @param errorCode Error code
     * @param errorMessage Human readable error message
     * @param errorDetails extra error details
     */
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
}
