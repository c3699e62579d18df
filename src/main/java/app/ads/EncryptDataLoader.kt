package app.ads

import app.answer.api.AnswerRepository
import app.html.links.Logger
import app.network.IoMainTransformer

/**
 * Fetches the list of addresses whose requests are signed and encrypted, hands it to WzManager,
 * then runs done.
 */
object EncryptDataLoader {

    @JvmStatic
    fun fetchEncryptData(done: () -> Unit) {
        // done runs only after the list has reached WzManager; a failed fetch is only logged, so
        // done never runs.
        AnswerRepository.instance.fetchEncList().compose(IoMainTransformer()).subscribe({
            WzManager.getInstance().updateEncryptConfig(it.data)
            done()
        }, {
            Logger.logErrorWithTag("EncryptDataLoader", "fetchEncryptData: ${it.message}")
        })
    }
}
