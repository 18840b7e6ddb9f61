package unnamed

import com.selnetia.xv0ipm9cwt02.ui.home.HomeActivity

/** The home screen behind the promotion image dialog. */
class HomeActionHolder(val activity: HomeActivity) : ImageDialogHandler
