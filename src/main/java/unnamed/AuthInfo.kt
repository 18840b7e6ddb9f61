package unnamed

/**
 * The screen a repository call is made for (the owner handed to MapUtils.fetchLiveData); null when
 * a call belongs to no screen.
 */
interface AuthInfo
