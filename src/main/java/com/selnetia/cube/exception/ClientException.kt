/*
 * Wraps an optional, possibly null message in a plain Exception.
 */
package com.selnetia.cube.exception

class ClientException(message: String?) : Exception(message)
