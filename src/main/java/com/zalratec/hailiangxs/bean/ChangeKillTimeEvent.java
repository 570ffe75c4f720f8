/*
 * Declares an empty final class with no fields; only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean;

public final class ChangeKillTimeEvent {}
