// Stand-in for the crash reporter's replay hint type.
package io.sentry.android.replay

class n_2
