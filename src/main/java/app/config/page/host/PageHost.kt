package app.config.page.host

/**
 * A screen that hosts its pages (fragments) in one container view.
 */
interface PageHost {
    /**
     * The id of the view the host's pages are placed into.
     */
    var containerId: Int
}
