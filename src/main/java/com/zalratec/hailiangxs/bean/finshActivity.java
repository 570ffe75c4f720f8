package com.zalratec.hailiangxs.bean;

/** Closes the pay pages after a payment. */
public class finshActivity {
}
