/*
 * Callback that receives the chosen speed as a non-null string.
 */
package com.zalratec.hailiangxs.page.listen.tool;

import org.jetbrains.annotations.NotNull;

public interface SpeedSelectedListener {

  void onResult(@NotNull String speed);
}
