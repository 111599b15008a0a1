/*
 * A plain Exception subclass that carries only a message and no cause.
 */
package com.zalrolix.utils

class BackendException(message: String): Exception(message)
