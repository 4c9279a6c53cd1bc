/*
 * Shows one client's stage timeline. onCreate reads the client id, reQuestStage fetches the stage
 * list, and sortView inflates one row layout per visible stage into the ll_client_stage container,
 * in server order. Lit stages show their agent, time and tappable house lists, and unlit stages
 * are greyed out. Clicks on those lists and rows open detail screens, using the full stage list
 * kept in allData and the beans stored for the deposit, deal and transfer stages. The edit icon
 * opens an editor for a result, and a matching result clears the container and fetches again,
 * because sortView only ever appends rows.
 */
package com.taltatix.xifang.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltatix.xifang.R
import com.taltatix.xifang.adapter.ChengJiaoClientStageAdapter
import com.taltatix.xifang.adapter.ClientStageHouseAdapter
import com.taltatix.xifang.entity.ClientStageListBean
import com.taltatix.xifang.http.ClientRequest
import com.taltatix.xifang.http.HttpResponse
import com.taltatix.xifang.http.OkHttpCallback
import com.taltatix.xifang.widget.NoScrollListView
import java.io.IOException
import java.io.Serializable
import okhttp3.Call

/**
 * Serves as the item-click listener for every stage house list and as the click listener for the
 * edit icon, the deposit row and the transfer row, so both callbacks branch on the view id.
 */
class ClientStageActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set by sortView when the "成交" stage is drawn, whether it is lit or not, and read by
     * onItemClick for the deal id. It stays null until a response arrives or when that stage is
     * absent or hidden. If several shown stages share the name, the last one drawn wins.
     */
    var chengjiaoBean: ClientStageListBean.ClientStage? = null
    /**
     * Transfer stage stored by sortView in every display state. onClick reads its source_id to
     * open the house detail screen.
     */
    var guohuBean: ClientStageListBean.ClientStage? = null
    /**
     * Deposit stage stored by sortView in every display state. onClick passes its deposit_id to
     * the deposit detail screen.
     */
    var yixiangjinBean: ClientStageListBean.ClientStage? = null
    /**
     * Every stage from the last successful response, hidden ones included, and empty until then.
     * searchBean and the edit action read it. It is replaced only after sortView has drawn the
     * rows from the same response.
     */
    var allData: ArrayList<ClientStageListBean.ClientStage> = ArrayList()
    /**
     * Client id taken from the "client_id" extra. It is sent with the stage request and passed on
     * to the editor.
     */
    var id: String = ""
    /**
     * Request code for the editor. onActivityResult also expects this same number, 8, as the
     * result code before it refreshes.
     */
    val reFrush = 8

    /**
     * The deposit and transfer rows get this listener only when their details are shown, and by
     * then sortView has already stored their beans.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.edit -> {
                // Only stages with is_show go to the editor, kept in allData order. Before the
                // first response this list is empty.
                val tmp: MutableList<ClientStageListBean.ClientStage> = ArrayList()
                for (i in allData.indices) {
                    if (allData[i].is_show) {
                        tmp.add(allData[i])
                    }
                }
                val intent = Intent(this, EditClientStageActivity::class.java)
                val bundle = Bundle()
                // The MutableList is built as an ArrayList, which is Serializable, so this cast
                // holds.
                bundle.putSerializable("data", tmp as Serializable)
                bundle.putString("id", id)
                intent.putExtras(bundle)
                // Started for a result so that onActivityResult can redraw the timeline after
                // editing.
                startActivityForResult(intent, reFrush)
            }
            R.id.ll_yixiangjin_money -> {
                // If yixiangjinBean is null, the safe call puts a null "id" extra.
                startActivity(Intent(this, IntentPayDetailActivity::class.java).putExtra("id", yixiangjinBean?.deposit_id))
            }
            R.id.ll_guohu_jieduan -> {
                val intent = Intent(this, HouseDetailActivity2::class.java)
                // Opens the house detail screen for the transfer stage's source_id.
                startActivity(intent.putExtra("id", guohuBean?.source_id))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_stage)
        setTitleText("客户阶段")
        val intent = intent
        // The safe call followed by toString turns a missing extra or intent into the string
        // "null", so id is never a Kotlin null.
        id = intent?.getStringExtra("client_id").toString()
        // Only when the caller passes true does the edit icon become visible and get this
        // listener. Otherwise it keeps whatever visibility the layout gives it.
        val if_edit_stage = getIntent().getBooleanExtra("if_edit_stage", false)
        if (if_edit_stage) {
            findViewById<ImageView>(R.id.edit).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.edit).setOnClickListener(this)
        }

        // Rows are drawn only once the network response arrives, so the container starts empty.
        reQuestStage()
    }

    /**
     * sortView sets this activity as the listener on every stage list, so the list is told apart
     * by the parent's view id. The position indexes that stage's paths, because the adapter was
     * built from them.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.nolist_chengjiao -> {
                // The deal list ignores position, so every row opens the same bargain_id from
                // chengjiaoBean.
                startActivity(Intent(this, DealDetailActivity::class.java).putExtra("id", chengjiaoBean?.bargain_id.toString()))
            }
            R.id.nolist_first -> {
                // searchBean turns the tapped position in the first-look list into that house's
                // source_id.
                startActivity(Intent(this, HouseDetailActivity2::class.java).putExtra("id", searchBean("首看", position)))
            }
            R.id.nolist_second -> {
                startActivity(Intent(this, HouseDetailActivity2::class.java).putExtra("id", searchBean("二看", position)))
            }
            R.id.nolist_three -> {
                startActivity(Intent(this, HouseDetailActivity2::class.java).putExtra("id", searchBean("三看", position)))
            }
            R.id.nolist_four -> {
                startActivity(Intent(this, HouseDetailActivity2::class.java).putExtra("id", searchBean("四看", position)))
            }
            R.id.nolist_five -> {
                startActivity(Intent(this, HouseDetailActivity2::class.java).putExtra("id", searchBean("五看以上", position)))
            }
        }
    }

    /**
     * 通过名称找到bean
     */
    private fun searchBean(name: String, position: Int): Int {
        // Scans allData in order, hidden stages included, and uses the first stage whose name
        // matches, so a later stage with the same name is never reached. paths must be non-null
        // and position must be inside it, or the lookup throws. For example, position 2 on the
        // "二看" list returns paths[2].source_id of the first "二看" stage.
        for (bean in allData) {
            if (bean.name == name) {
                return (bean.paths!![position] as ClientStageListBean.ClientHouseInfo).source_id
            }
        }
        // Returns 0 when no stage has the name, for example while allData is still empty.
        return 0
    }

    /**
     * Builds the timeline from the response bean itself, not from allData, so it can run before
     * allData is replaced. Each shown stage picks a layout by its exact name, and any other name
     * falls back to the custom-stage layout. Rows are only appended, so callers must clear
     * ll_client_stage before drawing again.
     */
    fun sortView(bean: ClientStageListBean) {
        // Shared empty fallback for stages whose paths is null, so every adapter gets a list.
        val arraytest: MutableList<ClientStageListBean.ClientHouseInfo> = ArrayList()
        for (clientstage in bean.data) {
            // Hidden stages draw no row and get no listener.
            if (!clientstage.is_show) {
                continue
            }
            when (clientstage.name) {
                "首看" ->  {
                    // Inflated without a parent and attached later through addView on the
                    // container.
                    val shoukan = LayoutInflater.from(mContext).inflate(R.layout.shoukan, null, false)
                    val firstName = shoukan.findViewById<TextView>(R.id.tv_first)
                    val firstAgent = shoukan.findViewById<TextView>(R.id.tv_first_agent)
                    val firstList = shoukan.findViewById<NoScrollListView>(R.id.nolist_first)
                    val firstTime = shoukan.findViewById<TextView>(R.id.tv_first_time)
                    val firstIcon = shoukan.findViewById<ImageView>(R.id.iv_first_status_icon)
                    firstName.text = clientstage.name
                    // A lit stage shows its house list, agent and time, with the point02 icon and
                    // dark text. An unlit stage leaves the list without an adapter, so it has no
                    // rows to tap, and hides the agent and time.
                    if (clientstage.is_light) {
                        firstList.adapter = ClientStageHouseAdapter(clientstage.paths?: arraytest, mContext)
                        // Taps reach onItemClick, which recognises this list by R.id.nolist_first.
                        firstList.setOnItemClickListener(this)
                        firstAgent.visibility = View.VISIBLE
                        firstTime.visibility = View.VISIBLE
                        firstAgent.text = "经纪人:" + clientstage.agent
                        firstTime.text = clientstage.time
                        firstIcon.setImageResource(R.mipmap.point02)
                        firstName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        firstAgent.visibility = View.GONE
                        firstTime.visibility = View.GONE
                        firstIcon.setImageResource(R.mipmap.point01)
                        firstName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    // Appended after the rows already drawn, so the order on screen follows the
                    // response order.
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(shoukan)
                }
                "二看" -> {
                    // The second-look to fifth-look blocks repeat the first-look pattern with
                    // their own layouts and list ids. onItemClick maps those ids back to the stage
                    // names for searchBean.
                    val secoendkan = LayoutInflater.from(mContext).inflate(R.layout.secoendkan, null, false)
                    val secondName = secoendkan.findViewById<TextView>(R.id.tv_second)
                    val secondAgent = secoendkan.findViewById<TextView>(R.id.tv_second_agent)
                    val secondTime = secoendkan.findViewById<TextView>(R.id.tv_second_time)
                    val secondList = secoendkan.findViewById<NoScrollListView>(R.id.nolist_second)
                    val secondIcon = secoendkan.findViewById<ImageView>(R.id.iv_second_status_icon)
                    secondName.text = clientstage.name
                    if (clientstage.is_light) {
                        secondList.adapter = ClientStageHouseAdapter(clientstage.paths?: arraytest, mContext)
                        secondList.setOnItemClickListener(this)
                        secondAgent.visibility = View.VISIBLE
                        secondTime.visibility = View.VISIBLE
                        secondAgent.text = "经纪人:" + clientstage.agent
                        secondTime.text = clientstage.time
                        secondIcon.setImageResource(R.mipmap.point02)
                        secondName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        secondAgent.visibility = View.GONE
                        secondTime.visibility = View.GONE
                        secondIcon.setImageResource(R.mipmap.point01)
                        secondName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(secoendkan)
                }
                "三看" -> {
                    // Third-look row, which follows the same lit and unlit rules as the first
                    // look.
                    val threekan = LayoutInflater.from(mContext).inflate(R.layout.threekan, null, false)
                    val thirdName = threekan.findViewById<TextView>(R.id.tv_three)
                    val thirdName_time = threekan.findViewById<TextView>(R.id.tv_three_time)
                    val thirdName_agent = threekan.findViewById<TextView>(R.id.tv_three_agent)
                    val thirdList = threekan.findViewById<NoScrollListView>(R.id.nolist_three)
                    val thirdIcon = threekan.findViewById<ImageView>(R.id.iv_three_status_icon)
                    thirdName.text = clientstage.name
                    if (clientstage.is_light) {
                        thirdList.adapter = ClientStageHouseAdapter(clientstage.paths?: arraytest, mContext)
                        thirdList.setOnItemClickListener(this)
                        thirdName_time.visibility = View.VISIBLE
                        thirdName_agent.visibility = View.VISIBLE
                        thirdName_time.text = clientstage.time
                        thirdName_agent.text = "经纪人:" + clientstage.agent
                        thirdIcon.setImageResource(R.mipmap.point02)
                        thirdName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        thirdName_time.visibility = View.GONE
                        thirdName_agent.visibility = View.GONE
                        thirdIcon.setImageResource(R.mipmap.point01)
                        thirdName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(threekan)
                }
                "四看" -> {
                    // Fourth-look row, which follows the same lit and unlit rules as the first
                    // look.
                    val fourkan = LayoutInflater.from(mContext).inflate(R.layout.fourkan, null, false)
                    val fourName = fourkan.findViewById<TextView>(R.id.tv_four)
                    val fourTime = fourkan.findViewById<TextView>(R.id.tv_four_time)
                    val fourAgent = fourkan.findViewById<TextView>(R.id.tv_four_agent)
                    val fourList = fourkan.findViewById<NoScrollListView>(R.id.nolist_four)
                    val fourIcon = fourkan.findViewById<ImageView>(R.id.iv_four_status_icon)
                    fourName.text = clientstage.name
                    if (clientstage.is_light) {
                        fourList.adapter = ClientStageHouseAdapter(clientstage.paths?: arraytest, mContext)
                        fourList.setOnItemClickListener(this)
                        fourTime.visibility = View.VISIBLE
                        fourAgent.visibility = View.VISIBLE
                        fourTime.text = clientstage.time
                        fourAgent.text = "经纪人:" + clientstage.agent
                        fourIcon.setImageResource(R.mipmap.point02)
                        fourName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        fourTime.visibility = View.GONE
                        fourAgent.visibility = View.GONE
                        fourIcon.setImageResource(R.mipmap.point01)
                        fourName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(fourkan)
                }
                "五看以上" -> {
                    // Fifth-and-later row, whose list id onItemClick maps to the name "五看以上".
                    val fivekan = LayoutInflater.from(mContext).inflate(R.layout.fivekan, null, false)
                    val fiveName = fivekan.findViewById<TextView>(R.id.tv_five)
                    val fiveTime = fivekan.findViewById<TextView>(R.id.tv_five_time)
                    val fiveAgent = fivekan.findViewById<TextView>(R.id.tv_five_agent)
                    val fiveList = fivekan.findViewById<NoScrollListView>(R.id.nolist_five)
                    val fiveIcon = fivekan.findViewById<ImageView>(R.id.iv_five_status_icon)
                    fiveName.text = clientstage.name
                    if (clientstage.is_light) {
                        fiveList.adapter = ClientStageHouseAdapter(clientstage.paths?: arraytest, mContext)
                        fiveList.setOnItemClickListener(this)
                        fiveTime.visibility = View.VISIBLE
                        fiveAgent.visibility = View.VISIBLE
                        fiveTime.text = clientstage.time
                        fiveAgent.text = "经纪人:" + clientstage.agent
                        fiveIcon.setImageResource(R.mipmap.point02)
                        fiveName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        fiveTime.visibility = View.GONE
                        fiveAgent.visibility = View.GONE
                        fiveIcon.setImageResource(R.mipmap.point01)
                        fiveName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(fivekan)
                }
                "意向金" -> {
                    // The deposit row has no house list. Instead, its amount row opens the deposit
                    // detail screen.
                    val yixiangjin = LayoutInflater.from(mContext).inflate(R.layout.yixiangjin, null, false)
                    val yiname = yixiangjin.findViewById<ImageView>(R.id.iv_yixiangjin_status_icon)
                    val tv_yixiangjin_money = yixiangjin.findViewById<TextView>(R.id.tv_yixiangjin_money)
                    val tv_yixiangjin_agent = yixiangjin.findViewById<TextView>(R.id.tv_yixiangjin_agent)
                    val tv_yixiangjin_time = yixiangjin.findViewById<TextView>(R.id.tv_yixiangjin_time)
                    val tv_yixiangjin = yixiangjin.findViewById<TextView>(R.id.tv_yixiangjin)
                    val ll_yixiangjin_money = yixiangjin.findViewById<LinearLayout>(R.id.ll_yixiangjin_money)
                    tv_yixiangjin.text = clientstage.name
                    if (clientstage.is_light) {
                        tv_yixiangjin_money.visibility = View.VISIBLE
                        tv_yixiangjin_agent.visibility = View.VISIBLE
                        tv_yixiangjin_time.visibility = View.VISIBLE
                        ll_yixiangjin_money.visibility = View.VISIBLE
                        // desc supplies the text shown in the amount field.
                        tv_yixiangjin_money.text = clientstage.desc
                        tv_yixiangjin_agent.text = "经纪人:" + clientstage.agent
                        tv_yixiangjin_time.text = clientstage.time
                        yiname.setImageResource(R.mipmap.point02)
                        tv_yixiangjin.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                        // The listener is set only in the lit state. In the unlit state the row is
                        // hidden, so it cannot be tapped.
                        ll_yixiangjin_money.setOnClickListener(this)
                    } else {
                        tv_yixiangjin_money.visibility = View.GONE
                        tv_yixiangjin_agent.visibility = View.GONE
                        tv_yixiangjin_time.visibility = View.GONE
                        ll_yixiangjin_money.visibility = View.GONE
                        yiname.setImageResource(R.mipmap.point01)
                        tv_yixiangjin.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    // Stored even when unlit, so the last deposit stage drawn is the one onClick
                    // uses.
                    yixiangjinBean = clientstage
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(yixiangjin)
                }
                "成交" -> {
                    val chengjiao = LayoutInflater.from(mContext).inflate(R.layout.chengjiao, null, false)
                    val list = chengjiao.findViewById<NoScrollListView>(R.id.nolist_chengjiao)
                    val chengButton = chengjiao.findViewById<ImageView>(R.id.iv_chengjiao_status_icon)
                    // Stored before the is_light check, so a lit deal list always has a bean for
                    // onItemClick to read.
                    chengjiaoBean = clientstage
                    val chengAgent = chengjiao.findViewById<TextView>(R.id.tv_chengjiao_agent)
                    val chengTime = chengjiao.findViewById<TextView>(R.id.tv_chengjiao_time)
                    val chengName = chengjiao.findViewById<TextView>(R.id.tv_chengjiao)
                    chengName.text = clientstage.name
                    if (clientstage.is_light) { //亮灯
                        // Uses the deal adapter instead of the house adapter, and onItemClick
                        // ignores the row position for this list.
                        list.adapter = ChengJiaoClientStageAdapter(clientstage.paths?: arraytest, mContext)
                        list.setOnItemClickListener(this)
                        chengAgent.visibility = View.VISIBLE
                        chengTime.visibility = View.VISIBLE
                        chengAgent.text = "经纪人:" + clientstage.agent
                        chengTime.text =clientstage.time
                        chengButton.setImageResource(R.mipmap.point02)
                        chengName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {//灭灯
                        chengAgent.visibility = View.GONE
                        chengTime.visibility = View.GONE
                        chengButton.setImageResource(R.mipmap.point01)
                        chengName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(chengjiao)
                }
                "过户" -> {
                    val guohu = LayoutInflater.from(mContext).inflate(R.layout.guohu, null, false)
                    val gu = guohu.findViewById<ImageView>(R.id.iv_guohu_status_icon)
                    val guohuName = guohu.findViewById<TextView>(R.id.tv_guohu)
                    val guohuProcess = guohu.findViewById<TextView>(R.id.tv_guohu_jieduan)
                    val guohuProcessLayout = guohu.findViewById<LinearLayout>(R.id.ll_guohu_jieduan)
                    val guohuAgent = guohu.findViewById<TextView>(R.id.tv_guohu_agent)
                    val guohuTime = guohu.findViewById<TextView>(R.id.tv_guohu_time)
                    guohuName.text = clientstage.name
                    // The transfer stage has three states. Lit shows details with point02. Unlit
                    // with an empty desc is greyed out like other stages. Unlit with a non-empty
                    // desc still shows the details and the tappable process row, but uses point03.
                    if (clientstage.is_light) {
                        guohuProcess.visibility = View.VISIBLE
                        guohuTime.visibility = View.VISIBLE
                        guohuAgent.visibility = View.VISIBLE
                        guohuProcessLayout.visibility = View.VISIBLE
                        guohuProcess.text = "过户阶段:" + clientstage.desc
                        guohuTime.text = clientstage.time
                        guohuAgent.text = "经纪人:" +clientstage.agent
                        gu.setImageResource(R.mipmap.point02)
                        guohuProcessLayout.setOnClickListener(this)
                        guohuName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        // TextUtils.isEmpty treats null and "" the same, so both give the
                        // greyed-out state.
                        if (TextUtils.isEmpty(clientstage.desc)) {
                            guohuProcess.visibility = View.GONE
                            guohuTime.visibility = View.GONE
                            guohuAgent.visibility = View.GONE
                            guohuProcessLayout.visibility = View.GONE
                            gu.setImageResource(R.mipmap.point01)
                            guohuName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                        } else {
                            guohuProcess.visibility = View.VISIBLE
                            guohuTime.visibility = View.VISIBLE
                            guohuAgent.visibility = View.VISIBLE
                            guohuProcessLayout.visibility = View.VISIBLE
                            guohuProcess.text = "过户阶段:" + clientstage.desc
                            guohuTime.text = clientstage.time
                            guohuAgent.text = "经纪人:" + clientstage.agent
                            gu.setImageResource(R.mipmap.point03)
                            // In this partial state the process row still opens the house detail
                            // screen.
                            guohuProcessLayout.setOnClickListener(this)
                            guohuName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                        }
                    }
                    // Stored in all three states, so onClick always has the last transfer stage
                    // drawn.
                    guohuBean = clientstage
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(guohu)
                }
                "未带看" ->  {
                    // The not-yet-viewed stage shows only its name and status icon, with no list,
                    // agent or time.
                    val weidaikan = LayoutInflater.from(mContext).inflate(R.layout.weidaikan, null, false)
                    val unwatchName = weidaikan.findViewById<TextView>(R.id.tv_no_name)
                    val unwatchButton = weidaikan.findViewById<ImageView>(R.id.iv_no_status_icon)
                    unwatchName.text = clientstage.name
                    if (clientstage.is_light) {
                        unwatchName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                        unwatchButton.setImageResource(R.mipmap.point02)
                    } else {
                        unwatchName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                        unwatchButton.setImageResource(R.mipmap.point01)
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(weidaikan)
                }
                else -> {
                    // Fallback for any name not matched above. It shows the name, agent and time,
                    // but no list and no click handling.
                    val zidingyione = LayoutInflater.from(mContext).inflate(R.layout.zidingyione, null, false)
                    val cusName = zidingyione.findViewById<TextView>(R.id.tv_zidingyi_one)
                    val cusAgent = zidingyione.findViewById<TextView>(R.id.tv_zidingyi_one_agent)
                    val cusTime = zidingyione.findViewById<TextView>(R.id.tv_zidingyi_one_time)
                    val cusButton = zidingyione.findViewById<ImageView>(R.id.iv_zidingyi_one_status_icon)
                    cusName.text = clientstage.name
                    if (clientstage.is_light) {
                        cusAgent.visibility = View.VISIBLE
                        cusTime.visibility = View.VISIBLE
                        cusAgent.text = "经纪人:" + clientstage.agent
                        cusTime.text = clientstage.time
                        cusButton.setImageResource(R.mipmap.point02)
                        cusName.setTextColor(ContextCompat.getColor(mContext, R.color.blackfont_3))
                    } else {
                        cusAgent.visibility = View.GONE
                        cusTime.visibility = View.GONE
                        cusButton.setImageResource(R.mipmap.point01)
                        cusName.setTextColor(ContextCompat.getColor(mContext, R.color.wb_999999))
                    }
                    findViewById<LinearLayout>(R.id.ll_client_stage).addView(zidingyione)
                }
            }
        }
    }

    /**
     * Shows the progress dialog and requests the stages for id, and both callbacks hide the
     * dialog. On failure nothing is drawn and allData keeps its previous value.
     */
    fun reQuestStage() {
        showProgressDialog()
        val httpManager = ClientRequest(mContext)
        httpManager.clientStage(id, ClientStageListBean::class.java, object : OkHttpCallback<ClientStageListBean> {
            override fun onFailure(call: Call, e: IOException) {
                hideProgressDialog()
            }

            override fun onResponse(httpResponse: HttpResponse<ClientStageListBean>?) {
                hideProgressDialog()
                // Uses only a non-null result with code 1000. Any other response is dropped
                // without changing the screen.
                if (httpResponse != null && httpResponse.result != null) {
                    if (httpResponse.result.code == 1000) {
                        // Draws first and then stores the list, and both steps read the same
                        // response list.
                        sortView(httpResponse.result)
                        // This cast needs the parsed list to be an ArrayList.
                        allData = httpResponse.result.data as ArrayList<ClientStageListBean.ClientStage>

                    }
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only when request 8 comes back with result 8. Any other result leaves the
        // current timeline as it is.
        if (requestCode == reFrush && resultCode == 8) {
         // The container must be cleared first because sortView only appends. Without this, the
         // timeline would appear twice after an edit.
         findViewById<LinearLayout>(R.id.ll_client_stage).removeAllViews()
            reQuestStage()
        }
    }
}
