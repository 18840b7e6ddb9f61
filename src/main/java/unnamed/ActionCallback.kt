/*
 * onCancel defaults to doing nothing, so implementers need only run().
 */
package unnamed

/**
 * A dialog's buttons: run() for the confirm button, onCancel() for the cancel button.
 */
interface ActionCallback {
    fun run()

    fun onCancel() {}
}
