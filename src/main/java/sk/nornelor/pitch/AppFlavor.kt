package sk.nornelor.pitch

/**
 * Build flavor settings: whether this build is the pro version.
 */
object AppFlavor {
    /**
     * Compile-time constant, inlined wherever read, so checks on it are fixed per build.
     */
    const val isPro = false
}
