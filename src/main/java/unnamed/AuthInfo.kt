/*
 * MapUtils.fetchLiveData calls both on Dispatchers.Main, showLoading before the block and
 * hideLoading after it.
 */
package unnamed

/**
 * The screen a repository call is made for (the owner handed to MapUtils.fetchLiveData); null when
 * a call belongs to no screen. While an owner's request runs, the owner shows a loading indicator.
 */
interface AuthInfo {
    fun showLoading()

    fun hideLoading()
}
