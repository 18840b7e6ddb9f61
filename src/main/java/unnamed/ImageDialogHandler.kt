package unnamed

/** What ImageDialogFragment's buttons report to (ImageDialogFragment.dialogCallback). */
interface ImageDialogHandler
