package com.pelvemex.mba.tsoperator.pojo.payment

// Answer to a wallet top-up: the page where it is paid.
data class Wallet(val paymentUrl: String? = null)
