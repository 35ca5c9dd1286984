/*
 * Finds devices on the local network with the Connect SDK DiscoveryManager and lists them so the
 * user can pick one. onCreate builds the list, adapter and toolbar, initialises the manager with
 * the application context and calls startDiscovery. The listener callbacks then fill the shared
 * devices list on the UI thread, and DeviceAdapter shows it. A tap reaches onClick, which uses the
 * view's tag as an index into devices, stops discovery, and either shows a dialog or stores the
 * device in RemoteInitializer and closes the screen. The refresh item clears the list and restarts
 * discovery, and onDestroy unregisters the listener.
 */
package com.veltavo.view

import ads.InterstitialAdActivity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device2.AdManager
import app.device2.DeviceUtils
import app.device2.RemoteInitializer
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.command.ServiceCommandError
import dialog.DialogUtils
import com.cynenia.view.R.layout as LayoutIds
import com.cynenia.view.R.menu as MenuIds
import com.cynenia.view.R.string as UiStrings
import com.cynenia.view.R.id as ViewIds
import adapters.DeviceAdapter

class SearchActivity : InterstitialAdActivity(), View.OnClickListener {

    /**
     * Passed to DeviceAdapter in onCreate. Each change here is followed by a notify call on
     * adapter, and changes are made only on the UI thread.
     */
    private lateinit var devices: MutableList<ConnectableDevice>
    private lateinit var adapter: DeviceAdapter
    private lateinit var discoveryManager: DiscoveryManager
    private lateinit var progressBar: ProgressBar
    /**
     * Holds the listener that is registered now, so a restart or onDestroy can remove it. It is
     * null before the first start and after onDestroy.
     */
    private var discoveryListener: DiscoveryManagerListener? = null

    /**
     * Configures the manager and registers a fresh listener. It runs from onCreate and on each
     * refresh, always after DiscoveryManager.init has been called.
     */
    private fun startDiscovery() {
        discoveryManager = DiscoveryManager.getInstance()
        discoveryManager.registerDefaultDeviceTypes()
        discoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON)
        discoveryManager.setServiceIntegration(true)
        // getInstance returns the same manager each time, so without this removal every refresh
        // would stack another listener and each event would reach all of them.
        discoveryListener?.let { discoveryManager.removeListener(it) }
        discoveryManager.addListener(object : DiscoveryManagerListener {
            // The callback may run off the UI thread, so the list is changed and the adapter is
            // notified through runOnUiThread.
            override fun onDeviceAdded(manager: DiscoveryManager, connectableDevice: ConnectableDevice) {
                // Devices are listed once per IP address
                runOnUiThread {
                    // The first device seen for an address keeps its row. Later devices with the
                    // same ipAddress are ignored here and can only replace it through
                    // onDeviceUpdated.
                    if (devices.none { it.ipAddress == connectableDevice.ipAddress }) {
                        devices.add(connectableDevice)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice) {
                // Updates without an IP address are skipped because they could not be matched.
                // Otherwise the listed entry with the same address is replaced in place and only
                // that row is redrawn. An update for an address that is not listed is dropped
                // rather than added.
                if (!device.ipAddress.isNullOrEmpty()) {
                    runOnUiThread {
                        val index = devices.indexOfFirst { it.ipAddress == device.ipAddress }
                        if (index != -1) {
                            devices[index] = device
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }

            // Removals and failures are not handled, so a row stays listed until the user
            // refreshes.
            override fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice) {}

            override fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError) {}
        }.also { discoveryListener = it })
        discoveryManager.start()
    }

    /**
     * Discovery stops on any tap, even when the tag is null. If the tag index is out of range,
     * getOrNull gives null, so no device is stored, but the interstitial is still shown and the
     * screen still closes.
     */
    override fun onClick(view: View) {
        discoveryManager.stop()
        if (view.tag != null) {
            devices.getOrNull(view.tag as Int)?.let { device ->
                val brand = AdManager.resolveBrand(
                    with(DeviceUtils) { device.getServiceManufacturer() },
                    device.modelName
                )
                val pkg = AdManager.resolveAppPackage(
                    with(DeviceUtils) { device.getServiceManufacturer() },
                    device.modelName
                )
                // The brand is supported when it matches AdManager.getManufacturer() or is
                // "android", ignoring case. For example, "Android" passes whatever the
                // manufacturer is.
                val isSupported = brand.equals(AdManager.getManufacturer(), ignoreCase = true)
                        || brand.equals("android", ignoreCase = true)
                // An unsupported brand with a package gets the install prompt, and one without a
                // package gets the error dialog. In both cases the method returns and the screen
                // stays open with discovery stopped.
                when {
                    !isSupported && pkg.isNotEmpty() -> {
                        DialogUtils(this).showConnectPrompt(brand, pkg)
                        return
                    }
                    !isSupported -> {
                        DialogUtils(this).showErrorDialog()
                        return
                    }
                    else -> {
                        RemoteInitializer.device = device
                    }
                }
            }
            showInterstitialAd(AdManager.isNativeReady())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.main)

        // The list must exist before the adapter and before startDiscovery, because the listener
        // callbacks read both lateinit fields.
        devices = mutableListOf()
        adapter = DeviceAdapter(devices, this)

        progressBar = findViewById(ViewIds.progress)!!

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)!!
        toolbar.title = getString(UiStrings.searchTitle)

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // init runs before startDiscovery, which calls getInstance on the initialised manager.
        DiscoveryManager.init(applicationContext)
        startDiscovery()

        if (AdManager.isNativeAdEnabled()) {
            showBannerAd()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == ViewIds.refresh) {
            // Because the list is cleared first, devices found before the refresh appear again
            // only if discovery reports them again.
            devices.clear()
            adapter.notifyDataSetChanged()
            startDiscovery()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Unregistering the listener stops callbacks from touching this activity's list and
        // adapter after it is destroyed.
        discoveryListener?.let { discoveryManager.removeListener(it) }
        discoveryListener = null
        super.onDestroy()
    }
}
