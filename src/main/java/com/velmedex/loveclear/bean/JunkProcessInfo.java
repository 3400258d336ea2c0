package com.velmedex.loveclear.bean;

/**
 * Only named as the sub item type of the unused JunkDir.
 */
public class JunkProcessInfo {
}
