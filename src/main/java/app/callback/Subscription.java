/*
 * Declares a handle for cancelling, or requesting n more items.
 */
package app.callback;

public interface Subscription {
    void cancel();
    void request(long n);
}
