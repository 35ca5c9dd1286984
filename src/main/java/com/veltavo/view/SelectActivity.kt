/*
 * Shows a fixed list of TV brands so the user can pick one by hand. It reuses the layout and
 * DeviceAdapter of the discovery screen, with the progress bar hidden. loadDevices fills the list
 * before onCreate builds the adapter. On a tap, onClick resolves the brand of that entry and
 * either opens the install prompt or stores the entry in RemoteInitializer.device; it then calls
 * the interstitial and finishes.
 */
package com.veltavo.view

import ads.InterstitialAdActivity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device2.AdManager
import app.device2.RemoteInitializer
import com.connectsdk.device.ConnectableDevice
import dialog.DialogUtils
import com.cynenia.view.R.layout as LayoutIds
import com.cynenia.view.R.string as UiStrings
import com.cynenia.view.R.id as ViewIds
import adapters.DeviceAdapter

class SelectActivity : InterstitialAdActivity(), View.OnClickListener {

    /**
     * This read-only list is set once by loadDevices, and the view tag in onClick indexes into it.
     */
    private lateinit var devices: List<ConnectableDevice>
    private lateinit var adapter: DeviceAdapter

    private fun loadDevices() {
        devices = listOf(
            createDevice("SAMSUNG TV", "samsung"),
            createDevice("PANASONIC TV", "panasonic"),
            createDevice("TELEFUNKEN TV", "telefunken"),
            createDevice("PHILIPS TV", "philips"),
            createDevice("SONY TV", "sony"),
            createDevice("LG TV", "lg"),
            createDevice("TOSHIBA TV", "toshiba"),
            createDevice("GRUNDIG TV", "ultralogic"),
            createDevice("TCL TV", "tcl")
        )
    }

    /**
     * Wraps a model name and a manufacturer string in a ConnectableDevice through
     * createFromConfigString, so these entries can share DeviceAdapter with discovered devices.
     */
    private fun createDevice(modelName: String, manufacturer: String): ConnectableDevice {
        return ConnectableDevice.createFromConfigString("", modelName, manufacturer, "")
    }

    override fun onClick(view: View) {
        if (view.tag != null) {
            devices.getOrNull(view.tag as Int)?.let { device ->
                val brand = AdManager.resolveBrand(device.modelName, device.modelName)
                // Both lookups receive the model name twice, so the brand and package come from
                // the entry's label. The manufacturer string given to createDevice is never read
                // here.
                val pkg = AdManager.resolveAppPackage(device.modelName, device.modelName)
                val isSupported = brand.equals(
                    AdManager.getManufacturer(),
                    ignoreCase = true
                )
                // Only a match with AdManager.getManufacturer() counts as supported here. An
                // unsupported brand always opens the connect prompt, whatever pkg holds, and the
                // return keeps the screen open.
                if (!isSupported) {
                    DialogUtils(this).showConnectPrompt(brand, pkg)
                    return
                } else {
                    RemoteInitializer.device = device
                }
            }
            // This runs after a supported pick or when the tag matched no entry. A view without a
            // tag does nothing.
            showInterstitialAd(AdManager.isNativeReady())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.main)

        val progressBar = findViewById<ProgressBar>(ViewIds.progress)!!
        progressBar.visibility = View.GONE

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)!!
        toolbar.title = getString(UiStrings.selectTitle)

        loadDevices()
        adapter = DeviceAdapter(devices, this)

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (AdManager.isNativeAdEnabled()) {
            showBannerAd()
        }
    }
}
