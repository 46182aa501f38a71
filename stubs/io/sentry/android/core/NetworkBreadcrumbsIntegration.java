// Stand-in for the crash reporter's network breadcrumbs integration: what unregistering its callback needs.
package io.sentry.android.core;

import android.content.Context;
import io.sentry.ILogger;

public final class NetworkBreadcrumbsIntegration {
    public final Context J;
    public final ILogger L;
    public final Object M = new Object();
    public T_2 P;

    public NetworkBreadcrumbsIntegration(Context context, ILogger logger) {
        J = context;
        L = logger;
    }
}
