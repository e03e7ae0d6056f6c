package com.dorrevik.config;

/**
 * Commands of the app's API server, each a path under its address.
 */
public final class ApiCommand {
    public static final String CC_CRASH = "crash";
}
