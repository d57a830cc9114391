/*
 * Stand-in for the Vungle SDK (an ad service that is not rebuilt here): the SDK never
 * initialises and no ad ever fills, so canPlayAd() is false and loads and plays fail through
 * their callbacks.
 * a = the SDK's exception, under the shrunk name the app uses.
 */
package e.g.a.c1;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
