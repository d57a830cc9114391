/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 * p = the load callback, under the shrunk name the app uses: a = error, b = loaded.
 */
package e.g.a;

public interface p {
    void a(String placementId, e.g.a.c1.a exception);

    void b(String placementId);
}
