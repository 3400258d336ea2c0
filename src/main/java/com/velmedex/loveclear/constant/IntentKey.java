/*
 * An empty interface that declares no constants or methods.
 */
package com.velmedex.loveclear.constant;

public interface IntentKey {
}
