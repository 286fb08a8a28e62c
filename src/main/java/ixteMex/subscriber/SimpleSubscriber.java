package ixteMex.subscriber;

import android.content.Context;
import android.util.Log;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber that requests everything and logs errors; users override what they need.
 */
public abstract class SimpleSubscriber<T> extends DisposableSubscriber<T> {

    private static final String TAG = "SimpleSubscriber";

    public SimpleSubscriber() {
    }

    /**
     * The Context is the screen the work belongs to; it is not used here.
     */
    public SimpleSubscriber(Context context) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
