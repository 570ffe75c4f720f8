/*
 * Holds a single AudioChapterRef as an immutable wrapper object.
 */
package com.zalratec.hailiangxs.page.listen.tool

import com.zalratec.hailiangxs.utils.audio.AudioChapterRef

class AudioModelHolder(val model: AudioChapterRef)
