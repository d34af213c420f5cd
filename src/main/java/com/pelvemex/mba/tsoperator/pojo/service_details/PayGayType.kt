package com.pelvemex.mba.tsoperator.pojo.service_details

// A payment gateway type.
data class PayGayType(val payGayTypeId: Int? = null, val payGayTypeName: String? = null)
