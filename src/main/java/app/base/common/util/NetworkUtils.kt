package app.base.common.util

typealias NetworkUtils = app.html.links.NetworkUtil
