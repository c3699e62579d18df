package app.html.core.crypto.aes

typealias AesDecryptor = app.base.common.crypto.cipher.AesDecryptor
