package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.finance.BillingCountryData

/**
 * What the credit card form holds. Postal code, country and tax exemption id are kept in the
 * billing address.
 */
class CreditCardModel : BaseComponentModel<CreditCardModel>() {
    var name = ""
    var cardNumber = ""
    var cardCvc = ""
    var cardExpiration = ""
    /**
     * Editing a stored card changes only its expiration and billing address.
     */
    var isForCardEdit = false
    var collectTaxInformation = false
    var style = 0
    var countriesList = listOf<BillingCountryData>()
    val billingAddress = BillingAddress()
    private var onFormCompleted: ((Boolean) -> Unit)? = null
    private var onFormSubmit: (() -> Unit)? = null

    var postalCode: String
        get() = billingAddress.zipCode
        set(value) {
            billingAddress.zipCode = value
        }

    var country: BillingCountryData? = null
        set(value) {
            field = value
            billingAddress.countryCode = value?.countryCode.orEmpty()
            billingAddress.countryHasTaxExemption = value?.hasTaxExemption == true
        }

    var taxExemptionId: String
        get() = billingAddress.taxId
        set(value) {
            billingAddress.taxId = value
        }

    fun setOnFormCompletedListener(listener: (Boolean) -> Unit) {
        onFormCompleted = listener
    }

    fun setOnFormSubmitListener(listener: () -> Unit) {
        onFormSubmit = listener
    }

    fun signalFormCompleted(completed: Boolean) = onFormCompleted?.invoke(completed)

    fun signalFormSubmit() = onFormSubmit?.invoke()

    /**
     * Name, number and CVC unless editing; the expiration; zip and country when tax information
     * is collected.
     */
    fun areAllMandatoryFieldsCompleted(): Boolean =
        (isForCardEdit || listOf(name, cardNumber, cardCvc).all { it.isNotBlank() }) && cardExpiration.isNotBlank() &&
            (!collectTaxInformation || (billingAddress.zipCode.isNotBlank() && billingAddress.countryCode.isNotBlank()))

    fun clearAll() {
        name = ""
        cardNumber = ""
        cardCvc = ""
        cardExpiration = ""
        postalCode = ""
        country = null
        taxExemptionId = ""
    }

    class BillingAddress {
        var zipCode = ""
        var countryCode = ""
        var taxId = ""
        var countryHasTaxExemption = false
    }
}
