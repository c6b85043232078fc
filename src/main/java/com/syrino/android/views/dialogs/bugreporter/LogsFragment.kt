/*
 * Shows stored logcat entries as a scrolling list of monospace text rows, with buttons that shrink
 * or grow the text and jump to the newest row. The fragment inflates the layout, gets a view model
 * holding a LiveData list from DBPresenter, and passes both to the adapter. The adapter observes
 * that LiveData and swaps in the whole list on each update. Text size is kept in the adapter, so
 * each size button rebinds every visible row.
 */
package com.syrino.android.views.dialogs.bugreporter

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.data.LogcatEntry
import com.syrino.android.presenters.storage.DBPresenter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.CustomTextView
import java.util.ArrayList

class LogsFragment : MBFragment() {
    private lateinit var recycler: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.logs_fragment, container, false)

        recycler = view.findViewById(R.id.logs_recycler_view)

        // ViewModelProviders.of(this) scopes the model to this fragment, so a configuration change
        // reuses the same LiveData instead of querying again.
        val viewModel = ViewModelProviders.of(this).get(LogsAdapter.LogsViewModel::class.java)
        val adapter = LogsAdapter(this, viewModel)

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter

        // Scroll to the newest entry once the list has had time to load
        recycler.postDelayed({ scrollToLatest(this, adapter) }, 1000)

        val lowerTextSizeFab = view.findViewById<FloatingActionButton>(R.id.lower_text_size_fab)
        lowerTextSizeFab.setOnClickListener { view: View -> onLowerTextSizeClicked(adapter, view) }

        val increaseTextSizeFab = view.findViewById<FloatingActionButton>(R.id.increase_text_size_fab)
        increaseTextSizeFab.setOnClickListener { view: View -> onIncreaseTextSizeClicked(adapter, view) }

        val scrollToBottomFab = view.findViewById<FloatingActionButton>(R.id.scroll_to_bottom_fab)
        scrollToBottomFab.setOnClickListener { view: View -> onScrollToBottomClicked(this, adapter, view) }

        return view
    }

    private fun scrollToLatest(fragment: LogsFragment, adapter: LogsAdapter) {
        // Targets the last index, so with 10 entries it scrolls to position 9; the
        // scroll-to-bottom button does the same.
        fragment.recycler.scrollToPosition(adapter.itemCount - 1)
    }

    private fun onLowerTextSizeClicked(adapter: LogsAdapter, view: View) {
        adapter.lowerTextSize()
    }

    private fun onIncreaseTextSizeClicked(adapter: LogsAdapter, view: View) {
        adapter.increaseTextSize()
    }

    private fun onScrollToBottomClicked(fragment: LogsFragment, adapter: LogsAdapter, view: View) {
        fragment.recycler.scrollToPosition(adapter.itemCount - 1)
    }

    class LogsAdapter(
        fragment: MBFragment,
        viewModel: LogsViewModel
    ) : RecyclerView.Adapter<LogsAdapter.LogViewHolder>() {

        private var entries: List<LogcatEntry> = ArrayList()
        /**
         * Held as raw pixels and applied with COMPLEX_UNIT_PX, so each button tap changes it by
         * exactly one pixel.
         */
        private var textSize: Float = getDimen(R.dimen.pixel_8dp).toFloat()

        init {
            // The fragment's view is the lifecycle owner, so updates arrive only while it is active
            // and stop when it is destroyed.
            viewModel.logs.observe(fragment.viewLifecycleOwner, { updateEntries(it) })
        }

        /**
         * Keeps the list it is given rather than copying it. A full notifyDataSetChanged is also
         * what clears the larger bottom padding from the row that was last before the update.
         */
        private fun updateEntries(entries: List<LogcatEntry>) {
            this.entries = entries
            notifyDataSetChanged()
        }

        class LogViewHolder(val textView: CustomTextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
            val textView = CustomTextView(parent.context)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.typeface = Typeface.MONOSPACE
            return LogViewHolder(textView)
        }

        override fun getItemCount(): Int {
            return entries.size
        }

        override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
            holder.textView.text = entries[position].message

            // The final row gets 40dp of bottom padding and every other row gets 20dp, leaving
            // extra room below the last entry. For example, with 5 entries only position 4 gets
            // 40dp.
            val paddingBottomResId =
                if (position >= itemCount - 1) R.dimen.pixel_40dp else R.dimen.pixel_20dp
            holder.textView.setPadding(0, 0, 0, getDimen(paddingBottomResId))

            holder.textView.setTextColor(priorityColor(entries[position].priority))
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            // Alternates row backgrounds: even positions are white and odd positions are grey_6,
            // so 0 is white and 1 is grey.
            val backgroundColor: Int = if (position % 2 == 0) {
                getColor(R.color.white)
            } else {
                getColor(R.color.grey_6)
            }
            holder.textView.setBackgroundColor(backgroundColor)
        }

        /**
         * Changes only the stored size. The following notifyDataSetChanged rebinds every row so
         * the new size shows at once.
         */
        fun lowerTextSize() {
            textSize -= 1f
            notifyDataSetChanged()
        }

        fun increaseTextSize() {
            textSize += 1f
            notifyDataSetChanged()
        }

        /**
         * Maps android.util.Log priority levels to text colors. Any level not listed, such as
         * ASSERT, falls back to the same grey_5 used for VERBOSE.
         */
        private fun priorityColor(priority: Int): Int {
            return when (priority) {
                Log.VERBOSE -> getColor(R.color.grey_5)
                Log.DEBUG -> getColor(R.color.grey_3)
                Log.INFO -> getColor(R.color.grey_1)
                Log.WARN -> getColor(R.color.color_16)
                Log.ERROR -> getColor(R.color.color_19)
                else -> getColor(R.color.grey_5)
            }
        }

        /**
         * Holds nothing but the LiveData, which is fetched from DBPresenter once, when the model
         * is created.
         */
        class LogsViewModel(application: Application) : AndroidViewModel(application) {
            var logs: LiveData<List<LogcatEntry>> = DBPresenter.getLiveLogs()
        }
    }
}
