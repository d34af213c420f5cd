package com.pelvemex.mba.tsoperator.pojo.login

// The stored answer of a login.
data class LoginModel(val body: LoginBody? = null)

data class LoginBody(val customer: Customer? = null)

data class Customer(val authenticationToken: String? = null)
