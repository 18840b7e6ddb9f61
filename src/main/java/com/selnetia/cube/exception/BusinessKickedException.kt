package com.selnetia.cube.exception

/** Code 6666: a newer login of the same user made this token stale. */
class BusinessKickedException(message: String) : BusinessException(message)
