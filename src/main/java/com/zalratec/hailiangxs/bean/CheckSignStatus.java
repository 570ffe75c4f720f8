/*
 * Declares an empty final class; no state, so instances differ only by type.
 */
package com.zalratec.hailiangxs.bean;

public final class CheckSignStatus {}
