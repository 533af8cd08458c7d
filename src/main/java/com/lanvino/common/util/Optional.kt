package com.lanvino.common.util

/**
 * Wraps a value that may be missing. Useful where a nullable type cannot be used,
 * e.g. in function constructions like: T1.() -> T2, where [Optional<T1>] can be used instead
 */
class Optional<T : Any> {

    companion object {
        @JvmStatic
        fun <T : Any> fromNullable(value: T?): Optional<T> {
            if (value == null) {
                return Optional()
            }
            return Optional(value)
        }

        @JvmStatic
        fun <T : Any> strict(value: T): Optional<T> {
            return Optional(value)
        }

        @JvmStatic
        fun <T : Any> missing(): Optional<T> {
            return Optional()
        }
    }

    /**
     * Set exactly once per constructor, so a missing Optional never gains a value later.
     */
    val hasValue: Boolean
    private var mInnerValue: T? = null

    private constructor(innerValue: T) {
        mInnerValue = innerValue
        hasValue = true
    }

    private constructor() {
        hasValue = false
    }

    /**
     * Throws when missing; check hasValue first.
     */
    val value: T
        get() = mInnerValue ?: throw IllegalStateException()

    override fun toString(): String {
        return if (hasValue) "$mInnerValue" else "missing"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Class check first so the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as Optional<*>

        if (hasValue != other.hasValue) return false

        return mInnerValue == other.mInnerValue
    }

    override fun hashCode(): Int {
        // A missing Optional hashes to 0, matching equals where both lack a value.
        return mInnerValue?.hashCode() ?: 0
    }
}
