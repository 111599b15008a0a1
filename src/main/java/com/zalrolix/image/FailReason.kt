package com.zalrolix.image

/**
 * The loader's [com.zalrolix.image.loader.FailReason], named in this package as well.
 */
typealias FailReason = com.zalrolix.image.loader.FailReason
