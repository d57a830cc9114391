/*
 * Declares callbacks for results, errors, completion and receiving a subscription.
 */
package app.callback;

public interface ResultCallback<T> {
    void onResult(T result);

    void onError(Throwable error);

    void onComplete();

    void onSubscribe(Subscription subscription);
}
