package com.selnetia.cube.exception

/** A reply whose code is not 200; the message is the server's. */
open class BusinessException(message: String) : Exception(message)
