package com.qualabex.fs.jdbc.caching;

/**
 * Unpacks packed fetch buffers off the fetching thread. The row cache keeps threaded unpacking off,
 * so nothing starts one.
 */
public class UPackThread {
}
