// Stand-in (not project code) for the video proxy-cache server (obfuscated e.m.a.f, not served by
// Maven Central): it caches nothing, so getProxyUrl hands back the source URL and the player
// streams it directly.
package e.m.a;

import android.content.Context;

public class f {

    public f(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
