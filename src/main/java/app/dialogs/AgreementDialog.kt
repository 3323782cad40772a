/*
 * Shows a modal agreement prompt whose description text carries tappable links for the
 * terms-of-service and privacy-policy phrases, plus agree and deny buttons. onCreateDialog
 * inflates the layout, finds each phrase inside the agreement string, marks it with a click span
 * and a color span, and wires up the buttons. Every tap is forwarded to the AgreementListener held
 * in listener. The host must call setListener for any callback to fire, because the listener is a
 * plain field and is not restored when the fragment is recreated.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.evvovan.secure.lock.R

class AgreementDialog : DialogFragment() {
    
    private lateinit var coordinatorAgree: CoordinatorLayout
    private lateinit var coordinatorDeny: CoordinatorLayout
    private lateinit var descriptionText: TextView
    /**
     * Null until setListener runs. Every callback uses a safe call, so with no listener set, link
     * taps do nothing and the buttons only dismiss.
     */
    private var listener: AgreementListener? = null

    interface AgreementListener {
        fun onAgree()
        fun onDeny()
        fun onTermsClick()
        fun onPrivacyPolicyClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which comes before onCreateDialog, so the style is set before any
        // dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates its own copy of the layout, separate from the copy that onCreateDialog looks up
        // views in and attaches spans and listeners to.
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_agreement, null)

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set margins
        layoutParams.setMargins(5000, 5000, 5000, 5000)

        // Set the layout params to the view
        view.layoutParams = layoutParams

        builder.setView(view)

        coordinatorAgree = view.findViewById(R.id.coordinatorAgree)
        coordinatorDeny = view.findViewById(R.id.coordinatorDeny)
        descriptionText = view.findViewById(R.id.txtDescription)

        val text = getString(R.string.agreement_text)
        val termsOfService = getString(R.string.terms_of_service)
        val privacyPolicy = getString(R.string.privacy_policy)
        val spannableString = SpannableString(text)

        // The spans read the listener field when tapped rather than capturing it, so a listener
        // set after the dialog is built is still reached.
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onTermsClick()
            }
        }

        val privacyPolicyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onPrivacyPolicyClick()
            }
        }

        // Each range needs its own span instance, because setting one span object on a Spannable a
        // second time moves it instead of adding it.
        val termsOfServiceColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.custom_color_terms_of_service))
        val privacyPolicyColorSpan: ForegroundColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.custom_color_terms_of_service))

        // Find the indexes for the terms of service and privacy policy texts
        val termsOfServiceIndex = text.indexOf(termsOfService)
        val privacyPolicyIndex = text.indexOf(privacyPolicy)

        if (termsOfServiceIndex >= 0) {
            val termsOfServiceEndIndex = termsOfServiceIndex + termsOfService.length
            spannableString.setSpan(
                termsClickableSpan,
                termsOfServiceIndex,
                termsOfServiceEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                termsOfServiceColorSpan,
                termsOfServiceIndex,
                termsOfServiceEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }

        if (privacyPolicyIndex >= 0) {
            val privacyPolicyEndIndex = privacyPolicyIndex + privacyPolicy.length
            spannableString.setSpan(
                privacyPolicyClickableSpan,
                privacyPolicyIndex,
                privacyPolicyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                privacyPolicyColorSpan,
                privacyPolicyIndex,
                privacyPolicyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Set the text with spans to the TextView
        descriptionText.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so the
        // links would not respond.
        descriptionText.movementMethod = LinkMovementMethod.getInstance()

        // dismiss runs before the listener is told, so code reacting to onAgree or onDeny runs
        // while this dialog is already closing.
        coordinatorAgree.setOnClickListener {
            dismiss()
            listener?.onAgree()
        }
        coordinatorDeny.setOnClickListener {
            dismiss()
            listener?.onDeny()
        }

        val dialog = builder.create()
        // Swaps the window's default background for a transparent one, so only the inflated
        // layout's own drawing shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setListener(listener: AgreementListener) {
        this.listener = listener
    }
}
