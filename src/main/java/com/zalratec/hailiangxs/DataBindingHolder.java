/*
 * Empty class carrying the data binding build-info annotation; it declares no members.
 */
package com.zalratec.hailiangxs;

@androidx.databinding.BindingBuildInfo
public class DataBindingHolder {

}
