package com.zalratec.hailiangxs.bean.support;

/** The reader font changed: the reader recreates itself. */
public class RecreateReadActivity {
}
