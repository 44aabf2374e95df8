/*
 * Reads the DNS server addresses from the active network's link properties. A null context, a
 * missing service or missing properties all give an empty array, and addresses without a host
 * string are dropped.
 */
package com.elrotia.library.net.ping

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network facts for the diagnosis.
 */
object PingNetUtils {

    /** The DNS servers of the active network. */
    fun getDnsFromIp(context: Context?): Array<String> {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return emptyArray()
        val properties = manager.getLinkProperties(manager.activeNetwork) ?: return emptyArray()
        return properties.dnsServers.mapNotNull { it.hostAddress }.toTypedArray()
    }
}
