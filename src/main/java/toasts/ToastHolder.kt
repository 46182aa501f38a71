/*
 * Carries a toast that may be null, and kind 15 shows it in the tests.
 */
package toasts

import android.widget.Toast

class ToastHolder(val toast: Toast?)
