package com.alnoro.jallator.logging

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

// Passes every request through unchanged; the optional parameters are accepted but not used.
class HttpLogInterceptor(
    context: Context,
    collector: Any? = null,
    maxContentLength: Any? = null,
    headersToRedact: Any? = null
) :Interceptor{

    constructor(context: Context) : this(context, null, null, null)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request)
    }

}
