/*
 * Provides a permission-rationale dialog built on RationaleDialogFragment that lists readable
 * permission names and offers allow and cancel actions. newInstance stores the names and the
 * permission identifiers in the fragment arguments. onCreateDialog loads the names into a
 * RecyclerView, while the base class gets the identifiers through getPermissionsToRequest and the
 * allow view through getPositiveButton. showNow raises a shared flag on AppLockSelectionActivity,
 * and onCancel and onDismiss lower it again. The cancel action sends the user to app settings
 * rather than just closing.
 */
package app.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.vault.ui.PermissionNamesAdapter
import com.blankj.utilcode.util.ToastUtils
import com.evvovan.secure.lock.AppLockSelectionActivity
import com.evvovan.secure.lock.R
import com.permissionx.guolindev.dialog.RationaleDialogFragment
import app.permissions.PermissionHelper

class PermissionDialog : RationaleDialogFragment() {

    private lateinit var coordinatorAllow: CoordinatorLayout
    private lateinit var coordinatorCancel: CoordinatorLayout
    private lateinit var recyclerViewPermissionNames: RecyclerView

    companion object {

        /**
         * Shared by all instances. Only showNow sets it to true, and onCancel and onDismiss set it
         * back to false.
         */
        private var isShowing = false;

        private val TAG = PermissionDialog::class.java.simpleName

        fun newInstance(
            permissionNames: List<String>,
            permissionsToRequest: List<String>
        ): PermissionDialog {
            val permissionDialog = PermissionDialog()

            val args = Bundle()
            // Bundle stores string lists only as ArrayList, hence the copies. Because they are
            // kept in arguments, these values survive fragment recreation, unlike listener.
            val permissionNamesArrayList = ArrayList(permissionNames)
            args.putStringArrayList("permission_names", permissionNamesArrayList)

            val permissionsToRequestArrayList = ArrayList(permissionsToRequest)
            args.putStringArrayList("permission_to_request", permissionsToRequestArrayList)

            permissionDialog.arguments = args

            return permissionDialog
        }
    }

    private var listener: PermissionDialogListener? = null

    interface PermissionDialogListener {
        fun onAllow()
        fun onCancel2()
    }

    fun setListener(listener: PermissionDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission, container, false)
    }

    override fun onDestroy() {
        // These lifecycle overrides only log and then defer to the base class.
        Log.d(TAG, "onDestroy: ")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView: ")
        super.onDestroyView()
    }

    override fun onDetach() {
        Log.d(TAG, "onDetach: ")
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_permission, null)

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set margins
        layoutParams.setMargins(5000, 5000, 5000, 5000)

        // Set the layout params to the view
        view.layoutParams = layoutParams

        builder.setView(view)

        coordinatorAllow = view.findViewById(R.id.coordinatorAllow)
        coordinatorCancel = view.findViewById(R.id.coordinatorCancel)
        recyclerViewPermissionNames = view.findViewById(R.id.recyclerViewPermissionNames)

        // Missing arguments fall back to an empty list, which gives an empty adapter rather than a
        // crash.
        val permissionNames = arguments?.getStringArrayList("permission_names") ?: emptyList()
        val adapter = PermissionNamesAdapter(requireContext(), permissionNames)

        recyclerViewPermissionNames.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewPermissionNames.adapter = adapter

        coordinatorAllow.setOnClickListener {
            onAllowClicked(it)
        }
        coordinatorCancel.setOnClickListener {
            onCancelClicked(it)
        }

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
    
    private fun onAllowClicked(view: View?) {
        // Only notifies the listener; the dialog stays open.
        listener?.onAllow()
    }

    private fun onCancelClicked(view: View?) {
        // Dismisses the dialog, then opens app settings, shows a toast asking for the grant and
        // notifies the listener last. The pending flags are cleared by onDismiss, not here.
        dismiss()
        PermissionHelper(requireContext()).openAppSettings(
            false,
            requireContext(),
        )
        ToastUtils.showShort(R.string.please_grant_permission_to_proceed)
        listener?.onCancel2()
    }

    override fun getNegativeButton(): View? {
        // Gives the base class no negative view. Cancelling goes through coordinatorCancel's own
        // click handler instead.
        return null
    }

    override fun getPermissionsToRequest(): List<String> {
        // Without arguments this returns an empty list. toList makes a copy, so callers cannot
        // change the stored list.
        return arguments?.getStringArrayList("permission_to_request")?.toList() ?: mutableListOf()
    }

    override fun getPositiveButton(): View {
        // coordinatorAllow is lateinit and is set in onCreateDialog, so calling this before then
        // throws UninitializedPropertyAccessException.
        return coordinatorAllow
    }

    override fun onCancel(dialog: DialogInterface) {
        Log.d(TAG, "onCancel: ")
        // A cancel is normally followed by a dismiss, so this reset may run twice. Repeating it
        // keeps the flags false whichever callback arrives.
        isShowing = false
        AppLockSelectionActivity.permissionRequestPending = false
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        Log.d(TAG, "onDismiss: ")
        isShowing = false
        AppLockSelectionActivity.permissionRequestPending = false
        super.onDismiss(dialog)
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        Log.d(TAG, "showNow: ")
        isShowing = true
        // The flags are raised before super.showNow adds the fragment. Only showNow sets them, so
        // showing the dialog through show() leaves them unchanged.
        AppLockSelectionActivity.permissionRequestPending = true
        super.showNow(manager, tag)
    }
}
