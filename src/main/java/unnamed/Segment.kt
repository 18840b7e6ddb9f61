/*
 * Holds up to 8192 bytes, with unread data between pos and limit, linked into a circular doubly
 * linked list through next and prev. writeTo moves unread bytes into another segment and compacts
 * it when its tail has no room.
 */
package unnamed

class Segment {
    val data: ByteArray
    var pos = 0
    var limit = 0
    var owner = false
    val shared: Boolean
    var next: Segment? = null
    var prev: Segment? = null

    constructor(data: ByteArray, pos: Int, limit: Int, owner: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.owner = owner
        this.shared = false
    }

    constructor() {
        data = ByteArray(8192)
        shared = true
        owner = false
    }

    fun pop(): Segment? {
        val next = this.next
        // When this is the only node, next points back to itself and null is returned.
        val result = if (next === this) null else next
        val prev = prev!!
        prev.next = next
        next!!.prev = this.prev
        this.next = null
        this.prev = null
        return result
    }

    fun push(segment: Segment) {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
    }

    fun sharedCopy(): Segment {
        // Marks this segment as owner; the copy uses the same byte array.
        owner = true
        return Segment(data, pos, limit, true)
    }

    fun writeTo(sink: Segment, byteCount: Int) {
        if (!sink.shared) {
            throw IllegalStateException("only owner can write")
        }
        val limit = sink.limit
        if (limit + byteCount > 8192) {
            if (sink.owner) {
                throw IllegalArgumentException()
            }
            // Example: sink pos 3000, limit 8000 and byteCount 2000 give 10000, over 8192, but
            // 7000 after compaction, so 5000 bytes move to the front and the write ends at limit
            // 7000.
            val compactedLimit = limit + byteCount - sink.pos
            val sinkData = sink.data
            if (compactedLimit <= 8192) {
                // Move the unread bytes to the front of the sink to make room.
                sinkData.copyInto(sinkData, 0, sink.pos, sink.limit)
                sink.limit -= sink.pos
                sink.pos = 0
            } else {
                throw IllegalArgumentException()
            }
        }
        this.data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        pos += byteCount
    }
}
