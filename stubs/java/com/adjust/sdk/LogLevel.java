package com.adjust.sdk;

/** Stand-in for the Adjust SDK 4.x log levels (com.adjust.sdk:adjust-android). */
public enum LogLevel {
    VERBOSE
}
