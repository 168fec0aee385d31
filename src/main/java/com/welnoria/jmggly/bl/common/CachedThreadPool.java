package com.welnoria.jmggly.bl.common;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 不用自己管理线程池
 */
public final class CachedThreadPool extends ThreadPoolExecutor {
    // 单例模式
    private volatile static CachedThreadPool instance = null;

    /**
     * Zero core threads plus a SynchronousQueue hand every task straight to a thread. Idle threads
     * end after 1 ms. Once 100 threads are busy, the default AbortPolicy rejects further tasks
     * with RejectedExecutionException.
     */
    public CachedThreadPool() {
        /*
         * public ThreadPoolExecutor(int corePoolSize, 核心线程池大小 int maximumPoolSize, 最大线程池大小 long keepAliveTime, 空闲线程存活时间（达到该时间仍然空闲就销毁） TimeUnit unit,
         * 存活时间单位 BlockingQueue<Runnable> workQueue 任务排队队列 )
         */
        super(0, 100, 1L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
    }

    public static CachedThreadPool getInstance() {
        // Double-checked locking; it relies on instance being volatile.
        if (instance == null) {
            synchronized (CachedThreadPool.class) {
                if (instance == null) {
                    instance = new CachedThreadPool();
                }
            }
        }
        return instance;
    }
}
