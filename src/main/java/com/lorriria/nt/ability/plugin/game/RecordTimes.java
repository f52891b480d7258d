package com.lorriria.nt.ability.plugin.game;

/**
 * Start and end (ms) of the latest boot config query, retries included.
 */
public class RecordTimes {
    public static long startMs;
    public static long endMs;
}
