package com.calvalia.scribe

import android.app.Activity
import android.os.Bundle

/** The launcher activity: holds the presentation state and syncs it with the service. */
class MainActivity : Activity() {
    lateinit var vm: Vm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm = Vm(filesDir)
        vm.sync()
    }
}
