/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean;

public final class OpenPushSuccessEvent {
}
