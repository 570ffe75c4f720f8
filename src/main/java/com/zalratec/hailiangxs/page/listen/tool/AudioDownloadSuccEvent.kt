package com.zalratec.hailiangxs.page.listen.tool

import com.zalratec.hailiangxs.utils.audio.AudioChapterRef

/** Posted when one audio chapter has been downloaded and stored. */
class AudioDownloadSuccEvent(val model: AudioChapterRef)
