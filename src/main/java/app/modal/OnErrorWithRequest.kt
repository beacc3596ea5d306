/*
 * Passes a failure from a dialog request to the dialog's error handler with a lambda that reruns
 * the failed block and then dismisses the dialog if its back stack is empty.
 */
package app.modal

class OnErrorWithRequest(
        private val fragment: ContentDialogFragment,
        private val error: Throwable,
        private val block: suspend () -> Unit
){
    suspend fun invoke() {
        this.fragment.modalDependencies.contentRequestErrorHandler.handle(this.error) {
            ErrorRetryCoroutine(this.block, this.fragment).invoke()
        }
    }

    companion object {
        class ErrorRetryCoroutine(
                private val block: suspend () -> Unit,
                private val fragment: ContentDialogFragment
        ) {

            /**
             * The block runs first, so the depth check sees the stack as left by the rerun.
             */
            suspend fun invoke() {
                this.block()
                // Close the dialog once no page is left to show
                if (this.fragment.viewModel.navigation.backStack.depth.value == 0) this.fragment.dismiss()
            }
        }
    }
}
