package app.ads

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import app.html.links.Logger

/**
 * Plays the quiz's sounds one at a time: the question and answer music streamed from its URL, the
 * reward effects from the app's assets. A new sound stops the one before it.
 */
object SoundPlayer {
    private const val TAG = "SoundPlayer"

    var player: MediaPlayer? = null
        private set

    @JvmStatic
    fun playMusic(url: String) {
        play(url) { it.setDataSource(url) }
    }

    @JvmStatic
    fun playSoundEffect(context: Context?, assetName: String) {
        val assets = context?.assets ?: return
        play(assetName) { mp ->
            assets.openFd(assetName).use { mp.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
        }
    }

    private fun play(name: String, source: (MediaPlayer) -> Unit) {
        // Releasing first stops and frees the previous sound, so only one player exists at a time.
        release()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            source(mp)
            // Playback starts only after async preparation, which keeps streaming off the calling
            // thread.
            mp.setOnPreparedListener { it.start() }
            // The identity check keeps a late callback from a replaced player from releasing the
            // newer one.
            mp.setOnCompletionListener { if (player === it) release() }
            // Returning true marks the error handled, so the completion listener is not called as
            // well.
            mp.setOnErrorListener { p, _, _ -> if (player === p) release(); true }
            mp.prepareAsync()
        } catch (e: Exception) {
            Logger.logErrorWithTag(TAG, "play $name: ${e.message}")
            // A setup failure, such as a missing asset, leaves no player behind.
            release()
        }
    }

    private fun release() {
        player?.release()
        player = null
    }
}
