package com.zalrolix.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import com.zalrolix.fplib.util.JsonErrorHelper
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.FragmentBaseLoadingBinding
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.resourceToColor

/**
 * @Description
 * Base fragment that encapsulates functionality common to our package's UI. It can
 * show a loading overlay over its contents and automatically display error dialogs.
 *
 *
 * To use this class, provide a view from [createContentView]. The superclass will overlay loading
 * and error displays on top of the view provided.
 *
 * Automatically clears view cache when view is destroyed.
 */
abstract class MDBaseStateFragment : MDBaseFragment() {

    /**
     * Assigned in onCreateView. Overlay and loading helpers called before that throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var pBinding: FragmentBaseLoadingBinding

    private var alertDialog : AlertDialog? = null

    /**
     * Cache of views held during the view lifecycle; cleared when the view is destroyed.
     */
    private var viewCache: HashMap<Any, Any>? = null

    //region Abstract methods
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        pBinding = FragmentBaseLoadingBinding.inflate(inflater, container, false)

        val contentView = this.createContentView(inflater, container, savedInstanceState)

        // The content is appended after the root's existing children, which is why showLoading and
        // showError bring the overlay back to the front.
        pBinding.root.addView(contentView)

        return pBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from dismissing is ignored so that destruction completes.
        try {
            alertDialog?.dismiss()
        }catch (e: Exception){}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }

    //endregion

    /**
     * Cleans up view concerns.
     * Overriding subclasses need only extend to clean up any other concerns.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    fun setOverlayColor(color : Int = ResourceIds.Colors.overlayBackground.resourceToColor()) {
        pBinding.overlay.setBackgroundColor(color)
    }

    fun showLoading() {
        // Overlay first, then loading, so the indicator ends above the overlay and the overlay
        // above the content.
        pBinding.overlay.bringToFront()
        pBinding.loading.bringToFront()

        pBinding.loading.visibility = View.VISIBLE
        pBinding.overlay.visibility = View.VISIBLE
    }

    fun hideLoading() {
        pBinding.loading.visibility = View.GONE
        pBinding.overlay.visibility = View.GONE
    }

    open fun showError(e: Throwable) {
        // Only the overlay is raised, since the loading view is hidden below.
        pBinding.overlay.bringToFront()

        pBinding.loading.visibility = View.GONE
        pBinding.overlay.visibility = View.VISIBLE

        /**
         * If the error is not a BackendException, the user is shown a generic
         * message instead of details about the exception.
         */
        try {
            if(e is BackendException){
                showAlertDialog(e.message)
            }
            else {
                val finalMessage = JsonErrorHelper.handleJsonException().optString("message")

                showAlertDialog(finalMessage)
            }
        }
        catch (exception:Exception){
            // Failures are only printed, and the overlay stays visible.
            exception.printStackTrace()
        }
    }

    fun observePageState(pageState: LiveData<PageState>) {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        pageState.observe(viewLifecycleOwner, { state ->
            when (state) {
                PageState.Loading -> this.showLoading()
                PageState.Ready -> this.hideLoading()
                is PageState.Failure -> this.showError(state.e)
            }
        })
    }

    fun showAlertDialog(message: String?, title: String? = null) {
        try {
            // dismiss the old dialog
            alertDialog?.dismiss()

            // requireContext throws when the fragment is detached, and the catch below then drops
            // the dialog silently.
            val builder = AlertDialog.Builder(requireContext())

            // if message given is null, we don't override message
            if (message != null) {
                builder.setMessage(message)
            }

            // if title given is null, we don't override title
            if (title != null) {
                builder.setTitle(title)
            }

            // the failure offers the screen's retry
            builder.setPositiveButton(ResourceIds.string.retry) { _, _ -> onRetry() }

            // now that we have prepared the dialog to be shown
            // the previous dialog's position is for sure taken over by this new one.
            this.alertDialog = builder.create()

            // Kept in alertDialog so that the next call or onDestroy can dismiss it.
            this.alertDialog!!.show()

        } catch (e: Exception) {
        }
    }
}
