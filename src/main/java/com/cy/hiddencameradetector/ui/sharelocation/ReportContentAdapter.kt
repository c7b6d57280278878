/*
 * Binds ReportLocation items to rows inflated from item_report_content. BaseAdapter supplies the
 * items and asks this class for the layout id and for a holder for each view.
 */
package com.cy.hiddencameradetector.ui.sharelocation

import android.view.View

import com.cy.hiddencameradetector.R
import com.cy.hiddencameradetector.data.model.ReportLocation
import com.cy.hiddencameradetector.ui.base.BaseAdapter
import com.cy.hiddencameradetector.ui.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_report_content.*

class ReportContentAdapter: BaseAdapter<ReportLocation, ReportContentAdapter.ViewHolder>() {

    override fun onBind(holder: ViewHolder, position: Int) {
        // A null item returns early and leaves the row as it was. Null, empty or whitespace-only
        // content shows a fixed placeholder message instead of a blank row.
        val reportLocation = getItem(position) ?: return
        holder.txt_report_content.text = if (reportLocation.reportContent.isNullOrBlank()) "공유된 내용이 없습니다." else reportLocation.reportContent
    }

    override fun getItemViewId() = R.layout.item_report_content

    override fun instantiateViewHolder(view: View) = ViewHolder(view)

    inner class ViewHolder(itemView: View): BaseViewHolder(itemView)
}
