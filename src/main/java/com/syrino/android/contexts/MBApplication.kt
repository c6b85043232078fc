/*
 * Sets up the application: it keeps the instance for resource lookups, opens the DBPresenter
 * store, and sends every Timber log to that store in place of any earlier trees.
 */
package com.syrino.android.contexts

import android.app.Application
import com.syrino.android.presenters.storage.DBPresenter
import timber.log.Timber

class MBApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Done before the tree is planted, because the tree writes through DBPresenter.
        DBPresenter.initialize(this)
        // Every log entry is stored, so the logs screen can show it.
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                DBPresenter.storeLog(priority, message)
            }
        })
    }

    companion object {
        @JvmStatic
        lateinit var instance: MBApplication
            private set

        internal var mainActivity: MainActivity? = null

        @JvmStatic
        fun getMainActivity(): MainActivity = mainActivity!!
    }
}
