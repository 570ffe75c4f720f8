/*
 * Declares an empty final class whose instances hold no data at all.
 */
package com.zalratec.hailiangxs.bean;

public final class CloseDrawerEvent {}
