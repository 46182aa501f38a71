// Stand-in for the generated camera event API that R8 merged into this name: its messenger and channel suffix.
package io.sentry.internal.debugmeta

class c_2(val K: Any, val L: Any)
