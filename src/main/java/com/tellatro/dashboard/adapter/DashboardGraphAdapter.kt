/*
 * Fills one row per DashBoardGraph with a Glide-loaded coin image, names, price, a coloured price
 * change and a small line chart. onCreateViewHolder only inflates the row layout, and
 * onBindViewHolder sets every view and then calls drawChart, so everything shown comes from the
 * list item at that position. The list is read as given and is never changed here. A null context
 * throws NullPointerException the first time a row is bound.
 */
package com.tellatro.dashboard.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.tellatro.R
import com.tellatro.dashboard.model.DashBoardGraph
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.telnenor.security.StringDecoder

class DashboardGraphAdapter(
    private val mContext: Context?,
    private val cryptoCoinsList: List<DashBoardGraph>
) : RecyclerView.Adapter<DashboardGraphAdapter.DashBoardViewHolder>() {

    /**
     * It keeps no view references, so every bind looks up each child view by ID again.
     */
    class DashBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each value is plotted with its list index as x, so [3.0, 5.5] gives the points (0, 3) and
     * (1, 5.5). A null list gives a data set with no entries.
     */
    private fun drawChart(lineChart: LineChart, chartDataList: List<Double>?, alternateItems: Int) {
        val legend = lineChart.legend
        legend.form = Legend.LegendForm.LINE
        val chartDataEntries: MutableList<Entry> = ArrayList()

        chartDataList?.forEachIndexed { index, value ->
            chartDataEntries.add(Entry(index.toFloat(), value.toFloat()))
        }
        val dataValues1 = ArrayList<Entry>()
        dataValues1.addAll(chartDataEntries)

        /**
         * The label comes from a decoded string, but the legend that would show it is turned off
         * further down.
         */
        val lineDataSet = LineDataSet(dataValues1, StringDecoder.decode("zst"))
        /**
         * A null context throws here, before the chart gets any data.
         */
        lineDataSet.color = ContextCompat.getColor(
            mContext
                ?: throw  NullPointerException(StringDecoder.decode("zsu")), R.color.graph_start_color
        ) // line color
        lineDataSet.setDrawIcons(false)
        lineDataSet.setDrawValues(false)
        lineDataSet.isHighlightEnabled = false
        lineDataSet.setDrawFilled(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.mode = LineDataSet.Mode.LINEAR
        lineDataSet.lineWidth = 1.5f
        lineChart.data = LineData(lineDataSet)
        /**
         * Labels, grid lines, axes, legend and description are hidden, and touch, drag and zoom
         * are disabled, so only the bare line is drawn and it does not react to input.
         */
        lineChart.axisLeft.setDrawLabels(false)
        lineChart.axisRight.setDrawLabels(false)
        lineChart.xAxis.setDrawLabels(false)
        lineChart.axisLeft.setDrawGridLines(false)
        lineChart.axisRight.setDrawGridLines(false)
        lineChart.xAxis.setDrawGridLines(false)
        lineChart.setDrawBorders(false)
        lineChart.xAxis.setDrawAxisLine(false)
        lineChart.axisLeft.isEnabled = false
        lineChart.axisRight.isEnabled = false
        /**
         * The y range follows the visible values, so small price moves still fill the chart's
         * height.
         */
        lineChart.setAutoScaleMinMaxEnabled(true)
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setTouchEnabled(false)
        lineChart.setDrawGridBackground(false)
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
        /**
         * This runs on every bind, so recycled rows replay the 750 ms animation when they scroll
         * back into view.
         */
        lineChart.animateX(750)

    }

    override fun getItemCount(): Int = cryptoCoinsList.size
    override fun onBindViewHolder(holder: DashBoardViewHolder, position: Int) {
        val dashBoardGraph = cryptoCoinsList[position]
        // A null context throws before any view in the row is filled.
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(
                mContext
                    ?: throw NullPointerException(StringDecoder.decode("zsu"))
            ).load(dashBoardGraph.imageUrl)
        requestBuilder.into(holder.itemView.findViewById<ImageView>(R.id.dashboard_chart_item_coin_imageView))
        holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_coin_full_name_textView).text = dashBoardGraph.fullName
        holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_coin_name_textView).text = dashBoardGraph.name
        // When the trimmed change text starts with the decoded prefix, the text is coloured red. A
        // null value or any other text is coloured green.
        if(dashBoardGraph.changePrice != null && dashBoardGraph.changePrice!!.trim()
                .startsWith(StringDecoder.decode("zrp"))
        ){
            // The context cannot be null here, because the Glide call above already threw for a
            // null context.
            holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_coin_price_change_textView).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.dashboard_price_change_red_color
                )
            )
        }else{
            holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_coin_price_change_textView).setTextColor(
                ContextCompat.getColor(mContext!!,
                    R.color.dashboard_price_change_green_color))
        }
        // A decoded suffix is appended. A null changePrice is joined as the text "null".
        val priceChange = dashBoardGraph.changePrice+ StringDecoder.decode("zrq")
        holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_coin_price_change_textView).text = priceChange
       holder.itemView.findViewById<TextView>(R.id.dashboard_chart_item_view_price_textView).text = dashBoardGraph.price
        if(position%2==0){
            drawChart(holder.itemView.findViewById<LineChart>(R.id.dashboard_chart_item_lineChart),dashBoardGraph.chartDataList,0)
        }else{
            drawChart(holder.itemView.findViewById<LineChart>(R.id.dashboard_chart_item_lineChart),dashBoardGraph.chartDataList,1)
        }



    }

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardViewHolder = DashBoardViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(R.layout.dashboard_chart_item, parent, false)
    )

}
