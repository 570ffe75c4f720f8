package com.zalratec.hailiangxs.bean;

/** The reading preference changed: category and rank pages reload. */
public class RankChangeEvent {
}
