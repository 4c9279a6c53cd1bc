/*
 * Binds client house entries to list rows, showing each entry's source name and description and
 * showing or hiding the fukan view by its review flag. A row is inflated only when no recycled
 * view is passed in. Its three text views are cached in a holder stored as the row's tag, and
 * recycled rows reuse that holder.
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

/**
 * 成交客户 阶段房源
 */
class ChengJiaoClientStageAdapter(var mList:List<ClientStageListBean.ClientHouseInfo>, var context: Context)
    : BaseAdapter(){

    /**
     * Caches a row's views so findViewById runs once per inflated row, not on every bind.
     */
    class MyViewHolder{
        lateinit var tv_content: TextView
        lateinit var tv_name: TextView
        lateinit var fukan:TextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:MyViewHolder
        var converView:View
        if (convertView==null){
            holder= MyViewHolder()
            converView=LayoutInflater.from(context).inflate(R.layout.chengjiao_client_stage_house_item,parent,false)
            holder?.apply {
                tv_content=converView.findViewById(R.id.tv_content)
                tv_name=converView.findViewById(R.id.tv_name)
                fukan=converView.findViewById(R.id.fukan)
            }
            converView.tag=holder
        }else{
            // A recycled view must come from this method, because its tag is cast straight to
            // MyViewHolder.
            holder=convertView.tag as MyViewHolder
            converView=convertView
        }
        holder?.tv_name?.setText(mList!!.get(position).source_name)
        holder?.tv_content?.setText(mList!!.get(position).desc)
        // Only true shows the marker, so a null review hides it just as false does.
        if (mList!!.get(position).review==true){
            holder?.fukan?.visibility=View.VISIBLE
        }else{
            // GONE must be set explicitly, because a recycled row may still show the marker from
            // an earlier position.
            holder?.fukan?.visibility=View.GONE
        }
        return converView
    }

    override fun getItem(position: Int): Any {
        return mList!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
       return mList!!.size
    }
}
