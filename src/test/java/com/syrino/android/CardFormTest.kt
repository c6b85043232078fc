/*
 * Exercises CreditCardComposite over a CreditCardModel seeded with two billing countries. Each
 * test attaches the form as a header of the current screen and records completion events and
 * submit counts through the model's listeners. It drives the form by setting text on its EditTexts
 * in tree order, and picks error messages out by their wording.
 */
package com.syrino.android

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.views.component.composite.CreditCardComposite
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CardFormTest : AppTest() {
    /**
     * Only the second country carries true as its third argument; in the tax test, picking it is
     * followed by the tax ID field showing.
     */
    private val model = CreditCardModel().apply {
        countriesList = listOf(BillingCountryData("US", "United States"), BillingCountryData("DE", "Germany", true))
    }
    private val completed = mutableListOf<Boolean>()
    private var submits = 0
    private lateinit var form: CreditCardComposite

    /**
     * Tree order is name, number, CVC and expiration, then zip and tax ID when tax details are
     * collected; the destructuring and indexes below rely on it.
     */
    private fun fields(): List<EditText> = mutableListOf<EditText>().also { collect(form.rootView, it) }
    private fun collect(view: View, into: MutableList<EditText>) {
        if (view is EditText) into += view else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }
    private fun errors() = texts(form.rootView).filter { it.startsWith("Enter") || it.contains("not valid") || it.startsWith("Pick") }

    private fun attachForm() {
        // The listeners are set on the model before the composite is built from it.
        model.setOnFormCompletedListener { completed += it }
        model.setOnFormSubmitListener { submits++ }
        form = CreditCardComposite(model)
        (FragmentNavigator.getCurrentFragment() as BaseComponentFragment).addHeaderComponent(form)
    }

    @Test
    fun typingValidatesAndSubmits() {
        attachForm()
        form.prefillUsersName()
        val (name, number, cvc, expiration) = fields()
        assertEquals("Ada Lovelace", name.text.toString())
        number.setText("4242424242424242")
        cvc.setText("123")
        // The field shows the number in groups of four while the model keeps only the digits.
        assertEquals("4242 4242 4242 4242", number.text.toString())
        assertEquals("4242424242424242", model.cardNumber)
        expiration.setText("1230")
        cvc.setText("1234")
        assertEquals("12/30", model.cardExpiration)
        // Exactly one completion event, true, is recorded once all four fields are valid; the
        // later CVC change adds none.
        assertEquals(listOf(true), completed)
        expiration.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(1, submits)
        assertTrue(form.performValidation())
        form.clearFields()
        assertEquals(listOf("", "", "", ""), fields().take(4).map { it.text.toString() })
        number.setText("4242424242424241")
        assertFalse(form.performValidation())
        assertEquals(listOf("Enter the name on the card", "The card number is not valid", "Enter the CVC", "Enter the expiration date"), errors())
        // The scroll target's root view holds the failing field at child 1, so the first error
        // points at the name field.
        assertEquals(name, (form.getFirstErrorScrollTarget()!!.rootView as ViewGroup).getChildAt(1))
        model.isForCardEdit = true
        expiration.setText("0101")
        // With isForCardEdit set, only the expiration is reported, and "0101" is rejected as not
        // valid.
        assertFalse(form.performValidation())
        assertEquals(listOf("The expiration date is not valid"), errors())
        assertEquals(expiration, (form.getFirstErrorScrollTarget()!!.rootView as ViewGroup).getChildAt(1))
        form.setReadOnlyMode(true)
        assertFalse(fields().any { it.isEnabled })
    }

    @Test
    fun taxInformationAndExemptCountries() {
        // Set before attachForm, which builds the composite from the model.
        model.collectTaxInformation = true
        attachForm()
        val zip = fields()[4]
        val taxId = fields()[5]
        assertTrue(zip.isShown)
        assertFalse(taxId.isShown)
        form.performValidation()
        assertTrue(errors().containsAll(listOf("Enter the zip code", "Pick a country")))
        click("Select your country")
        // Tapping the country picker opens an AlertDialog; item 1 is the second list entry, DE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("DE", model.billingAddress.countryCode)
        assertTrue(texts(form.rootView).contains("Germany"))
        // The tax ID field is expected to show and take focus right after the pick.
        assertTrue(fields()[5].isShown && fields()[5].hasFocus())
        zip.setText("10115")
        fields()[5].setText("DE-123")
        assertEquals("10115", model.billingAddress.zipCode)
        assertEquals("DE-123", model.billingAddress.taxId)
    }
}
