/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 * s = the play callback, under the shrunk name the app uses: a = error, b = viewed,
 * c and f = clicked / left the app, d = ended (completed, clicked), e = rewarded, g = started,
 * h = ended.
 */
package e.g.a;

public interface s {
    void a(String placementId, e.g.a.c1.a exception);

    void b(String placementId);

    void c(String placementId);

    void d(String placementId, boolean completed, boolean clicked);

    void e(String placementId);

    void f(String placementId);

    void g(String placementId);

    void h(String placementId);
}
