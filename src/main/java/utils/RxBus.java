package utils;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Process-wide event bus: every post reaches the current subscribers of its type, on the posting
 * thread.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Flowable<T> register(Class<T> type) {
        return bus.ofType(type);
    }
}
