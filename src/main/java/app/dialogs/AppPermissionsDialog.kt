/*
 * Shows a dialog that guides the user through two grants, usage access and drawing over other
 * apps, and keeps each row's look in step with whether that grant is held. Taps on the two allow
 * rows go to a PermissionChoiceListener. Grant state comes from a PermissionStatusViewModel shared
 * with the host activity, and its two observed values switch each row between its allow button and
 * its accepted card. Closing the dialog is reported through a separate DismissListener.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.evvovan.secure.lock.R
import app.viewmodel.PermissionStatusViewModel

class AppPermissionsDialog : DialogFragment() {

    private var listener: PermissionChoiceListener? = null
    private var dismissListener: DismissListener? = null
    /**
     * Scoped to the activity, so the activity can publish new grant states and this dialog
     * observes the same instance.
     */
    private val viewModel by activityViewModels<PermissionStatusViewModel>()

    private lateinit var coordinatorAllowUsage: CoordinatorLayout
    private lateinit var coordinatorAllowDrawOverOthers: CoordinatorLayout
    private lateinit var cardViewUsageAccepted: CardView
    private lateinit var cardViewDrawOverOthersAccepted: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_locks_app_permissions, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_locks_app_permissions, null)

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set margins
        layoutParams.setMargins(5000, 5000, 5000, 5000)

        // Set the layout params to the view
        view.layoutParams = layoutParams

        builder.setView(view)

        coordinatorAllowUsage = view.findViewById(R.id.coordinatorAllowUsage)
        coordinatorAllowDrawOverOthers = view.findViewById(R.id.coordinatorAllowDrawOverOthers)
        cardViewUsageAccepted = view.findViewById(R.id.cardViewUsageAccepted)
        cardViewDrawOverOthersAccepted = view.findViewById(R.id.cardViewDrawOverOthersAccepted)

        // Allow taps do not dismiss. The dialog stays up so that an observed grant change can swap
        // the row to its accepted card.
        coordinatorAllowUsage.setOnClickListener {
            listener?.onAllowUsage()
        }
        coordinatorAllowDrawOverOthers.setOnClickListener {
            listener?.onDrawOverOthers()
        }

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Registered only after the views above are found, because the update methods read those
        // lateinit fields, which must be set before any value arrives. The fragment is the
        // lifecycle owner, so delivery stops when it is destroyed.
        viewModel.drawOverOthersGranted.observe(this) {
            updateDrawOverOthersUi(it)
        }
        viewModel.usageAccessGranted.observe(this) {
            updateUsageUi(it)
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling, and only if setDismissListener was called. Neither
        // listener survives recreation of the fragment.
        dismissListener?.onDismissed()
    }

    interface PermissionChoiceListener {
        fun onAllowUsage()
        fun onDrawOverOthers()
    }

    fun setListener(listener: PermissionChoiceListener) {
        this.listener = listener
    }

    interface DismissListener {
        fun onDismissed()
    }

    fun setDismissListener(dialogDismissListener: DismissListener) {
        this.dismissListener = dialogDismissListener
    }

    /**
     * Exactly one of the allow row and the accepted card is visible. INVISIBLE, unlike GONE, keeps
     * the hidden view's space in the layout. For example, true hides coordinatorAllowUsage and
     * shows cardViewUsageAccepted.
     */
    private fun updateUsageUi(accepted: Boolean) {
        if (accepted) {
            coordinatorAllowUsage.setVisibility(View.INVISIBLE)
            cardViewUsageAccepted.setVisibility(View.VISIBLE)
        } else {
            coordinatorAllowUsage.setVisibility(View.VISIBLE)
            cardViewUsageAccepted.setVisibility(View.INVISIBLE)
        }
    }

    private fun updateDrawOverOthersUi(accepted: Boolean) {
        if (accepted) {
            coordinatorAllowDrawOverOthers.setVisibility(View.INVISIBLE)
            cardViewDrawOverOthersAccepted.setVisibility(View.VISIBLE)
        } else {
            coordinatorAllowDrawOverOthers.setVisibility(View.VISIBLE)
            cardViewDrawOverOthersAccepted.setVisibility(View.INVISIBLE)
        }
    }
}
