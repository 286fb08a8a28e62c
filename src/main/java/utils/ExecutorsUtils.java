package utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named pools shared across the app ("DOWNLOAD_EXECUTORS", "RENDER_EXECUTORS"). Each is a single
 * thread, so its jobs run in order; a pool that was shut down is replaced by a new one.
 */
public class ExecutorsUtils {

    private static final ExecutorsUtils INSTANCE = new ExecutorsUtils();

    private final Map<String, ExecutorService> pools = new HashMap<>();

    public static ExecutorsUtils getInstance() {
        return INSTANCE;
    }

    public synchronized ExecutorService getExecutorService(String name) {
        ExecutorService pool = pools.get(name);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor();
            pools.put(name, pool);
        }
        return pool;
    }
}
