/*
 * Adapts the calling thread's ThreadLocalRandom to Kotlin's Random API; the suppressions let it
 * extend the standard library's internal AbstractPlatformRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * 基于当前线程 ThreadLocalRandom 的随机数源
 */
internal class ThreadLocalRandomSource : kotlin.random.AbstractPlatformRandom() {

    /**
     * Looked up on every access, never stored, so each call draws from whichever thread is running
     * it.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double =  ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)

}
