// Stand-in for the ad service's banner listener interface (com.google.ads.c), which is not part
// of this build. No banner calls it here.
package com.google.ads;

public interface c {
    void a();

    void b();
}
