/*
 * Drives the home screen of a VPN client: a navigation drawer, a connect button built from
 * rotating ring images, a routing-mode selector and a status line. onCreate sizes the rings from
 * the window width and starts their idle spin. It registers an application-level broadcast
 * receiver and subscribes to the shared VPN state and several view-model LiveData streams, passing
 * their results to handler objects. startConnecting speeds the rings up and spins the power icon;
 * each later VPN-state emission calls updateCircleImages, which swaps every drawable to its on or
 * off set and drops the rings back to idle speed. Stored menu entries rewrite the home and help
 * URLs and the API host queue, the network callback is paired across onResume and onPause, and
 * onDestroy releases the timer and the forever-observer.
 */
package com.selnetia.xv0ipm9cwt02.ui.home

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationView
import com.selnetia.xv0ipm9cwt02.CubeApplication
import com.selnetia.app.R
import com.selnetia.xv0ipm9cwt02.databinding.ActivityHomeBinding
import com.selnetia.xv0ipm9cwt02.service.CubeVpnService
import com.selnetia.xv0ipm9cwt02.model.SystemConf
import com.selnetia.cube.network.ApiClient
import com.selnetia.app.service.ServiceLauncher
import com.selnetia.app.storage.MmkvDataManager
import com.selnetia.xv0ipm9cwt02.ui.BaseActivity
import com.selnetia.xv0ipm9cwt02.ui.ChromeViewActivity
import com.selnetia.app.ui.line.LineNodeViewModel
import com.selnetia.app.ui.home.LineInfoHandler
import com.selnetia.app.ui.home.MemberInfoHandler
import com.selnetia.app.ui.home.NodeStatusHandler
import com.selnetia.app.ui.home.ProductInfoHandler
import com.selnetia.app.ui.home.onResumeCoroutine
import com.selnetia.xv0ipm9cwt02.model.LineInfo
import com.selnetia.xv0ipm9cwt02.model.MemberInfo
import com.selnetia.xv0ipm9cwt02.model.ProductInfo
import com.selnetia.xv0ipm9cwt02.ui.menu.AntiLostActivity
import com.selnetia.xv0ipm9cwt02.ui.menu.LogcatActivity
import com.selnetia.xv0ipm9cwt02.ui.menu.MenuViewModel
import com.selnetia.xv0ipm9cwt02.ui.menu.MyProfileActivity
import com.selnetia.xv0ipm9cwt02.ui.menu.ShareActivity
import com.selnetia.app.ui.product.ProductActivity
import com.selnetia.app.ui.product.ProductViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppHelper
import unnamed.AppUtils
import unnamed.ActivityObserver
import unnamed.MenuStateObserver
import unnamed.ResultCallback
import unnamed.ApplicationHolder
import unnamed.ExpiredTimeTask
import unnamed.HomeClickListener
import unnamed.NetworkRecoveryCallback
import unnamed.LiveDataObserver
import unnamed.ServiceStarter
import unnamed.ToastRunnable
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Timer

class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var binding: ActivityHomeBinding
    /**
     * Created in onCreate; onOptionsItemSelected hands every options item to it first, so it must
     * exist before any item arrives.
     */
    lateinit var toggle: ActionBarDrawerToggle
    /**
     * Used by onResume and onPause to register and unregister networkCallback as a pair.
     */
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Ring parts that turn together: dotBottom with dotRight, dotLeft with dotTop, and circleLeft
     * with circleBottom and circleTop each share one angle.
     */
    lateinit var dotBottom: ImageView
    lateinit var dotLeft: ImageView
    lateinit var dotRight: ImageView
    lateinit var dotTop: ImageView
    lateinit var circleBottom: ImageView
    lateinit var circleTop: ImageView
    lateinit var circleLeft: ImageView
    lateinit var circleCenter: ImageView
    lateinit var powerIcon: ImageView
    lateinit var connectBtn: FrameLayout

    /**
     * Hold the running ring animators so startRotations can cancel them before starting
     * replacements; without the cancel two animators would write the same view's rotation.
     * powerAnimator spins the power icon while connecting.
     */
    var dotBottomAnimator: ValueAnimator? = null
    var dotLeftAnimator: ValueAnimator? = null
    var circleLeftAnimator: ValueAnimator? = null
    var powerAnimator: ValueAnimator? = null
    /**
     * Set by each vpnState emission and refreshed from AppUtils.isVpnActive in onResume.
     */
    var vpnActive = false

    private val broadcastViewModel: BroadcastViewModel by viewModels()
    val homeViewModel: HomeViewModel by viewModels { HomeViewModel.Factory(application) }
    val lineNodeViewModel: LineNodeViewModel by viewModels { LineNodeViewModel.Factory(application) }
    val productViewModel: ProductViewModel by viewModels { ProductViewModel.getInstance(application) }
    private val menuViewModel: MenuViewModel by viewModels { MenuViewModel.getInstance(application) }

    /**
     * Registered as field initializers, so they exist before the activity starts, as the Activity
     * Result API requires; each ResultCallback gets its own code, 0 here, 1 for profileLauncher
     * and 2 for productLauncher.
     */
    val startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this, 0))

    /**
     * Passed to ShareActivity as extras when the share menu item is chosen.
     */
    var recommNumber = 0
    var recommInterval = 0L
    var exitRequested = false
    var reconnectPending = false
    /**
     * Observes noticeList with observeForever, which is not tied to the lifecycle, so onDestroy
     * must remove it through this reference.
     */
    var homeObserver: HomeObserver? = null

    /**
     * Read once when the activity is built; updateModeSelector treats 0 as auto and any other
     * value as global, and applyMenuConfig passes it to buildRoutingConfig.
     */
    var proxyMode = MmkvDataManager.getRouteMode()
    /**
     * Defaults that applyMenuConfig restores before applying menu entries, so an entry missing
     * from a new list falls back to them.
     */
    var homeUrl: String = "https://www.vpn-portal.example"
    var helpUrl: String = "https://www.vpn-portal.example/faqs.html"
    /**
     * The first startConnecting call starts the VPN at once; each later call waits 800 ms first.
     */
    var firstConnect = true
    /**
     * Stored as a string; a value that isn't an integer becomes 0.
     */
    var proxyDisplay = MmkvDataManager.spStore.getString("PROXY_DISPLAY", "0").toIntOrNull() ?: 0
    /**
     * Run one at a time by runNextPending; isProcessingAction stays true while a dequeued action
     * is in progress.
     */
    val pendingActions = ArrayDeque<() -> Unit>()
    var isProcessingAction = false
    var noticeShown = false
    var promotionShown = false
    /**
     * Wall-clock milliseconds recorded by startConnecting when a connection attempt begins.
     */
    var connectStartTime = 0L
    val networkCallback = NetworkRecoveryCallback(this)
    /**
     * One Timer per activity instance, cancelled in onDestroy; a cancelled java.util.Timer cannot
     * be scheduled again.
     */
    val expiredTimer = Timer()

    val profileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this, 1))

    val productLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this, 2))

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        dotBottom = binding.dotBottom
        dotLeft = binding.dotLeft
        dotRight = binding.dotRight
        dotTop = binding.dotTop
        circleBottom = binding.circleBottom
        circleTop = binding.circleTop
        circleLeft = binding.circleLeft
        circleCenter = binding.circleCenter
        powerIcon = binding.power

        // On API 30 and up the size comes from the current window bounds with the display density
        // copied in; older releases read the default display's metrics. Only widthPixels is used
        // below.
        val metrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            DisplayMetrics().apply {
                densityDpi = resources.displayMetrics.densityDpi
                widthPixels = bounds.width()
                heightPixels = bounds.height()
            }
        } else {
            DisplayMetrics().apply { windowManager.defaultDisplay.getMetrics(this) }
        }

        // Example: a 1080 px wide window gives a 756 px drawer and 648 px ring views, and
        // connectBtn becomes 748 px tall (size + 100).
        val drawerWidth = (metrics.widthPixels * 0.7).toInt()
        val size = (metrics.widthPixels * 0.6).toInt()
        binding.navView.layoutParams = binding.navView.layoutParams.apply { width = drawerWidth }

        val drawerToggle = ActionBarDrawerToggle(
            this, binding.drawer,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        ).also { toggle = it }

        binding.drawer.addDrawerListener(drawerToggle)
        // Matches the drawer indicator to the drawer's current open or closed state.
        drawerToggle.syncState()

        binding.navView.setNavigationItemSelectedListener(this)
        // This first header view is shared by MemberInfoHandler, HomeObserver and the avatar and
        // username click listeners.
        val header = binding.navView.getHeaderView(0)

        // A null stored list counts as empty, and an empty list leaves the default URLs and the
        // host queue untouched.
        val menuDomains = MmkvDataManager.getMenuList() ?: emptyList()
        if (menuDomains.isNotEmpty()) applyMenuConfig(menuDomains)

        connectBtn = binding.connectBtn
        connectBtn.layoutParams = connectBtn.layoutParams.apply { height = size + 100 }

        // Every dot, circle and the power icon get the same square side, so each spins around the
        // same size of box.
        dotBottom.layoutParams = dotBottom.layoutParams.apply { width = size; height = size }
        dotLeft.layoutParams = dotLeft.layoutParams.apply { width = size; height = size }
        dotRight.layoutParams = dotRight.layoutParams.apply { width = size; height = size }
        dotTop.layoutParams = dotTop.layoutParams.apply { width = size; height = size }
        circleLeft.layoutParams = circleLeft.layoutParams.apply { width = size; height = size }
        circleBottom.layoutParams = circleBottom.layoutParams.apply { width = size; height = size }
        circleTop.layoutParams = circleTop.layoutParams.apply { width = size; height = size }
        circleCenter.layoutParams = circleCenter.layoutParams.apply { width = size; height = size }
        powerIcon.layoutParams = powerIcon.layoutParams.apply { width = size; height = size }

        // Idle spin: dotBottom and dotRight turn counterclockwise once per 21 s, dotTop and
        // dotLeft counterclockwise once per 20 s, and the three circles clockwise once per 30 s.
        startRingRotation(1, 21000, dotBottom, dotRight)
        startRingRotation(2, 20000, dotTop, dotLeft)
        startRingRotation(3, 30000, circleLeft, circleBottom, circleTop)

        // On every VPN state change this records the state, swaps the ring drawables, shows
        // 00:00:00 or the disconnected text, and re-enables the center button that startConnecting
        // disabled.
        ApplicationHolder.vpnState().observe(
            this,
            LiveDataObserver(0) { isConnected ->
                val connected = isConnected as Boolean
                vpnActive = connected
                updateCircleImages(this, connected)
                binding.connectionStatus.text = if (connected) "00:00:00" else getString(R.string.disconnected)
                binding.circleCenter.isEnabled = true
            }
        )

        // Register the activity broadcast receiver on the application
        // Setting false after the observer above is attached makes the first delivered state
        // "disconnected".
        ApplicationHolder.vpnState().value = false
        val receiver: BroadcastReceiver = broadcastViewModel.receiver
        // On API 33 and up the receiver is registered as not exported. Older releases use the
        // plain two-argument registerReceiver. In both cases it is registered on the application
        // context, not the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            broadcastViewModel.getApplication<CubeApplication>().registerReceiver(
                receiver,
                IntentFilter(CubeVpnService.ACTION_ACTIVITY), Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            broadcastViewModel.getApplication<CubeApplication>()
                .registerReceiver(receiver, IntentFilter(CubeVpnService.ACTION_ACTIVITY))
        }
        ServiceStarter.start(broadcastViewModel.getApplication<CubeApplication>(), 1)

        // Paints the mode selector from proxyMode before any node status arrives.
        updateModeSelector()

        // This fires immediately and then every 1000 ms on a background Timer thread, until
        // onDestroy cancels it. The callback reaches the UI only through showOnUiThread.
        expiredTimer.schedule(
            ExpiredTimeTask(this) { text: String -> showOnUiThread(this, text) },
            0, 1000
        )

        lineNodeViewModel.nodeInfoData.observe(this, ActivityObserver(this, 0))

        // After NodeStatusHandler handles each status pair, the mode selector is repainted from
        // proxyMode.
        lineNodeViewModel.nodeStatus.observe(
            this,
            LiveDataObserver(0) { status ->
                NodeStatusHandler(this)(status as Pair<Boolean, Long>)
                updateModeSelector()
            }
        )

        productViewModel.productList.observe(
            this,
            LiveDataObserver(0) { result -> ProductInfoHandler(result as Result<ProductInfo>) }
        )

        menuViewModel.shareInfoResult.observe(this, MenuStateObserver())

        lineNodeViewModel.memberInfoData.observe(
            this,
            LiveDataObserver(0) { result ->
                MemberInfoHandler(this, header)(result as Result<MemberInfo>)
            }
        )

        // After LineInfoHandler runs, the stored menu list is read again, so a list saved in the
        // meantime is applied to the drawer and the host queue.
        lineNodeViewModel.lineInfoData.observe(
            this,
            LiveDataObserver(0) { result ->
                LineInfoHandler(this)(result as Result<LineInfo>)
                val menuList = MmkvDataManager.getMenuList()
                if (menuList != null && menuList.isNotEmpty()) applyMenuConfig(menuList)
            }
        )

        homeObserver = HomeObserver(header, 0, this)
        // Observed forever rather than with this activity as owner, so it keeps receiving while
        // stopped; onDestroy removes it.
        homeViewModel.noticeList.observeForever(homeObserver!!)
        homeViewModel.statsUpdate.observe(this, ActivityObserver(this, 1))

        // Back closes an open drawer; otherwise the task moves to the background and this activity
        // is kept rather than finished.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
                    binding.drawer.closeDrawer(GravityCompat.START)
                } else {
                    moveTaskToBack(true)
                }
            }
        })

        // Each clickable view gets a HomeClickListener with its own code; the ten codes 0 to 9 are
        // spread over the ten views set up here and below.
        binding.circleCenter.setOnClickListener(HomeClickListener(this, 6))
        binding.lineButton.setOnClickListener(HomeClickListener(this, 7))
        binding.btnDaily.setOnClickListener(HomeClickListener(this, 8))
        binding.btnMenu.setOnClickListener(HomeClickListener(this, 9))
        binding.btnShare.setOnClickListener(HomeClickListener(this, 0))

        binding.versionView.text = getString(R.string.version_name, "3.1.71")

        binding.btnMode.setOnClickListener(HomeClickListener(this, 1))
        binding.btnModeAuto.setOnClickListener(HomeClickListener(this, 2))
        binding.btnModeGlobal.setOnClickListener(HomeClickListener(this, 3))

        val avatarImageView = header.findViewById<ImageView>(R.id.avatarView)
        val usernameTextView = header.findViewById<TextView>(R.id.usernameView)

        avatarImageView.setOnClickListener(HomeClickListener(this, 4))
        usernameTextView.setOnClickListener(HomeClickListener(this, 5))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the background timer thread so no ExpiredTimeTask posts to this destroyed
        // activity.
        expiredTimer.cancel()
        ApplicationHolder.vpnState().removeObservers(this)
        // homeObserver is set in onCreate, so this non-null assertion holds once onCreate has
        // completed.
        homeViewModel.noticeList.removeObserver(homeObserver!!)
    }

    /**
     * Returns true for every id, so the tapped item is shown as selected; ids not listed below do
     * nothing.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_top_up -> {
                // Result goes to the ResultCallback with code 2.
                productLauncher.launch(Intent(this, ProductActivity::class.java))
            }
            R.id.menu_share -> {
                startActivity(
                    Intent(this, ShareActivity::class.java).apply {
                        putExtra("recommNumber", recommNumber)
                        putExtra("recommInterval", recommInterval)
                    }
                )
            }
            R.id.menu_home -> {
                // The home entry opens homeUrl in a browser, while help opens helpUrl inside
                // ChromeViewActivity with the FAQ title.
                AppHelper.openUrlInBrowser(this, homeUrl)
            }
            R.id.menu_help -> {
                startActivity(
                    Intent(this, ChromeViewActivity::class.java).apply {
                        putExtra("extra_url", helpUrl)
                        putExtra("extra_title", getString(R.string.faq))
                    }
                )
            }
            R.id.menu_profile -> {
                // Result goes to the ResultCallback with code 1.
                profileLauncher.launch(Intent(this, MyProfileActivity::class.java))
            }
            R.id.menu_lost -> {
                startActivity(
                    Intent(this, AntiLostActivity::class.java).apply {
                        // AntiLostActivity receives the same homeUrl that the home entry opens.
                        putExtra("domain_url", homeUrl)
                    }
                )
            }
            R.id.menu_logcat -> {
                startActivity(Intent(this, LogcatActivity::class.java))
            }
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The drawer toggle gets the first chance, so the toolbar's drawer button opens or closes
        // the drawer before the default handling runs.
        return toggle.onOptionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
        // Must stay paired with the registration in onResume; ConnectivityManager throws when
        // unregistering a callback that is not registered.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun onResume() {
        super.onResume()
        // A stored user level must exist here; a null value throws before the coroutine or the
        // network callback are set up.
        val userLevel = MmkvDataManager.getUserLevel()!!
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            onResumeCoroutine(this@HomeActivity, userLevel)
        }
        // The callback only tracks networks that offer internet capability.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            networkCallback
        )
        vpnActive = AppUtils.isVpnActive(this)
    }

    /**
     * Applies server-sent menu entries: renames the home and help drawer items, sets their URLs,
     * replaces the API host queue with every non-blank URL, and writes a routing config when none
     * is stored yet.
     */
    fun applyMenuConfig(menuList: List<SystemConf.Menu>) {
        val urls = ArrayList<String>()
        // Reset first so a list lacking a home or help entry returns to the defaults.
        homeUrl = "https://www.vpn-portal.example"
        helpUrl = "https://www.vpn-portal.example/faqs.html"

        // Entries are taken in order, so a later entry with the same icon overrides an earlier
        // one. An entry with a blank url still replaces homeUrl or helpUrl but is not added to
        // urls.
        for (menuDomainBean in menuList) {
            if (menuDomainBean.icon == "menu_home") {
                binding.navView.menu.findItem(R.id.menu_home).title = menuDomainBean.title
                homeUrl = menuDomainBean.url
            } else if (menuDomainBean.icon == "menu_help") {
                binding.navView.menu.findItem(R.id.menu_help).title = menuDomainBean.title
                helpUrl = menuDomainBean.url
            }
            if (menuDomainBean.url.isNotBlank()) urls.add(menuDomainBean.url)
        }

        if (urls.isNotEmpty()) {
            // The queue is replaced, not appended to; with an all-blank list it keeps its previous
            // hosts.
            ApiClient.hostQueue.clear()
            ApiClient.hostQueue.addAll(urls)
            val allHosts = ApiClient.allHosts + ApiClient.hostQueue

            // A routing config is only built when none is stored, so an existing one survives
            // later menu updates.
            if (MmkvDataManager.getAutoConfigure().isNullOrEmpty()) {
                val routeConfig = AppHelper.buildRoutingConfig(proxyMode, allHosts)

                // Writes under AUTO_CONFIGURE unless the built config equals the stored one; with
                // no main storage nothing is written.
                if (MmkvDataManager.getAutoConfigure() != routeConfig) {
                    MmkvDataManager.getMainStorage()?.encode("AUTO_CONFIGURE", routeConfig)
                }
            }
        }
    }

    /**
     * Hides the mode chooser and marks the current mode: proxyMode 0 gets the auto background and
     * an accented auto label, any other value the global ones.
     */
    fun updateModeSelector() {
        binding.modeLayout.visibility = View.GONE
        if (proxyMode == 0) {
            binding.btnMode.setBackgroundResource(R.drawable.home_auto_selector)
            binding.btnModeAuto.setTextColor(getColor(R.color.colorAccent))
            binding.btnModeGlobal.setTextColor(getColor(R.color.colorText))
        } else {
            binding.btnMode.setBackgroundResource(R.drawable.home_global_selector)
            binding.btnModeAuto.setTextColor(getColor(R.color.colorText))
            binding.btnModeGlobal.setTextColor(getColor(R.color.colorAccent))
        }
    }

    // Restarts the three ring animations from their current angles; a higher speed shortens each turn
    fun startRotations(speed: Long) {
        // Starting from the current angle avoids a visible jump. Example at speed 25: dotBottom
        // and dotRight turn every 800 ms, dotLeft and dotTop every 840 ms, the circles every 1200
        // ms; at speed 1 they take 20 s, 21 s and 30 s. The durations are integer divisions, so
        // speed must not be 0.
        val dotBottomAngle = dotBottom.rotation

        // Cancelling first leaves a single animator writing these rotations.
        dotBottomAnimator?.cancel()
        dotBottomAnimator = ValueAnimator.ofFloat(dotBottomAngle, dotBottomAngle - 360f).apply {
            duration = 20000 / speed
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                dotBottom.rotation = (it.animatedValue as Float)
                dotRight.rotation = (it.animatedValue as Float)
            }
            start()
        }

        val dotLeftAngle = dotLeft.rotation

        dotLeftAnimator?.cancel()
        dotLeftAnimator = ValueAnimator.ofFloat(dotLeftAngle, dotLeftAngle - 360f).apply {
            duration = 21000 / speed
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                dotLeft.rotation = (it.animatedValue as Float)
                dotTop.rotation = (it.animatedValue as Float)
            }
            start()
        }
        
        val circleLeftAngle = circleLeft.rotation

        circleLeftAnimator?.cancel()
        // The circles turn clockwise, the opposite way to both dot pairs.
        circleLeftAnimator = ValueAnimator.ofFloat(circleLeftAngle, circleLeftAngle + 360f).apply {
            duration = 30000 / speed
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                circleLeft.rotation = (it.animatedValue as Float)
                circleBottom.rotation = (it.animatedValue as Float)
                circleTop.rotation = (it.animatedValue as Float)
            }
            start()
        }
    }

    /**
     * Starts an endless linear spin from 0 degrees for the given views and stores it by index: 1
     * in dotBottomAnimator, 2 in dotLeftAnimator, 3 in circleLeftAnimator. 1 and 2 turn
     * counterclockwise, 3 clockwise; any other index starts nothing, and an animator already in
     * the field is not cancelled.
     */
    fun startRingRotation(index: Int, duration: Long, vararg views: ImageView) {
        when (index) {
            1 -> {
                dotBottomAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        value -> val f = value.animatedValue as Float
                        views.forEach { it.rotation = f }
                    }
                    start()
                }
            }
            2 -> {
                dotLeftAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener { 
                        val f = it.animatedValue as Float
                        views.forEach { it.rotation = f }
                    }
                    start()
                }
            }
            3 -> {
                circleLeftAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                    this.duration = duration
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        val f = it.animatedValue as Float
                        views.forEach { it.rotation = f }
                    }
                    start()
                }
            }
        }
    }

    /**
     * Begins a connection attempt with the stored server: spins the UI fast, starts the VPN
     * service, records the start time and, when a health-check domain is stored, launches startVPN
     * with it.
     */
    fun startConnecting() {
        val serverName = MmkvDataManager.getSelectedServer()
        // A null or empty server name only shows the error_line message and changes nothing else.
        if (serverName != null && serverName.isNotEmpty()) {
            // Disabled so repeated taps can't start overlapping attempts; the start below or the
            // next vpnState emission enables it again.
            binding.circleCenter.isEnabled = false
            startRotations(25L)

            // A spinner that is already running is kept, so repeated calls don't stack power
            // animations; each turn takes 800 ms.
            if (powerAnimator == null || !powerAnimator!!.isRunning) {
                powerIcon.setImageResource(R.drawable.off_connecting)
                powerAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                    duration = 800
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        val f = it.animatedValue as Float
                        powerIcon.rotation = f
                    }
                    start()
                }
            }

            binding.connectionStatus.text = getString(R.string.connecting)
            binding.connectionStatus.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))

            if (firstConnect) {
                ServiceLauncher.startVpn(this)
                binding.circleCenter.isEnabled = true
                firstConnect = false
            } else {
                // Later attempts wait 800 ms on the main thread before starting the VPN, one
                // power-icon turn.
                Handler(Looper.getMainLooper()).postDelayed({
                        ServiceLauncher.startVpn(this)
                        binding.circleCenter.isEnabled = true
                }, 800)
            }

            connectStartTime = System.currentTimeMillis()

            val domain = MmkvDataManager.getHealthCheckDomain()
            if (domain != null && domain.isNotEmpty()) {
                // GlobalScope is not tied to this activity, so this work continues after the
                // activity is destroyed.
                GlobalScope.launch { startVPN(domain) }
            }
        } else {
            AppUtils.showMessage(this, getString(R.string.error_line))
        }
    }

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Switches every ring, dot and center image to its on or off drawable, restarts the rings
         * at idle speed from their current angles, and stops the connecting spinner with the power
         * icon set back upright.
         */
        @JvmStatic
        fun updateCircleImages(homeActivity: HomeActivity, connected: Boolean) {
            if (connected) {
                homeActivity.circleLeft.setImageResource(R.drawable.on_circle_left)
                homeActivity.circleBottom.setImageResource(R.drawable.on_circle_bottom)
                homeActivity.circleTop.setImageResource(R.drawable.on_circle_top)
                
                homeActivity.dotLeft.setImageResource(R.drawable.on_dot_left)
                homeActivity.dotRight.setImageResource(R.drawable.on_dot_right)
                homeActivity.dotTop.setImageResource(R.drawable.on_dot_top)
                homeActivity.dotBottom.setImageResource(R.drawable.on_dot_bottom)
                
                // Resource 0 clears the power icon while connected, leaving only the center
                // disconnect image.
                homeActivity.powerIcon.setImageResource(0)
                homeActivity.circleCenter.setImageResource(R.drawable.on_disconnect_btn)
            } else {
                homeActivity.circleLeft.setImageResource(R.drawable.off_circle_left)
                homeActivity.circleBottom.setImageResource(R.drawable.off_circle_bottom)
                homeActivity.circleTop.setImageResource(R.drawable.off_circle_top)
                
                homeActivity.dotLeft.setImageResource(R.drawable.off_dot_left)
                homeActivity.dotRight.setImageResource(R.drawable.off_dot_right)
                homeActivity.dotTop.setImageResource(R.drawable.off_dot_top)
                homeActivity.dotBottom.setImageResource(R.drawable.off_dot_bottom)
                
                homeActivity.powerIcon.setImageResource(R.drawable.off_power)
                homeActivity.circleCenter.setImageResource(R.drawable.off_circle_center)
            }

            homeActivity.startRotations(1L)

            homeActivity.powerAnimator?.cancel()
            homeActivity.powerIcon.rotation = 0f
        }

        /**
         * Clears the busy flag, then if an action is queued sets the flag again and runs the
         * oldest one. With an empty queue the flag stays false, so the next action can start at
         * once.
         */
        @JvmStatic
        fun runNextPending(homeActivity: HomeActivity) {
            homeActivity.isProcessingAction = false
            val pendingActions = homeActivity.pendingActions
            if (!pendingActions.isEmpty()) {
                homeActivity.isProcessingAction = true
                pendingActions.removeFirst().invoke()
            }
        }

        /**
         * Lets the timer's background thread show text: the ToastRunnable is posted to the UI
         * thread rather than run on the caller's thread.
         */
        @JvmStatic
        fun showOnUiThread(homeActivity: HomeActivity, body: String) {
            homeActivity.runOnUiThread(
                ToastRunnable(
                    27,
                    homeActivity,
                    body
                )
            )
        }
    }
}
