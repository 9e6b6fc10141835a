/*
 * Lazily creates and hands out two shared executors: a cached pool with no thread limit, or a
 * fixed pool of five threads. The pools are never shut down here.
 */
package com.vellarex.haigou.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description 自己维护异步线程池
 */
public class ThreadUtil {
    private static ExecutorService mCached, mFixed;

    /**
     * 固定线程池的线程数
     */
    private static final int THREAD_COUNT = 5;

    /**
     * 获取异步线程
     *
     * @param isCached 是否使用可缓存的（无限数量的）线程池
     */
    public static synchronized ExecutorService getTheadPool(boolean isCached) {
        // synchronized ensures each pool is created once even if threads call this at the same
        // time. Every later call returns the same executor.
        if (isCached) {
            if (mCached == null)
                mCached = Executors.newCachedThreadPool();//创建一个可缓存的线程池
            return mCached;
        } else {
            if (mFixed == null)
                mFixed = Executors.newFixedThreadPool(THREAD_COUNT);
            return mFixed;
        }
    }
}
