/*
 * Billing country entry; tax exemption is off unless it is passed explicitly.
 */
package com.syrino.android.models.json.data.finance

class BillingCountryData(val countryCode: String, val countryName: String, val hasTaxExemption: Boolean = false)
