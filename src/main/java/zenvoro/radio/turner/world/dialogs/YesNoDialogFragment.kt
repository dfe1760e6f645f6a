/*
 * Shows a confirmation alert whose message is a string resource id passed to newInstance and read
 * back from the arguments bundle in onCreateDialog. Pressing OK runs the
 * onYesNoDialogFragmentInteraction callback and then dismisses the dialog, while Cancel only
 * dismisses it. The caller must assign the callback after creating the fragment, because its
 * default does nothing.
 */
package zenvoro.radio.turner.world.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import zenvoro.radio.turner.world.R

class YesNoDialogFragment : AppCompatDialogFragment() {

    companion object {
        /**
         * The id goes into arguments so that the framework can restore it when it recreates the
         * fragment; a plain constructor field would be lost.
         */
        fun newInstance(title: Int): YesNoDialogFragment = YesNoDialogFragment().apply {
            arguments = bundleOf(
                "title" to title
            )
        }
    }

    var onYesNoDialogFragmentInteraction: ((Unit) -> Unit) = { _ ->
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.alert_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireArguments().getInt("title")
        return AlertDialog.Builder(requireContext(), R.style.alert_dialog)
            .setMessage(title)
            .setPositiveButton(R.string.ok) { _, _ ->
                onYesNoDialogFragmentInteraction(Unit)
                dismiss()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                dismiss()
            }
            .create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.alert_dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

}
