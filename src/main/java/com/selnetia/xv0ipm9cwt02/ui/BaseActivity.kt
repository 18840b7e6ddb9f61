package com.selnetia.xv0ipm9cwt02.ui

import androidx.appcompat.app.AppCompatActivity
import unnamed.AuthInfo

/**
 * Base of the app's screens; a screen is the owner (AuthInfo) of the requests it makes.
 */
open class BaseActivity : AppCompatActivity(), AuthInfo
