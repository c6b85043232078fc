/*
 * Builds a credit card entry form from seven child components, keeps the CreditCardModel in sync
 * with what the user types, and checks the entries. onSetupComponents registers the children,
 * onRenderLayout configures each one (mostly through setupEditField) and onPopulateView copies the
 * model's values into them. Each text change writes into the model and rechecks completeness, and
 * formCompleted remembers the last reported state so signalFormCompleted fires only when that
 * state flips. performValidation sets per-field error text, which getFirstErrorScrollTarget then
 * reads, so the two must be called in that order. In card edit mode the name, number and CVC
 * fields are hidden and unchecked; with collectTaxInformation the ZIP and country fields are shown
 * and required.
 */
package com.syrino.android.views.component.composite

import android.text.InputType
import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.setAll
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.fragments.onboarding.Onboarding

/**
 * Provides components and validation for entering credit card information
 */
class CreditCardComposite(model: CreditCardModel) : BaseCompositeComponent<CreditCardComposite, CreditCardModel>(model) {
    private val nameField = EditComponent(EditModel())
    private val cardNumberField = EditComponent(EditModel())
    private val cvcField = EditComponent(EditModel())
    private val expirationField = EditComponent(EditModel())
    private val zipField = EditComponent(EditModel())
    private val countryDropdown = DropdownComponent<BillingCountryData>(DropdownModel())
    private val taxIdField = EditComponent(EditModel())

    /**
     * Last completion state passed to signalFormCompleted. It starts false, so the first time all
     * mandatory fields are filled a true signal is sent.
     */
    private var formCompleted = false

    //region Properties
    private val cardModel: CreditCardModel
        get() = model
    //endregion

    //region Actions / Mutators
    fun setFocus(): CreditCardComposite {
        nameField.requestFocus()
        return this
    }

    /**
     * Applies the same enabled flag to all seven children, including the dropdown and the tax ID
     * field.
     */
    fun setReadOnlyMode(readOnly: Boolean): CreditCardComposite {
        nameField.model
            .markEnabled(!readOnly)
            .markDirty()
        cardNumberField.model
            .markEnabled(!readOnly)
            .markDirty()
        cvcField.model
            .markEnabled(!readOnly)
            .markDirty()
        expirationField.model
            .markEnabled(!readOnly)
            .markDirty()
        zipField.model
            .markEnabled(!readOnly)
            .markDirty()
        countryDropdown.model
            .markEnabled(!readOnly)
            .markDirty()
        taxIdField.model
            .markEnabled(!readOnly)
            .markDirty()

        return this
    }

    /**
     * Clears the model first, then each child's input and error. The dropdown clears its selected
     * item, since it has no input text. formCompleted is left as it was.
     */
    fun clearFields(): CreditCardComposite {
        model.clearAll()

        nameField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()
        cardNumberField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()
        cvcField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()
        expirationField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()
        zipField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()
        countryDropdown.model
            .clearSelectedItem()
            .clearErrorText()
            .markDirty()
        taxIdField.model
            .clearInputText()
            .clearErrorText()
            .markDirty()

        return this
    }

    /**
     * Prefers the signed-in user's full name and otherwise uses the onboarding credentials. If
     * neither source is available, both the model and the field are left untouched. The name is
     * written to the model and to the field, so both show the same value.
     */
    fun prefillUsersName(): CreditCardComposite {
        if(User.hasCurrent()) {
            cardModel.name = User.current().fullName
            nameField.model
                .apply { setInputText(cardModel.name) }
                .markDirty()

        } else if(Onboarding.isActive()) {
            cardModel.name = Onboarding.getUserCredentials().fullName
            nameField.model
                .apply { setInputText(cardModel.name) }
                .markDirty()
        }

        return this
    }

    /**
     * Clears errors on six children, but not on the tax ID field, whose error is driven only by
     * toggleTaxIdError. Returns true only if no check failed. For example, in card edit mode with
     * a blank expiration, only the expiration error is set and the result is false.
     */
    fun performValidation(): Boolean {
        nameField.model.clearErrorText().markDirty()
        cardNumberField.model.clearErrorText().markDirty()
        cvcField.model.clearErrorText().markDirty()
        expirationField.model.clearErrorText().markDirty()
        zipField.model.clearErrorText().markDirty()
        countryDropdown.model.clearErrorText().markDirty()

        var formInvalid = false
        // These three fields are hidden in card edit mode (see onRenderLayout), so they are not
        // checked there.
        if(!model.isForCardEdit) {
            if(cardModel.name.isBlank()) {
                nameField.model.setErrorText(R.string.error_card_name_blank).markDirty()
                formInvalid = true
            }

            // The blank check comes first so an empty number gets the blank message instead of the
            // invalid-format one. The CVC and expiration checks follow the same pattern.
            if(cardModel.cardNumber.isBlank()) {
                cardNumberField.model.setErrorText(R.string.error_card_number_blank).markDirty()
                formInvalid = true
            } else if(!PaymentUtils.isValidCardNumber(cardModel.cardNumber)) {
                cardNumberField.model.setErrorText(R.string.error_card_number_invalid).markDirty()
                formInvalid = true
            }

            if(cardModel.cardCvc.isBlank()) {
                cvcField.model.setErrorText(R.string.error_card_cvc_blank).markDirty()
                formInvalid = true
            } else if(!PaymentUtils.isValidCvc(cardModel.cardCvc)) {
                cvcField.model.setErrorText(R.string.error_card_cvc_invalid).markDirty()
                formInvalid = true
            }
        }

        // Expiration is always checked, because it stays visible in every mode.
        if(cardModel.cardExpiration.isBlank()) {
            expirationField.model.setErrorText(R.string.error_card_expire_date_blank).markDirty()
            formInvalid = true
        } else if(!PaymentUtils.isValidExpirationDate(cardModel.cardExpiration)) {
            expirationField.model.setErrorText(R.string.error_card_expire_date_invalid).markDirty()
            formInvalid = true
        }

        // ZIP and country are required only when they are shown, which is when tax information is
        // collected.
        if(model.collectTaxInformation) {
            if(model.billingAddress.zipCode.isBlank()) {
                zipField.model.setErrorText(R.string.error_card_zip_blank).markDirty()
                formInvalid = true
            }

            if(model.billingAddress.countryCode.isBlank()) {
                // The dropdown model takes a resolved string here, while the edit models take a
                // resource id.
                countryDropdown.model
                    .apply { setErrorText(getString(R.string.error_address_country_blank)) }
                    .markDirty()

                formInvalid = true
            }
        }

        return !formInvalid
    }

    /**
     * Checks the fields in on-screen order and returns the first one that has an error. Name and
     * number are skipped in card edit mode. The country dropdown and tax ID field are never
     * returned. Returns null when none of the checked fields has an error.
     */
    fun getFirstErrorScrollTarget(): EditComponent? {
        if(nameField.model.hasErrorText && !model.isForCardEdit) {
            return nameField
        } else if(cardNumberField.model.hasErrorText && !model.isForCardEdit) {
            return cardNumberField
        } else if(cvcField.model.hasErrorText) {
            return cvcField
        } else if(expirationField.model.hasErrorText) {
            return expirationField
        } else if(zipField.model.hasErrorText) {
            return zipField
        } else {
            return null
        }
    }

    /**
     * hasChanged is true only when the shown error state actually flips. For example, if the error
     * is already shown and toggle is true, hasChanged is false and the model is not marked dirty.
     * Passing false sets an empty error, which clears it.
     */
    fun toggleTaxIdError(toggle: Boolean) {
        taxIdField.model.apply {
            val hasChanged = hasErrorText != toggle
            setErrorText(
                if(toggle) {
                    getString(R.string.error_tax_id_blank)
                } else {
                    ""
                }
            )
            markDirty(hasChanged)
        }
    }

    //endregion

    //region Base Callbacks
    override fun onSetupComponents() {
        // Registration order matches the order in which the fields are configured and focused.
        addComponent(nameField)
        addComponent(cardNumberField)
        addComponent(cvcField)
        addComponent(expirationField)
        addComponent(zipField)
        addComponent(countryDropdown)
        addComponent(taxIdField)
    }

    override fun onRenderLayout() {
        // The name field moves focus to the card number on Next and capitalizes each word.
        setupEditField(nameField, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS, cardNumberField) {
            cardModel.name = it
        }
        nameField.model.apply {
            toggleGone(cardModel.isForCardEdit)
            setTitleText(R.string.cc_name)
            setHintText(R.string.cc_name_hint)
        }

        setupEditField(cardNumberField, InputType.TYPE_CLASS_PHONE, cvcField) {
            cardModel.cardNumber = it
        }
        // The number field uses false here, while the expiration field below passes true.
        cardNumberField.setKeepMaskFormat(false)
        cardNumberField.model.apply {
            toggleGone(cardModel.isForCardEdit)
            setInputMask("[0000] [0000] [0000] [0000]")
            setTitleText(R.string.cc_number)
            setHintText(R.string.cc_number_hint)
        }

        setupEditField(cvcField, InputType.TYPE_CLASS_PHONE, expirationField) {
            cardModel.cardCvc = it
        }
        cvcField.model.apply {
            toggleGone(cardModel.isForCardEdit)
            setInputMask("[0009]")
            setTitleText(R.string.cc_cvc)
            setHintText(R.string.cc_cvc_hint)
        }

        // The next target is chosen once, at render time. It is ZIP when tax information is
        // collected, otherwise tax ID when the country has a tax exemption, otherwise null. A null
        // target gives a Done action that submits the form.
        setupEditField(
            editComponent = expirationField,
            inputType = InputType.TYPE_CLASS_PHONE,
            nextFocusTarget = when {
                cardModel.collectTaxInformation -> zipField
                countryHasTaxExemption -> taxIdField
                else -> null
            }
        ) {
            cardModel.cardExpiration = it
        }
        expirationField.setKeepMaskFormat(true)
        expirationField.model.apply {
            setInputMask("[00]/[00]")
            setTitleText(R.string.cc_expiration)
            setHintText(R.string.cc_expiration_hint)
        }

        // The ZIP text is written to cardModel.postalCode, while validation and onPopulateView
        // read billingAddress.zipCode.
        setupEditField(zipField, InputType.TYPE_CLASS_TEXT, countryDropdown) {
            cardModel.postalCode = it
        }
        zipField.model.apply {
            toggleGone(!cardModel.collectTaxInformation)
            setInputMask("[___-------]")
            setTitleText(R.string.cc_zip)
            setHintText(R.string.cc_zip_hint)
        }

        // Dropdown entries are displayed by their countryName.
        countryDropdown.setCustomDataRenderer { it.countryName }
        countryDropdown.model.apply {
            toggleGone(!cardModel.collectTaxInformation)
            entries.setAll(cardModel.countriesList)
            style = cardModel.style
            headerText = getString(R.string.cc_country)
            hintText = getString(R.string.cc_country_hint)
            // Preselects the entry whose countryCode matches the billing address.
            setSelectedItemConditional {
                it.countryCode == cardModel.billingAddress.countryCode
            }
            // Captures the exemption state before any selection. After the listener assigns the
            // new country, it reads the property again and compares the two. For example, if
            // rendering happened with a non-exempt country and the user picks an exempt one, false
            // becomes true: the model is marked dirty and focus moves to the now-relevant tax ID
            // field.
            val countryHasTaxExemption = countryHasTaxExemption
            setOnSelectedItemListener {
                cardModel.country = it
                updateFormCompleted()

                if(countryHasTaxExemption != this@CreditCardComposite.countryHasTaxExemption) {
                    cardModel.markDirty()

                    if(this@CreditCardComposite.countryHasTaxExemption) {
                        taxIdField.requestFocus()
                    }
                }
            }
        }

        // The tax ID field is last in the chain, so its keyboard shows Done, which submits.
        setupEditField(taxIdField, InputType.TYPE_CLASS_TEXT, null) {
            cardModel.taxExemptionId = it
        }
        taxIdField.model.apply {
            // The tax ID field is shown only when the billing country has a tax exemption. Its
            // visibility is recomputed only when onRenderLayout runs again.
            toggleGone(!countryHasTaxExemption)
            setTitleText(R.string.cc_tax_id_optional)
            setHintText(R.string.cc_tax_id_hint)
            inputLimit = 25
        }
    }

    /**
     * The edit fields get their text from the model, while the dropdown renders itself and
     * restores its own selection.
     */
    override fun onPopulateView() {
        nameField.model.setInputText(model.name)
        cardNumberField.model.setInputText(model.cardNumber)
        cvcField.model.setInputText(model.cardCvc)
        expirationField.model.setInputText(model.cardExpiration)
        zipField.model.setInputText(model.billingAddress.zipCode)
        taxIdField.model.setInputText(model.billingAddress.taxId)
        countryDropdown.renderAndPopulate()
    }
    //endregion

    //region Internal Helpers
    private val countryHasTaxExemption: Boolean
        get() = model.billingAddress.countryHasTaxExemption

    /**
     * Shared wiring for every text field: trimming, keyboard type, style, the IME action chosen
     * from nextFocusTarget, and a text handler that feeds setInput.
     */
    private fun setupEditField(
        editComponent: EditComponent,
        inputType: Int,
        nextFocusTarget: BaseComponent<*, *>?,
        setInput: (String) -> Unit
    ) {
        editComponent.apply {
            setAutoTrim(true)
            setInputStyle(inputType)
            // A model style of 1 maps to field style 2, and any other value maps to 21.
            setStyle(
                if(cardModel.style == 1) {
                    2
                } else {
                    21
                }
            )
            setImeOptions(
                if(nextFocusTarget == null) {
                    EditorInfo.IME_ACTION_DONE
                } else {
                    EditorInfo.IME_ACTION_NEXT
                }
            )
            // Next moves focus to the target, doing nothing if the target is null. Done hides the
            // keyboard and signals a submit. Any other action returns false so the default
            // handling still runs.
            setEditorActionHandler { _, actionId, _ ->
                var handled = true
                when(actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        nextFocusTarget?.requestFocus()
                    }

                    EditorInfo.IME_ACTION_DONE -> {
                        AppUtil.hideKeyboard()
                        cardModel.signalFormSubmit()
                    }

                    else -> handled = false
                }

                return@setEditorActionHandler handled
            }

            // setInput runs before updateFormCompleted, so the completeness check sees the new
            // value.
            setTextChangeHandler { _, newText ->
                // Clear a shown error once the field holds non-blank text
                if(!newText.isBlank() && editComponent.model.hasErrorText) {
                    editComponent.model
                        .apply { setErrorText("") }
                        .markDirty()
                }

                setInput(newText)
                updateFormCompleted()
            }
        }
    }

    /**
     * Signals only on transitions. For example, when the last mandatory field is filled, true is
     * sent once; further typing while still complete sends nothing until a field becomes
     * incomplete, which sends false.
     */
    private fun updateFormCompleted() {
        val mandatoryFieldsCompleted = model.areAllMandatoryFieldsCompleted()
        when {
            !mandatoryFieldsCompleted && formCompleted -> {
                formCompleted = false
                cardModel.signalFormCompleted(false)
            }

            mandatoryFieldsCompleted && !formCompleted -> {
                formCompleted = true
                cardModel.signalFormCompleted(true)
            }
        }
    }
    //endregion
}
