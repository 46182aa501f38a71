// Stand-in for the crash reporter's network callback, which records network changes as breadcrumbs.
package io.sentry.android.core

import android.net.ConnectivityManager

class T_2 : ConnectivityManager.NetworkCallback()
