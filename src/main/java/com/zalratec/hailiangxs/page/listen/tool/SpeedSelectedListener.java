package com.zalratec.hailiangxs.page.listen.tool;

import r3.d_2;

/**
 * Receives the chosen playback speed as a String rather than a number.
 */
public interface SpeedSelectedListener {

  /**
   * The speed arrives as text, so callers parse it themselves if they need a number.
   */
  void onResult(@d_2 String speed);
}
