/*
 * Fills client_stage_house_item rows from a list of client house entries, one row per entry. Each
 * row shows the source name and description and shows fukan only when review is true. A new row is
 * inflated only when no recycled view is given, and its text views are cached in a holder kept in
 * the row's tag for reuse.
 */
package com.taltatix.xifang.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.taltatix.xifang.R
import com.taltatix.xifang.entity.ClientStageListBean

class ClientStageHouseAdapter(var mList:List<ClientStageListBean.ClientHouseInfo>,var context: Context):BaseAdapter() {

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList.get(position)
    }

    /**
     * The id is just the position, so ids change whenever entries are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class MyViewHolder{
        lateinit var tv_name:TextView
        lateinit var tv_content:TextView
        lateinit var fukan:TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:MyViewHolder
        var converView:View
        if (convertView==null){
            holder= MyViewHolder()
            converView=LayoutInflater.from(context).inflate(R.layout.client_stage_house_item,parent,false)
            holder?.apply {
                tv_content=converView.findViewById(R.id.tv_content)
                tv_name=converView.findViewById(R.id.tv_name)
                fukan=converView.findViewById(R.id.fukan)
            }
            converView.tag=holder
        }else{
            // A recycled view must carry a MyViewHolder tag set below, or this cast fails.
            holder=convertView.tag as MyViewHolder
            converView=convertView
        }
        holder?.tv_name?.setText(mList!!.get(position).source_name)
        holder?.tv_content?.setText(mList!!.get(position).desc)
        // A null review counts as not reviewed, so the marker stays hidden.
        if (mList!!.get(position).review==true){
            holder?.fukan?.visibility=View.VISIBLE
        }else{
            // GONE must be set explicitly, because a reused row may still show the marker from its
            // previous entry.
            holder?.fukan?.visibility=View.GONE
        }
        return converView
    }
}
