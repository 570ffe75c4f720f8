/*
 * An empty marker class with no fields, so its type is its only information.
 */
package com.zalratec.hailiangxs.bean;

public final class GetCoinEvent {
}
