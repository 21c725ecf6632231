package com.shazam.shazamkit.internal.injector.catalog.shazam.client.storefront

import java.util.Locale

/**
 * Returns [Locale.getDefault] dynamically on each invocation instead of capturing it as a constant.
 */
internal object DefaultLocaleProvider : () -> Locale {
    /**
     * Read per call so later Locale.setDefault changes take effect.
     */
    override fun invoke(): Locale = Locale.getDefault()
}
