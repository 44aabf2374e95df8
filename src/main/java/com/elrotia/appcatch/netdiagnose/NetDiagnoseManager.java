/*
 * A process-wide singleton that queues one diagnosis per URL on a single background thread. Runs
 * therefore happen one at a time, in list order, and the caller returns at once.
 */
package com.elrotia.appcatch.netdiagnose;

import android.content.Context;
import android.net.Uri;

import com.elrotia.library.net.ping.NetDiagnose;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network diagnosis (connectivity, local address and DNS, ping) for the hosts of failed
 * addresses, off the calling thread; the provider registers where device and location details come
 * from.
 */
public class NetDiagnoseManager {

    private static final NetDiagnoseManager INSTANCE = new NetDiagnoseManager();

    /**
     * A single thread means one diagnosis never overlaps another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private INetDiagnoseConstant.IOnExtraData extraData;

    public static NetDiagnoseManager getInstance() {
        return INSTANCE;
    }

    public void registerExtraData(INetDiagnoseConstant.IOnExtraData extraData) {
        this.extraData = extraData;
    }

    public void startNetDiagnose(int type, Context context, List<String> urls) {
        for (String url : urls) {
            // Only the host part is passed on. A URL with no host gives null, which is passed as
            // is.
            final String host = Uri.parse(url).getHost();
            executor.execute(() -> NetDiagnose.INSTANCE.diagnose(host, null));
        }
    }
}
