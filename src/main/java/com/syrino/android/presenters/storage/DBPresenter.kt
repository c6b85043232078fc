/*
 * initialize must run before any other call, because it sets both lateinit fields; it opens app.db
 * at schema version 1 with a single logs table. storeLog inserts a row and, while the LiveData has
 * observers, pushes the whole re-read list. getLiveLogs loads the list synchronously on the
 * caller's thread.
 */
package com.syrino.android.presenters.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syrino.android.models.data.LogcatEntry

/**
 * The app's SQLite store of log entries.
 */
object DBPresenter {
    private lateinit var helper: SQLiteOpenHelper
    private lateinit var logs: MutableLiveData<List<LogcatEntry>>

    @JvmStatic
    fun initialize(context: Context) {
        helper = object : SQLiteOpenHelper(context, "app.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) =
                db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, message TEXT)")

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        logs = MutableLiveData()
    }

    @JvmStatic
    fun storeLog(priority: Int, message: String) {
        helper.writableDatabase.insert("logs", null, ContentValues().apply {
            put("priority", priority)
            put("message", message)
        })
        // postValue works from any thread; with no observers, the re-read is skipped.
        if (logs.hasObservers()) logs.postValue(readLogs())
    }

    /**
     * Oldest first; the same LiveData hears each entry stored later.
     */
    @JvmStatic
    fun getLiveLogs(): LiveData<List<LogcatEntry>> = logs.also { it.value = readLogs() }

    /**
     * Ordered by the autoincrement id, so rows come oldest first; use closes the cursor even if
     * reading fails.
     */
    private fun readLogs(): List<LogcatEntry> =
        helper.readableDatabase.query("logs", arrayOf("priority", "message"), null, null, null, null, "id").use { cursor ->
            generateSequence { if (cursor.moveToNext()) LogcatEntry(cursor.getInt(0), cursor.getString(1)) else null }.toList()
        }
}
