// Stand-in for the messaging client, whose server can't be had: counts the token syncs it is asked to start.
package com.google.firebase.messaging

class FirebaseMessaging {
    var syncsStarted = 0

    fun k() {
        syncsStarted++
    }
}
