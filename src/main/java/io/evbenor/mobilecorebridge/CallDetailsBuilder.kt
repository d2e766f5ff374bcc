/*
 * Builds a map with a call name under "name" and an argument map under "args"; one instance is
 * reused, and build returns its own map, not a copy.
 */
package io.evbenor.mobilecorebridge

class CallDetailsBuilder {
    private val callDetails = hashMapOf<String, Any?>();

    fun addMethodName(name: String): CallDetailsBuilder {
        callDetails["name"] = name
        return this;
    }

    fun addArguments(args: HashMap<String, Any?>): CallDetailsBuilder {
        callDetails["args"] = args
        return this
    }

    fun flush(): CallDetailsBuilder {
        callDetails.clear()
        return this;
    }

    fun build(): HashMap<String, Any?> {
        // Guarantees an "args" key, set to null when no arguments were added.
        if (!callDetails.containsKey("args")) {
            callDetails["args"] = null;
        }
        return callDetails
    }
}
