package com.pelvemex.mba.tsoperator.listener

// Answer of a call made through ApiRepo.callRetrofit; url tells the calls of one screen apart.
interface ApiListener {
    fun success(url: String, response: Any)

    // The server answered with an error; error is its message.
    fun error(error: String)

    // The call did not reach the server or its answer could not be read.
    fun failure(message: String)
}
