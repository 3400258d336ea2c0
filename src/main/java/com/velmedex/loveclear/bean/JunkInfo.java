package com.velmedex.loveclear.bean;

/**
 * Only named as a type by the unused scan callbacks in task/callback.
 */
public class JunkInfo {
}
