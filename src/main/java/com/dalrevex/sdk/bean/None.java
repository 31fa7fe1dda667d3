package com.dalrevex.sdk.bean;

/**
 * Result type of calls that answer with no data.
 */
public class None {
}
