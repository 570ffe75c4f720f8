package com.zalratec.hailiangxs.page.listen.tool

import com.zalratec.hailiangxs.utils.audio.AudioChapterRef

/** Posted when one audio chapter could not be downloaded. */
class AudioDownloadFailedEvent(val model: AudioChapterRef)
