package com.dorrevik.data.to;

/**
 * The base of the API server's replies.
 */
public class BaseTO {
}
